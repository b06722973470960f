/*
 * Fills geofence rows for the shared header/footer recycler adapter, writing only each guard
 * area's title into the fence_item layout.
 */
package com.melterel.yswatches.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.melterel.network.entity.GroupGuardarea;
import com.melterel.yswatches.R;
import com.melterel.yswatches.wedgit.AlwaysMarqueeTextView;

import java.util.List;

public class FenceAdapter extends HeaderFooterRecyclerAdapter<GroupGuardarea> {

    public FenceAdapter(Context context, List<GroupGuardarea> data, OnItemClickListener listener) {
        super(context, data, listener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fence_item;
    }

    @Override
    public void bindItem(GroupGuardarea data, int position, BaseViewHolder holder) {
        ImageView icon = (ImageView) holder.itemView.findViewById(R.id.iv_fence_icon);
        AlwaysMarqueeTextView title = (AlwaysMarqueeTextView) holder.itemView.findViewById(R.id.tv_fence_name);
        title.setText(data.getTitle());
    }
}
