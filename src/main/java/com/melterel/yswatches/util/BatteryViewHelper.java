package com.melterel.yswatches.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.melterel.network.entity.GroupMember;
import com.melterel.yswatches.R;

/**
 * Shows a member's battery level as text with a coloured battery icon on its right.
 */
public class BatteryViewHelper {

    /**
     * A missing or zero level clears the view. Up to 20 is red, 100 is full, then 21 to 40, 41 to
     * 80 and above 80 get their own icons.
     */
    public static void showBattery(Context context, TextView view, GroupMember member) {
        Integer level = member.getElectricQuantity();
        view.setCompoundDrawablePadding(4);
        if (level == null || level == 0) {
            view.setText("");
            view.setCompoundDrawables(null, null, null, null);
            return;
        }
        int icon;
        if (level <= 20) {
            icon = R.mipmap.ic_power_20;
        } else if (level == 100) {
            icon = R.mipmap.ic_power_100;
        } else if (level <= 40) {
            icon = R.mipmap.ic_power_35;
        } else if (level <= 80) {
            icon = R.mipmap.ic_power_50;
        } else {
            icon = R.mipmap.ic_power_80;
        }
        view.setTextColor(Color.parseColor(level <= 20 ? "#FF0000" : "#3498F5"));
        Drawable drawable = context.getResources().getDrawable(icon);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        view.setCompoundDrawables(null, null, drawable, null);
        view.setText(String.format(context.getString(R.string.fmt_electric), level));
    }
}
