/*
 * Shows one group member's recorded track for a chosen day on an AMap map and replays it with a
 * moving marker. A calendar panel picks the day. Each pick, like the first load for today,
 * requests that day's points, draws them and builds a fresh SmoothMoveMarker. The play button
 * toggles the marker's movement, the speed buttons change its total duration while it moves, and
 * reaching the end schedules a reset through the handler. The map view receives the activity's
 * lifecycle calls, and the track list is handed to the GPS list screen on request.
 */
package com.melterel.yswatches.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.utils.overlay.SmoothMoveMarker;
import com.amap.api.trace.LBSTraceClient;
import com.amap.api.trace.TraceListener;
import com.amap.api.trace.TraceLocation;
import com.othershe.calendarview.CalendarView;
import com.othershe.calendarview.DateBean;
import com.othershe.calendarview.listener.OnPagerChangeListener;
import com.melterel.network.OperationCallback;
import com.melterel.network.api.provide.IUserProvide;
import com.melterel.network.api.provide.UserProvide;
import com.melterel.network.entity.GroupMember;
import com.melterel.network.entity.TrackBean;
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
import java.util.Locale;

public class TrackMapActivity extends BaseActivity implements AMap.OnMapClickListener, AMap.OnMarkerClickListener {

    /**
     * Handles only MSG_RESTART_MOVE, which moveListener posts and onDestroy removes; it rebuilds
     * the marker through startMovePlayback.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case MSG_RESTART_MOVE:
                    // Any further queued restarts are dropped, so several end-of-move callbacks
                    // lead to a single reset.
                    handler.removeMessages(MSG_RESTART_MOVE);
                    startMovePlayback();
                    break;
            }
        }
    };

    public static final int MSG_RESTART_MOVE = 1;
    @Bind(R.id.map)
    MapView mMapView;
    private AMap aMap;
    @Bind(R.id.calendar)
    CalendarView calendarView;
    @Bind(R.id.id_date_time_view)
    View datetimeView;
    @Bind(R.id.tv_datetime)
    TextView tvDatetime;
    @Bind(R.id.ib_move_track)
    ImageButton moveButton;
    @Bind(R.id.id_exp_view)
    ExpandableLayout expView;
    @Bind(R.id.track_play_menu)
    View playView;

    private GroupMember member;
    private UserInfo currentUser;
    private SmoothMoveMarker smoothMarker;
    /**
     * Total duration given to the marker. It is 40 after each rebuild and kept between 5 and 80 by
     * the speed buttons; a lower value means a faster replay.
     */
    private int moveDuration = 40;
    /**
     * True while moveMarker has last started the marker; the speed buttons act only while it is
     * true, and startMovePlayback resets it to false.
     */
    private boolean isMoving = false;
    /**
     * Points of the last loaded day, set even when the list is empty; startMovePlayback and
     * gotoGpsList read it.
     */
    private List<TrackBean> tracks;
    private SmoothMoveMarker.MoveListener moveListener = new SmoothMoveMarker.MoveListener()
    {
        @Override
        public void move(double v) {
            // restart the playback shortly after the marker reaches the end
            if (v <= 0) {
                handler.sendEmptyMessageDelayed(MSG_RESTART_MOVE, 500);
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
            // The member is read by the title, the initial camera and every track request.
            member = (GroupMember) intent.getSerializableExtra("group_member");
        }

        currentUser = YSApp.instance.getUserInfo();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        configureToolbar(true, String.format(getString(R.string.title_track_map), member.getNickName()));
        setLeftBackIcon();
        setRightText(getString(R.string.list_track), new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                gotoGpsList();
            }
        });
        // Views must be bound before initMap and initCalendar use them.
        ButterKnife.bind(this);
        // The play controls stay hidden until a day with at least one point is shown.
        playView.setVisibility(View.GONE);
        initMap(savedInstanceState);
        initCalendar();
        // The first load uses today's date in yyyy-MM-dd form, the same shape the calendar
        // listener builds.
        loadTrackByDate(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
    }

    private void initCalendar() {
        calendarView = (CalendarView) findViewById(R.id.calendar);
        calendarView.init();
        DateBean date = calendarView.getDateInit();
        // getSolar() holds year, month and day at indexes 0 to 2; the label uses only the month
        // and the day.
        tvDatetime.setText(date.getSolar()[1] + "月" + date.getSolar()[2] + "日");
        calendarView.setOnPagerChangeListener(new OnPagerChangeListener() {
            @Override
            public void onPagerChanged(int[] date) {
                //切换月份回调
                L.e(date[0] + "年" + date[1] + "月" + date[2] + "日");
                // Paging through months changes only the label; tracks reload only when a day is
                // clicked.
                tvDatetime.setText(date[1] + "月" + date[2] + "日");
            }
        });

        calendarView.setOnItemClickListener(new com.othershe.calendarview.listener.OnItemClickListener() {

            @Override
            public void onItemClick(View view, DateBean date) {
                //点击回调
                L.e(date.getSolar()[0] + "年" + date.getSolar()[1] + "月" + date.getSolar()[2] + "日");

                tvDatetime.setText(date.getSolar()[1] + "月" + date.getSolar()[2] + "日");
                // Joined as year-month-day from date.getSolar() elements 0, 1 and 2, the same elements
                // used for the label.
                String track_date = String.format(Locale.US, "%d-%02d-%02d", date.getSolar()[0], date.getSolar()[1], date.getSolar()[2]);

                loadTrackByDate(track_date);
            }
        });
        // The date row opens and closes the calendar; picking a day or tapping the map closes it.
        datetimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                expView.toggle();
            }
        });
    }

    /**
     * Forwards onCreate to the map view, turns off the zoom buttons and routes marker and map
     * clicks here. The camera moves to the member's last position at zoom 12 only when both
     * latitude and longitude are present and above zero; otherwise the map keeps its default view.
     */
    private void initMap(Bundle savedInstanceState) {
        mMapView = (MapView) findViewById(R.id.map);
        mMapView.onCreate(savedInstanceState);
        mMapView.getMap().getUiSettings().setZoomControlsEnabled(false);
        mMapView.getMap().setOnMarkerClickListener(this);
        mMapView.getMap().setOnMapClickListener(this);
        aMap = mMapView.getMap();
        if (member.getLat() != null && member.getLat() > 0 &&
                member.getLon() != null && member.getLon() > 0) {
            LatLng latLng = new LatLng(member.getLat(), member.getLon());
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 12));
        }
    }

    /**
     * Receives the track response after its 500 ms delay. A non-empty list is drawn and gets a new
     * replay marker, with the controls shown. An empty list clears the map and hides the controls.
     * The map-view check drops results that arrive after unbind cleared the field.
     */
    private void showTrackOnMap(Object track) {
        if (track != null && mMapView != null) {
            tracks = (List<TrackBean>) track;
            if (!tracks.isEmpty()) {
                MapHelper.drawTrackBeans(mMapView, this, tracks);
                startMovePlayback();
                playView.setVisibility(View.VISIBLE);
            } else {
                showLongToast(getString(R.string.track_empty));
                mMapView.getMap().clear();
                playView.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Sends the points to the trace correction client and draws the returned line when it
     * finishes; failures are only logged.
     */
    private void queryProcessedTrace2(List<TrackBean> tracks) {
        LBSTraceClient lbsTraceClient = LBSTraceClient.getInstance(getApplicationContext());
        lbsTraceClient.queryProcessedTrace(1, toTraceLocations(tracks), 2, new TraceListener() {
            @Override
            public void onRequestFailed(int i, String s) {
                Log.e("lsz", "fail = " + s);
            }

            @Override
            public void onTraceProcessing(int i, int i1, List<LatLng> list) {
            }

            @Override
            public void onFinished(int i, List<LatLng> list, int i1, int i2) {
                Log.e("lsz", "onFinished =" + i1);
                MapHelper.drawLatLngTrack(mMapView, TrackMapActivity.this, list);
            }
        });
    }

    private List<TraceLocation> toTraceLocations(List<TrackBean> tracks) {
        List<TraceLocation> locationList = new ArrayList<>();
        for (TrackBean trackBean : tracks) {
            TraceLocation traceLocation = new TraceLocation();
            traceLocation.setLongitude(trackBean.getLon());
            traceLocation.setLatitude(trackBean.getLat());
            traceLocation.setSpeed(0.0f);
            traceLocation.setBearing(0.0f);
            // The start time is scaled by 1000 to fill the location's time; speed and bearing are
            // fixed at zero.
            traceLocation.setTime(trackBean.getStartTime() * 1000L);
            locationList.add(traceLocation);
        }
        return locationList;
    }

    /**
     * Destroys any previous marker before creating a new one, so only one replay marker exists. It
     * also resets the state to paused: isMoving false, the play icon and duration 40. moveMarker
     * must then be tapped to start moving.
     */
    private void startMovePlayback() {
        moveButton.setImageResource(R.mipmap.icon_track_play);
        if (smoothMarker != null) {
            smoothMarker.destroy();
        }
        isMoving = false;
        moveDuration = 40;
        smoothMarker = new SmoothMoveMarker (aMap);
        smoothMarker.setMoveListener(moveListener);
        MapHelper.setupSmoothMoveBeans(smoothMarker, this, tracks);
    }

    /**
     * Closes the calendar panel and requests the member's track for trackDate, a yyyy-MM-dd
     * string. For member type 2 the id is also sent as memberId, so that id must parse as a long
     * or Long.parseLong throws. Failures and network errors only hide the play controls, leaving
     * the previous drawing on the map.
     */
    private void loadTrackByDate(String trackDate) {
        expView.collapse();
        IUserProvide userProvide = UserProvide.getInstance();
        GetTrackReqModel arg = new GetTrackReqModel();
        arg.setDeviceId(member.getId());
        arg.setType(member.getType());
        if (member.getType() == 2) {
            arg.setMemberId(Long.parseLong(member.getId()));
        }
        arg.setToken(currentUser.getToken());
        arg.setGpsDate(trackDate);
        userProvide.getTraceList(this, arg, new OperationCallback() {
            @Override
            public void onSuccess(final Object result) {

                // unbind sets mMapView to null, so a reply that arrives after the activity is gone
                // is dropped here.
                if (mMapView == null) {
                    return;
                }
                // The result is shown 500 ms later on the main thread through the map view's
                // message queue.
                mMapView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showTrackOnMap(result);
                    }
                }, 500);

            }

            @Override
            public void onFailure(Object failType, Object failDetail) {
                if (playView != null) {
                    playView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNetWorkError() {
                if (playView != null) {
                    playView.setVisibility(View.GONE);
                }
            }
        }, true, getString(R.string.tip_processor_finding));
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false leaves marker clicks to the map's default handling.
        return false;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        expView.collapse();
    }

    /**
     * Does nothing until a track list exists. Each tap flips isMoving: true starts the marker and
     * shows the pause icon, and false stops it and shows the play icon.
     */
    @OnClick(R.id.ib_move_track)
    void moveMarker() {
        if (tracks != null) {
            smoothMarker.setVisible(true);
            isMoving = !isMoving;
            if (isMoving) {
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
        if (isMoving) {
            // A shorter total duration gives a faster replay: 40 goes to 35, and the floor of 5
            // keeps the value positive.
            moveDuration -= 5;
            if (moveDuration < 5) {
                moveDuration = 5;
            }
            showShortToast(getString(R.string.speed_inc_5));
            smoothMarker.setTotalDuration(moveDuration);
        }
    }

    @OnClick(R.id.ib_speed_dec)
    void decMoveSpeed() {
        if (isMoving) {
            // A longer total duration slows the replay: 40 goes to 45, capped at 80.
            moveDuration += 5;
            if (moveDuration > 80) {
                moveDuration = 80;
            }
            showShortToast(getString(R.string.speed_dec_5));
            smoothMarker.setTotalDuration(moveDuration);
        }
    }

    @OnClick(R.id.ib_gps_list)
    void gotoGpsList() {
        Intent intent = new Intent(this, GpsListActivity.class);
        // Copied into an ArrayList so the extra is serializable, and so the list screen gets an
        // empty list rather than null when nothing was loaded.
        ArrayList<TrackBean> list = new ArrayList<>();
        if (tracks != null && !tracks.isEmpty()) {
            list.addAll(tracks);
        }
        intent.putExtra("member", member);
        intent.putExtra("gps_list", list);

        startActivity(intent);
    }

    /**
     * The AMap MapView needs the activity lifecycle forwarded; onResume, onPause,
     * onSaveInstanceState and onDestroy each pass theirs on.
     */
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
        // Queued restarts are removed and the listener detached before the marker is destroyed, so
        // no rebuild can run against a torn-down map.
        handler.removeMessages(MSG_RESTART_MOVE);
        if (smoothMarker != null) {
            smoothMarker.stopMove();
            smoothMarker.setMoveListener(null);
            smoothMarker.destroy();
        }
        mMapView.onDestroy();
        ButterKnife.unbind(this);
        L.e("onDestroy onDestroy");
    }
}
