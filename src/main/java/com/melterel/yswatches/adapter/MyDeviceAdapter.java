/*
 * Lists the user's devices as HeaderFooterRecyclerAdapter rows of my_device_item, each showing the
 * device nickname and a circular head image filled by ImageUtils.
 */
package com.melterel.yswatches.adapter;

import android.content.Context;
import android.widget.TextView;

import com.melterel.network.entity.DeviceInfo;
import com.melterel.yswatches.R;
import com.melterel.yswatches.util.ImageUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class MyDeviceAdapter extends HeaderFooterRecyclerAdapter<DeviceInfo> {


    public MyDeviceAdapter(Context context, List<DeviceInfo> data,OnItemClickListener listener) {
        super(context, data,listener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.my_device_item;
    }

    @Override
    public void bindItem(final DeviceInfo bean, final int position, BaseViewHolder holder) {
        CircleImageView circleImageView= (CircleImageView) holder.itemView.findViewById(R.id.civ_device);
        TextView tvNick= (TextView) holder.itemView.findViewById(R.id.tv_nick);
        // The nickname is written only when isEmpty returns false. Otherwise the view is
        // cleared, so a recycled row shows no text from another device.
        if (!org.kymjs.kjframe.utils.StringUtils.isEmpty((CharSequence) bean.getDeviceNick())){
            tvNick.setText(bean.getDeviceNick());
        } else {
            tvNick.setText("");
        }
        // Every device starts with the same placeholder before showDeviceCircleHead receives the
        // view, so a recycled row never keeps another device's picture.
        circleImageView.setImageResource(R.mipmap.female);
        ImageUtils.showDeviceCircleHead(context,bean, circleImageView);
    }
}
