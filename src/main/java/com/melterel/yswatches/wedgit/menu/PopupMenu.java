/*
 * Shows a list of MenuItem rows in a PopupWindow below an anchor view. The static field openMenu
 * tracks the shown menu, so a new call to show dismisses it first, and a refresh call swaps in new
 * items without showing anything. A tap on a row stores its index and dismisses the window, and
 * the dismiss listener then reports that index, or -1 when no row was tapped. The menu clears
 * openMenu on dismiss, and also when its list is detached, but only while openMenu still points to
 * it.
 */
package com.melterel.yswatches.wedgit.menu;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melterel.yswatches.R;
import com.melterel.yswatches.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A drop-down list of MenuItems (icon and name) under an anchor view. One menu is open at a time.
 */
public class PopupMenu {

    /**
     * Receives the result of each dismissal, with or without a pick.
     */
    public interface OnMenuItemSelectedListener {
        /**
         * @param menuItemId the index of the picked item, or -1 when the menu closed without a pick
         */
        void onItemSelected(int menuItemId);
    }

    /**
     * Holds the menu that is currently shown, or null. It is replaced by show and cleared by the
     * menu's own dismiss or detach.
     */
    private static PopupMenu openMenu;

    /**
     * The menu's own copy of the items. setItems refills it in place, so the adapter always reads
     * this same list.
     */
    private final List<MenuItem> items = new ArrayList<>();
    private final BaseAdapter adapter;
    private final PopupWindow window;
    private OnMenuItemSelectedListener listener;
    /**
     * Starts at -1 and stays there unless a row is tapped, so closing by an outside touch reports
     * -1.
     */
    private int picked = -1;

    /**
     * With isRefresh true only the menu that is already open takes the new items; nothing pops up.
     */
    public static void show(Activity activity, View anchor, List<MenuItem> items,
                            OnMenuItemSelectedListener listener, boolean isRefresh) {
        // A refresh with no open menu does nothing at all.
        if (isRefresh) {
            if (openMenu != null) {
                openMenu.setItems(items, listener);
            }
            return;
        }
        if (openMenu != null) {
            // The old menu's dismiss listener runs here, reports its own pick to its own listener
            // and clears openMenu before the new menu is stored.
            openMenu.window.dismiss();
        }
        openMenu = new PopupMenu(activity, items, listener);
        openMenu.window.showAsDropDown(anchor);
    }

    private PopupMenu(final Activity activity, List<MenuItem> items, OnMenuItemSelectedListener listener) {
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                // PopupMenu.this is needed because the constructor parameter named items hides the
                // field.
                return PopupMenu.this.items.size();
            }

            @Override
            public Object getItem(int position) {
                return PopupMenu.this.items.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Inflates a row only when there is no recycled view to reuse.
                if (convertView == null) {
                    convertView = activity.getLayoutInflater().inflate(R.layout.item_popup_menu, parent, false);
                }
                MenuItem item = PopupMenu.this.items.get(position);
                ((ImageView) convertView.findViewById(R.id.iv_menu_icon)).setImageResource(item.getId());
                ((TextView) convertView.findViewById(R.id.tv_menu_name)).setText(item.getName());
                return convertView;
            }
        };
        ListView listView = new ListView(activity);
        listView.setBackgroundColor(0xFFFFFFFF);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stored before dismissing, because dismissing runs the listener that reports
                // picked.
                picked = position;
                window.dismiss();
            }
        });
        listView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // A second path that clears openMenu, in case the list leaves the window without
                // onDismiss running.
                if (openMenu == PopupMenu.this) {
                    openMenu = null;
                }
            }
        });
        // 160 dp wide, as tall as its rows. Passing true makes the window focusable.
        window = new PopupWindow(listView, DensityUtils.dpToPx(activity, 160), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        window.setOutsideTouchable(true);
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (openMenu == PopupMenu.this) {
                    openMenu = null;
                }
                // Runs on every dismissal, whether from a pick, an outside touch or a newer show.
                PopupMenu.this.listener.onItemSelected(picked);
            }
        });
        // Called last, because it notifies the adapter, which must already exist.
        setItems(items, listener);
    }

    private void setItems(List<MenuItem> items, OnMenuItemSelectedListener listener) {
        this.items.clear();
        this.items.addAll(items);
        this.listener = listener;
        adapter.notifyDataSetChanged();
    }
}
