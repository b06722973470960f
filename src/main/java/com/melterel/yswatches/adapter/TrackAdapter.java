/*
 * Fills track-point rows for the shared header/footer recycler adapter with longitude, latitude,
 * start time, address and stay length. Timestamps are in seconds and are formatted in the device's
 * time zone, and the stay length is split into hours and minutes for display.
 */
package com.melterel.yswatches.adapter;

import android.content.Context;
import android.widget.TextView;

import com.melterel.network.entity.TrackBean;
import com.melterel.yswatches.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TrackAdapter extends HeaderFooterRecyclerAdapter<TrackBean> {

    /**
     * One formatter per adapter; it is used only from bindItem.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public TrackAdapter(Context context, List<TrackBean> data, OnItemClickListener listener) {
        super(context, data, listener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_recycler_gps_list_view;
    }

    @Override
    public void bindItem(TrackBean data, int position, BaseViewHolder holder) {
        TextView lon = (TextView) holder.itemView.findViewById(R.id.tv_lon);
        TextView lat = (TextView) holder.itemView.findViewById(R.id.tv_lat);
        TextView gpsTime = (TextView) holder.itemView.findViewById(R.id.tv_gps_time);
        TextView address = (TextView) holder.itemView.findViewById(R.id.tv_address);
        TextView stopTime = (TextView) holder.itemView.findViewById(R.id.tv_stop_time);
        lon.setText(data.getLon() + "");
        lat.setText(data.getLat() + "");
        gpsTime.setText(formatTime(data.getStartTime()));
        address.setText(data.getAddress());
        stopTime.setText(formatStopTime(data.getTimes()));
    }

    /**
     * The timestamp is in seconds, so it is multiplied by 1000 to get milliseconds; for example,
     * 1500000000 becomes 1500000000000 ms. Any exception keeps the fixed fallback text.
     */
    private String formatTime(long timeStamp) {
        String time = "2018-01-01 00:00:00";
        try {
            time = dateFormat.format(new Date(timeStamp * 1000));
        } catch (Exception e) {
        }
        return time;
    }

    /**
     * Worked cases: 45 gives h=0 and shows 45 minutes; 120 gives h=2, m=0 and shows 2 hours; 135
     * gives h=2, m=15 and shows both; 0 shows 0 minutes.
     */
    private String formatStopTime(int minutes) {
        int h = minutes / 60;
        int m = minutes % 60;
        if (h == 0) {
            return String.format("停留%d(分钟)", m);
        } else if (h > 0 && m == 0) {
            return String.format("停留%d(小时)", h);
        } else {
            return String.format("停留%d(小时)%s(分钟)", h, m);
        }
    }
}
