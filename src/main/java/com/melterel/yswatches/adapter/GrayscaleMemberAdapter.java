/*
 * Shows group members as circular avatars on top of HeaderFooterRecyclerAdapter, drawing members
 * who are not online in grayscale. For each row, the member type picks the placeholder, the
 * selection picks the border colour and the online flag picks the filter.
 */
package com.melterel.yswatches.adapter;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

import com.melterel.network.entity.GroupMember;
import com.melterel.yswatches.R;
import com.melterel.yswatches.util.ImageUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class GrayscaleMemberAdapter extends HeaderFooterRecyclerAdapter<GroupMember> {

    /**
     * Built once in the constructor with saturation 0 and shared by every row.
     */
    private ColorMatrixColorFilter grayFilter;

    public GrayscaleMemberAdapter(Context context, List<GroupMember> data,OnItemClickListener listener) {
        super(context, data,listener);
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        grayFilter = new ColorMatrixColorFilter(cm);
    }

    @Override
    public int getLayoutId() {
        return R.layout.device_item;
    }

    @Override
    public void bindItem(final GroupMember bean, final int position, BaseViewHolder holder) {
        CircleImageView circleImageView= (CircleImageView) holder.itemView.findViewById(R.id.civ_device);
        // The placeholder is set before showGroupMemberHead receives the same view, so a row
        // always has an image even if that call sets none.
        if (bean.getType()== 1){
            circleImageView.setImageResource(R.mipmap.female);
        }else{
            circleImageView.setImageResource(R.mipmap.header_img);
        }
        if (bean.isSelected()) {
            circleImageView.setBorderColor(context.getResources().getColor(R.color.circle_border));
        } else {
            circleImageView.setBorderColor(context.getResources().getColor(R.color.circle_border_normal));
        }
        ImageUtils.showGroupMemberHead(context,bean, circleImageView);
        // 判断不为空，且必须为1才是在线
        if (bean.getOnline() != null && bean.getOnline() == 1) {
            // Cleared explicitly because a recycled view may still carry the gray filter from an
            // offline member.
            circleImageView.setColorFilter(null);
        } else {
            circleImageView.setColorFilter(grayFilter);
        }
    }
}
