/*
 * Binds group members into HeaderFooterRecyclerAdapter rows of group_member_item. Each row gets a
 * type-based placeholder, the head image from ImageUtils, a badge for tag 1 and the nickname.
 */
package com.melterel.yswatches.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melterel.network.entity.GroupMember;
import com.melterel.yswatches.R;
import com.melterel.yswatches.util.ImageUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class GroupMemberAdapter extends HeaderFooterRecyclerAdapter<GroupMember> {


    public GroupMemberAdapter(Context context, List<GroupMember> data,OnItemClickListener listener) {
        super(context, data,listener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.group_member_item;
    }

    @Override
    public void bindItem(final GroupMember bean, final int position, BaseViewHolder holder) {
        CircleImageView circleImageView= (CircleImageView) holder.itemView.findViewById(R.id.civ_device);
        // Type 1 gets the female placeholder and every other type gets the default one, before
        // showGroupMemberHead receives the same view.
        if (bean.getType()==1){
            circleImageView.setImageResource(R.mipmap.female);
        }else{
            circleImageView.setImageResource(R.mipmap.header_img);
        }
        ImageUtils.showGroupMemberHead(context,bean, circleImageView);

        ImageView ivGroupCreator= (ImageView) holder.itemView.findViewById(R.id.iv_group_creator);
        // 表示圈主
        if (bean.getTag()==1){
            ivGroupCreator.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE rather than GONE keeps the badge's layout space in rows that have no
            // badge.
            ivGroupCreator.setVisibility(View.INVISIBLE);
        }

        TextView tvMemberNick= (TextView) holder.itemView.findViewById(R.id.tv_member_nick);
        tvMemberNick.setText(""+bean.getNickName());
    }
}
