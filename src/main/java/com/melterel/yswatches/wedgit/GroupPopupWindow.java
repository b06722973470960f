package com.melterel.yswatches.wedgit;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.melterel.yswatches.R;
import com.melterel.yswatches.adapter.UserGroupAdapter;
import com.melterel.yswatches.util.DensityUtils;

/**
 * The group switcher of the home screen: the user's groups (with the adapter's footer) in a
 * 148 dp wide pop-up under the title bar. Tapping outside closes it.
 */
public class GroupPopupWindow extends PopupWindow {

    public GroupPopupWindow(Context context, UserGroupAdapter adapter) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.popup_group_window, null);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rv_popup_groups);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        setContentView(view);
        setWidth(DensityUtils.dpToPx(context, 148));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setOutsideTouchable(true);
    }
}
