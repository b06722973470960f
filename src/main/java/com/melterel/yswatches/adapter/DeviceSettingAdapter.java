/*
 * Fills device-function rows for the shared header/footer recycler adapter, picking each row's
 * icon in one of two ways. User entries carry their own drawable id. Other entries are looked up
 * by command in DeviceFuncProvider's id map, falling back to an alarm-clock icon.
 */
package com.melterel.yswatches.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melterel.network.entity.DeviceFunc;
import com.melterel.yswatches.R;
import com.melterel.yswatches.util.DeviceFuncProvider;

import java.util.List;

public class DeviceSettingAdapter extends HeaderFooterRecyclerAdapter<DeviceFunc> {

    /**
     * Built from the application context so the adapter does not keep the screen's context alive
     * through it.
     */
    DeviceFuncProvider iconResolver;

    public DeviceSettingAdapter(Context context, List<DeviceFunc> data, OnItemClickListener listener) {
        super(context, data, listener);
        iconResolver = new DeviceFuncProvider(context.getApplicationContext());
    }

    @Override
    public int getLayoutId() {
        return R.layout.device_setting_item;
    }

    @Override
    public void bindItem(DeviceFunc data, int position, BaseViewHolder holder) {
        ImageView icon = (ImageView) holder.itemView.findViewById(R.id.iv_setting_icon);
        TextView title = (TextView) holder.itemView.findViewById(R.id.tv_setting_name);
        ImageView chatMsgIndicate = (ImageView) holder.itemView.findViewById(R.id.iv__chat_msg_indicate);
        // The indicator is reset to hidden on every bind because row views are reused. Only the
        // micro-chat row can turn it back on.
        chatMsgIndicate.setVisibility(View.GONE);
        if (data.isUser) {
            icon.setImageResource(data.resId);
        } else {
            // The map result may be null for a command with no entry, which is why the fallback
            // icon exists.
            Integer resId = (Integer) iconResolver.getResIds().get(data.getFuncCmd());
            icon.setImageResource(resId == null ? R.mipmap.ic_alarm_clock : resId);
        }
        title.setText(data.getFuncName());
        if (data.getFuncCmd().equals("MICRO_CHAT_CMD")) {
            if (data.showIndicate) {
                chatMsgIndicate.setVisibility(View.VISIBLE);
            } else {
                chatMsgIndicate.setVisibility(View.GONE);
            }
        }
    }
}
