// Stand-in for the BoomMenu library (com.nightonke:boom), which is not served: its Util helpers.
package com.nightonke.boommenu;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.view.View;

public class Util {

    public static int dp2px(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static Drawable getDrawable(View view, int id, Resources.Theme theme) {
        return ResourcesCompat.getDrawable(view.getResources(), id, theme);
    }

    public static void setDrawable(View view, Drawable drawable) {
        view.setBackground(drawable);
    }

    public static int getColor(Context context, int id) {
        return ContextCompat.getColor(context, id);
    }
}
