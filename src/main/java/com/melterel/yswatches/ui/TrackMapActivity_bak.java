/*
 * Shows a group member's GPS track for one day on an AMap map and plays it back with a smoothly
 * moving marker. initData takes the member from the intent and the current user; initView binds
 * views, prepares map and calendar, then requests today's track. A successful request hands its
 * result to loadTrack 500 ms later, which draws the line and builds a fresh marker through
 * resetMoveMarker. The play button toggles movement. When the marker reaches the end, the move
 * listener schedules MSG_MOVE_TICK, and the handler answers it by resetting the marker. The moving
 * flag and moveDuration are shared by playback and the speed buttons.
 */
package com.melterel.yswatches.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.utils.overlay.SmoothMoveMarker;
import com.othershe.calendarview.CalendarView;
import com.othershe.calendarview.DateBean;
import com.othershe.calendarview.listener.OnPagerChangeListener;
import com.melterel.network.OperationCallback;
import com.melterel.network.api.provide.IUserProvide;
import com.melterel.network.api.provide.UserProvide;
import com.melterel.network.entity.GroupMember;
import com.melterel.network.entity.TrackLocation;
import com.melterel.network.entity.UserInfo;
import com.melterel.network.net.requestmodel.GetTrackReqModel;
import com.melterel.network.util.L;
import com.melterel.yswatches.BaseActivity;
import com.melterel.yswatches.R;
import com.melterel.yswatches.app.YSApp;
import com.melterel.yswatches.util.MapHelper;
import com.melterel.yswatches.wedgit.ExpandableLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TrackMapActivity_bak extends BaseActivity implements AMap.OnMapClickListener, AMap.OnMarkerClickListener {

    /**
     * Message code that the handler answers by resetting the marker after playback ends.
     */
    public static final int MSG_MOVE_TICK = 1;
    @Bind(R.id.calendar)
    CalendarView calendarView;
    @Bind(R.id.map)
    MapView mMapView;
    @Bind(R.id.id_date_time_view)
    View datetimeView;
    @Bind(R.id.ib_move_track)
    ImageButton moveButton;
    @Bind(R.id.track_play_menu)
    View playView;
    @Bind(R.id.id_exp_view)
    ExpandableLayout expView;
    @Bind(R.id.tv_datetime)
    TextView tvDatetime;
    private UserInfo userInfo;
    private GroupMember groupMember;
    private AMap aMap;
    private SmoothMoveMarker smoothMarker;
    private List<TrackLocation> trackLocations;
    /**
     * Total playback duration handed to the marker: 40 by default, changed in steps of 5 and kept
     * within 5 to 80, so a smaller value plays the same track faster.
     */
    private int moveDuration = 40;
    /**
     * Play/pause state: it chooses the button icon, and while false the speed buttons do nothing.
     */
    private boolean moving = false;
    /**
     * Created without a Looper argument during activity construction, so it runs on the main
     * thread and may touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_MOVE_TICK:
                    // Drops any other queued ticks, so several end-of-track callbacks lead to a
                    // single reset.
                    handler.removeMessages(MSG_MOVE_TICK);
                    resetMoveMarker();
                    break;
            }
        }
    };


    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_track_map);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            groupMember = (GroupMember) intent.getSerializableExtra("group_member");
        }
        userInfo = YSApp.instance.getUserInfo();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // groupMember must already have come from the intent in initData, because its nickname
        // fills the title.
        configureToolbar(true, String.format(getString(R.string.title_track_map), groupMember.getNickName()));
        setLeftBackIcon();
        hideRightButton();
        ButterKnife.bind(this);
        // The play menu stays hidden until a non-empty track has been loaded.
        playView.setVisibility(View.GONE);
        initMap(savedInstanceState);
        initCalendar();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // The first request uses today's date as zero-padded yyyy-MM-dd.
        requestTrack(format.format(new Date()));
    }

    private void initCalendar() {
        calendarView = (CalendarView) findViewById(R.id.calendar);
        calendarView.init();//初始化
        DateBean calendarInfo = calendarView.getDateInit();
        // getSolar()[1] and [2] are month and day, as the year-month-day logs below show; the
        // label reads month 月 day 日.
        tvDatetime.setText(calendarInfo.getSolar()[1] + "月" + calendarInfo.getSolar()[2] + "日");
        calendarView.setOnPagerChangeListener(new OnPagerChangeListener() {
            @Override
            public void onPagerChanged(int[] date) {
                L.e(date[0] + "年" + date[1] + "月" + date[2] + "日");
            }
        });
        calendarView.setOnItemClickListener(new com.othershe.calendarview.listener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, DateBean calendarInfo) {
                L.e(calendarInfo.getSolar()[0] + "年" + calendarInfo.getSolar()[1] + "月" + calendarInfo.getSolar()[2] + "日");
                tvDatetime.setText(calendarInfo.getSolar()[1] + "月" + calendarInfo.getSolar()[2] + "日");
                // The parts are joined as plain numbers, so month 3 and day 7 give year-3-7
                // without zero padding.
                String targetDate = calendarInfo.getSolar()[0] + "-" + calendarInfo.getSolar()[1] + "-" + calendarInfo.getSolar()[2];
                requestTrack(targetDate);
            }
        });
    }

    private void initMap(Bundle savedInstanceState) {
        mMapView = (MapView) findViewById(R.id.map);
        // AMap's MapView must get onCreate with the saved state before its map is used; the other
        // lifecycle calls are forwarded further down.
        mMapView.onCreate(savedInstanceState);
        mMapView.getMap().getUiSettings().setZoomControlsEnabled(false);
        mMapView.getMap().setOnMarkerClickListener(this);
        mMapView.getMap().setOnMapClickListener(this);
        // Kept so resetMoveMarker can create new SmoothMoveMarkers on this map.
        aMap = mMapView.getMap();
    }

    // Once the marker has reached the end of the track, reset it shortly afterwards
    private SmoothMoveMarker.MoveListener moveListener = new SmoothMoveMarker.MoveListener() {
        @Override
        public void move(double distance) {
            if (distance <= 0) {
                // Remaining distance of zero or less means the track is finished; the reset runs
                // half a second later on the handler.
                handler.sendEmptyMessageDelayed(MSG_MOVE_TICK, 500);
            }
        }
    };

    /**
     * A null result is ignored and leaves any earlier track on the map; an empty list clears the
     * map and hides the play menu.
     */
    private void loadTrack(Object o) {
        if (o != null) {
            trackLocations = (List<TrackLocation>) o;
            if (!trackLocations.isEmpty()) {
                MapHelper.drawTrackLocations(mMapView, this, trackLocations);
                // Must come after trackLocations is set, since the new marker is built from these
                // points.
                resetMoveMarker();
                playView.setVisibility(View.VISIBLE);
            } else {
                showLongToast(getString(R.string.track_empty));
                mMapView.getMap().clear();
                playView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns playback to the start: the old marker is destroyed, a new one is placed on the
     * track, and the state goes back to paused at duration 40.
     */
    private void resetMoveMarker() {
        moveButton.setImageResource(R.mipmap.icon_track_play);
        if (smoothMarker != null) {
            smoothMarker.destroy();
        }
        moving = false;
        moveDuration = 40;
        smoothMarker = new SmoothMoveMarker(aMap);
        smoothMarker.setMoveListener(moveListener);
        MapHelper.setupSmoothMoveLocations(smoothMarker, this, trackLocations);
    }

    private void requestTrack(String GPSDate) {
        // Folds the calendar panel away once a date has been picked.
        expView.collapse();
        IUserProvide provide = UserProvide.getInstance();
        GetTrackReqModel model = new GetTrackReqModel();
        model.setDeviceId(groupMember.getId());
        model.setType(groupMember.getType());
        if (groupMember.getType() == 2) {
            // For member type 2 the id is also sent as memberId, so it must then be numeric or
            // Long.parseLong throws.
            model.setMemberId(Long.parseLong(groupMember.getId()));
        }
        model.setToken(userInfo.getToken());
        model.setGpsDate(GPSDate);
        provide.getTrace(this, model, new OperationCallback() {
            @Override
            public void onSuccess(final Object result) {
                // The result is applied 500 ms later on the UI thread, through the handler.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadTrack(result);
                    }
                }, 500);
            }

            @Override
            public void onFailure(Object message, Object code) {
                // Failures only hide the play menu; a track drawn before stays on the map.
                playView.setVisibility(View.GONE);
            }

            @Override
            public void onNetWorkError() {
                playView.setVisibility(View.GONE);
            }
        }, true, getString(R.string.tip_processor_finding));
    }

    @OnClick(R.id.ib_move_track)
    void moveMarker() {
        // Nothing happens before a track has arrived; each press flips moving and starts or stops
        // the marker.
        if (trackLocations != null) {
            smoothMarker.setVisible(true);
            moving = !moving;
            if (moving) {
                smoothMarker.startSmoothMove();
                moveButton.setImageResource(R.mipmap.icon_track_pause);
            } else {
                smoothMarker.stopMove();
                moveButton.setImageResource(R.mipmap.icon_track_play);
            }
        }
    }

    @OnClick(R.id.ib_speed_inc)
    void incMoveSpeed() {
        if (moving) {
            // Example: 40 becomes 35, 30 and so on down to a floor of 5.
            moveDuration -= 5;
            if (moveDuration < 5) moveDuration = 5;
            showShortToast(getString(R.string.speed_inc_5));
            smoothMarker.setTotalDuration(moveDuration);
        }
    }

    @OnClick(R.id.ib_speed_dec)
    void decMoveSpeed() {
        if (moving) {
            moveDuration += 5;
            // Example: 40 becomes 45, 50 and so on up to a cap of 80.
            if (moveDuration > 80) moveDuration = 80;
            showShortToast(getString(R.string.speed_dec_5));
            smoothMarker.setTotalDuration(moveDuration);
        }
    }

    @OnClick(R.id.ib_gps_list)
    void gotoGpsList() {
        Intent intent = new Intent(this, GpsListActivity.class);
        // The points are copied into an ArrayList so the list can go into the intent as a
        // serializable extra.
        ArrayList<TrackLocation> list = new ArrayList<>();
        list.addAll(trackLocations);
        intent.putExtra("gps_list", list);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The marker is stopped and its listener removed first, so no end-of-track callback fires
        // while it is torn down.
        if (smoothMarker != null) {
            smoothMarker.stopMove();
            smoothMarker.setMoveListener(null);
            smoothMarker.destroy();
        }
        // Clears the pending reset tick and any delayed loadTrack runnable, so neither touches
        // views after destroy.
        handler.removeCallbacksAndMessages(null);
        mMapView.onDestroy();
        ButterKnife.unbind(this);
        L.e("onDestroy onDestroy");
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false leaves the map's default marker-click handling in place.
        return false;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Tapping the map folds the calendar panel.
        expView.collapse();
    }

}
