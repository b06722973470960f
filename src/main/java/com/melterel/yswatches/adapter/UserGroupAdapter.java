/*
 * Lists groups in HeaderFooterRecyclerAdapter rows of group_item_view, each with its name and a
 * radio button showing whether it is selected. Taps on the radio button go to the same
 * OnItemClickListener the base class uses for row taps. The footer is laid out full width.
 */
package com.melterel.yswatches.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.melterel.network.entity.UserGroup;
import com.melterel.yswatches.R;
import com.melterel.yswatches.wedgit.AlwaysMarqueeTextView;

import java.util.List;

public class UserGroupAdapter extends HeaderFooterRecyclerAdapter<UserGroup> {

    public UserGroupAdapter(Context context, List<UserGroup> data,OnItemClickListener listener) {
        super(context, data,listener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.group_item_view;
    }

    @Override
    public void bindItem(UserGroup bean, final int position, BaseViewHolder holder) {
        AlwaysMarqueeTextView tvGroupName= (AlwaysMarqueeTextView) holder.itemView.findViewById(R.id.tv_group_name);
        tvGroupName.setText(bean.getGroupName());
        RadioButton rb= (RadioButton) holder.itemView.findViewById(R.id.rb_group_select);

        // Both states are set explicitly so a recycled row does not keep another group's check.
        if (bean.isSelected()){
            rb.setChecked(true);
        }else{
            rb.setChecked(false);
        }
        // Reports the data index passed to bindItem, with the radio button as the view, through
        // the same listener the base class fires for whole-row taps.
        rb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!=null){
                    listener.onItemClick(v,position);
                }
            }
        });
    }

    @Override
    public ViewGroup.LayoutParams createLayoutParams() {
        // Widens the footer to the parent's width instead of the base class's WRAP_CONTENT.
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
