/*
 * Binds each share-dialog entry to a row inflated from popdialog_share_icon, filling in an icon
 * and a caption; the constructor passes the context, list and click listener straight to
 * HeaderFooterRecyclerAdapter.
 */
package com.melterel.yswatches.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.melterel.yswatches.R;
import com.melterel.yswatches.info.ItemInfo;

import java.util.List;

public class ShareIconAdapter extends HeaderFooterRecyclerAdapter<ItemInfo> {

    public ShareIconAdapter(final Context context, final List<ItemInfo> list,
                            final OnItemClickListener listener) {
        super(context, list, listener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.popdialog_share_icon;
    }

    @Override
    public void bindItem(ItemInfo item, final int position, BaseViewHolder holder) {
        final ImageView picture = (ImageView) holder.itemView.findViewById(R.id.pop_share_icon);
        final TextView name = (TextView) holder.itemView.findViewById(R.id.pop_share_icon_text);

        // The item's itemCount value is given to setImageResource, so it has to hold a drawable
        // resource id rather than a count.
        picture.setImageResource(item.itemCount);
        name.setText(item.itemName);

    }

}
