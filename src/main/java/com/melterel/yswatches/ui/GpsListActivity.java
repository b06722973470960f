/*
 * Lists a watch's GPS history and stay points in a vertical layout. initData reads a serialized
 * TrackBean list and a GroupMember from the launching intent, with an empty list as the default.
 * initView adds one inflated row per track that has an address. Tracks whose times value is 0 or 1
 * show a single start time. Other tracks show a date with a time range and a stay duration. Track
 * timestamps are in seconds.
 */
package com.melterel.yswatches.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.melterel.network.entity.GroupMember;
import com.melterel.network.entity.TrackBean;
import com.melterel.yswatches.BaseActivity;
import com.melterel.yswatches.R;
import com.melterel.yswatches.adapter.TrackAdapter;
import com.melterel.yswatches.wedgit.UnderLineLinearLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 查看手表gps历史位置和停留点的界面
 */
public class GpsListActivity extends BaseActivity {
    private UnderLineLinearLayout trackLayout;
    private RecyclerView recyclerView;
    private TrackAdapter adapter;
    private List<TrackBean> trackList;
    private GroupMember member;
    /**
     * These formatters use the device's default locale and time zone. TIME_FORMAT gives hours and
     * minutes, and DATE_FORMAT gives month and day.
     */
    private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm");
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("MM-dd");

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_gps_list);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            // Unchecked cast of the "gps_list" extra. A missing extra leaves the field null, which
            // is handled below.
            trackList = (List<TrackBean>) intent.getSerializableExtra("gps_list");
            member = (GroupMember) intent.getSerializableExtra("member");
        }
        // The empty list lets initView's loop run with no rows when no data was passed.
        if (trackList == null) {
            trackList = new ArrayList<>();
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setCustomToolbarEnabled(true);
        setLeftBackIcon();
        String title = getString(R.string.list_track);
        if (member != null) {
            // Prefixes the member's nickname in brackets, for example "[Tom]" followed by the
            // track list title.
            title = "[" + member.getNickName() + "]" + title;
        }
        setTitleText(title);
        hideRightButton();

        trackLayout = (UnderLineLinearLayout) findViewById(R.id.underline_layout);
        for (TrackBean bean:trackList) {
            // Tracks without an address are skipped entirely, so the row count can be lower than
            // trackList's size.
            if (TextUtils.isEmpty(bean.getAddress())) {
                continue;
            }
            View itemView = LayoutInflater.from(this).inflate(R.layout.item_vertical, trackLayout, false);
            ((TextView)itemView.findViewById(R.id.tx_action)).setText(bean.getAddress());
            // A times value of 0 or 1 is treated as a single point: only the start date and time
            // appear, and the duration view is hidden but keeps its space.
            if (bean.getTimes() == 0 || bean.getTimes() == 1) {
                ((TextView)itemView.findViewById(R.id.tx_time)).setText(formatStartTime(bean.getStartTime()));
                ((TextView)itemView.findViewById(R.id.tx_action_time)).setVisibility(View.INVISIBLE);
            } else {
                ((TextView)itemView.findViewById(R.id.tx_time)).setText(formatTimeRange(bean.getStartTime(), bean.getEndTime()));
                ((TextView)itemView.findViewById(R.id.tx_action_time)).setText(formatStopDuration(bean.getTimes()));
            }
            ((TextView)itemView.findViewById(R.id.tx_action_status)).setVisibility(View.INVISIBLE);
            trackLayout.addView(itemView);
        }
    }


    /**
     * Duration is in minutes. For example, 125 gives hour 2 and minute 5, so the result is
     * "停留2(小时)5(分钟)". An input of 120 gives "停留2(小时)", 45 gives "停留45(分钟)", and 0 is shown as 1
     * minute.
     */
    private String formatStopDuration(int duration) {
        int hour = duration / 60;
        int minute = duration % 60;
        if (hour == 0) {
            return String.format("停留%d(分钟)", minute == 0? 1:minute);
        } else if (hour > 0 && minute == 0) {
            return String.format("停留%d(小时)", hour);
        }
        return String.format("停留%d(小时)%s(分钟)", hour, minute);
    }
    private String formatStartTime(Long ts) {
        return String.format("%s %s", formatDate(ts), formatTime(ts));
    }

    /**
     * Shows the start date only, so a range that crosses midnight still shows just the start day.
     */
    private String formatTimeRange(Long st, Long et) {
        return String.format("%s [%s--%s]", formatDate(st), formatTime(st), formatTime(et));
    }

    /**
     * A null or non-positive time falls back to the current time. Otherwise the seconds are
     * multiplied by 1000 to get milliseconds, using long arithmetic because the Long unboxes.
     */
    private String formatTime(Long time) {
        if (time == null || time <= 0) {
            return TIME_FORMAT.format(new Date());
        }
        return  TIME_FORMAT.format(new Date(time * 1000));
    }

    private String formatDate(Long time) {
        if (time == null || time <= 0) {
            return DATE_FORMAT.format(new Date());
        }
        return  DATE_FORMAT.format(new Date(time * 1000));
    }
}
