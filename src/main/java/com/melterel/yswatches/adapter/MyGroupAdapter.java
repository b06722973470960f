/*
 * Shows the user's groups by name in HeaderFooterRecyclerAdapter rows of my_group_item; row taps
 * come from the base class.
 */
package com.melterel.yswatches.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.melterel.network.entity.UserGroup;
import com.melterel.yswatches.R;
import com.melterel.yswatches.wedgit.AlwaysMarqueeTextView;

import java.util.List;

public class MyGroupAdapter extends HeaderFooterRecyclerAdapter<UserGroup> {

    public MyGroupAdapter(Context context, List<UserGroup> data,OnItemClickListener listener) {
        super(context, data,listener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.my_group_item;
    }

    @Override
    public void bindItem(final UserGroup bean, int position, BaseViewHolder holder) {
        ImageView ivHead= (ImageView) holder.itemView.findViewById(R.id.iv_group_icon);
        AlwaysMarqueeTextView tvGroupName= (AlwaysMarqueeTextView) holder.itemView.findViewById(R.id.tv_group_name);
        // The cast requires tv_group_name in my_group_item to be an AlwaysMarqueeTextView.
        tvGroupName.setText(bean.getGroupName());
    }

}
