/*
 * Shows the selected device's group member as a marker with a custom info window on an AMap
 * MapView, and offers three button actions: ask the server for a fresh position, open the track
 * screen, or open route navigation. The member field is filled from YSApp's selected device each
 * time the fragment is shown, and the three actions and the GPS handler all read it and skip their
 * main work while it is null. GPS messages from EventBus redraw the marker when their sensor id
 * matches the member's id. The fragment passes its own lifecycle calls on to the MapView.
 */
package com.melterel.yswatches.ui.home;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.melterel.network.OperationCallback;
import com.melterel.network.api.provide.DeviceProvide;
import com.melterel.network.api.provide.IDeviceProvide;
import com.melterel.network.entity.DeviceInfo;
import com.melterel.network.entity.GroupMember;
import com.melterel.network.net.requestmodel.GetPositionReqModel;
import com.melterel.network.util.L;
import com.melterel.tcp.netty.vo.GpsMessage;
import com.melterel.tcp.netty.vo.LocationBean;
import com.melterel.yswatches.R;
import com.melterel.yswatches.app.YSApp;
import com.melterel.yswatches.ui.TrackMapActivity;
import com.melterel.yswatches.ui.route.RouteActivity;
import com.melterel.yswatches.util.BatteryViewHelper;
import com.melterel.yswatches.util.CommonUtil;
import com.melterel.yswatches.util.MapHelper;
import com.melterel.yswatches.util.TimeFormatUtils;
import com.melterel.yswatches.wedgit.AlwaysMarqueeTextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the map's info window adapter, map click listener and marker click listener through the
 * registration in initMap; map click and both geocode callbacks do nothing.
 */
public class MapFragment extends Fragment implements AMap.InfoWindowAdapter,
        AMap.OnMapClickListener, AMap.OnMarkerClickListener, GeocodeSearch.OnGeocodeSearchListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    private MapView mapView;
    private View leftView, rightView;
    private TextView titleView;
    /**
     * Set only in onHiddenChanged; it stays null until the fragment is first shown again after
     * being hidden, or when no group member matches the selected device.
     */
    private GroupMember member;

    /**
     * Both strings go into the arguments Bundle so they survive fragment recreation; onCreate
     * reads them back.
     */
    public static MapFragment newInstance(String param1, String param2) {
        MapFragment fragment = new MapFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_map, container, false);
        // Binding has to follow inflation so the click handlers attach to the views of this
        // layout.
        ButterKnife.bind(this, view);
        initViews(view, savedInstanceState);
        return view;
    }

    private void initViews(View root, Bundle savedInstanceState) {

        mapView = (MapView) root.findViewById(R.id.map);
        initMap(savedInstanceState);
        leftView = root.findViewById(R.id.fr_tv_left);
        leftView.setVisibility(View.INVISIBLE);
        rightView = root.findViewById(R.id.fr_tv_right);
        rightView.setVisibility(View.INVISIBLE);
        titleView = (TextView) root.findViewById(R.id.tv_title);
        titleView.setText("定位");
    }

    private void initMap(Bundle savedInstanceState) {

        // The MapView must receive onCreate with the saved state before getMap() is used; the
        // onResume, onPause, onSaveInstanceState and onDestroy overrides keep it in step with the
        // fragment after that.
        mapView.onCreate(savedInstanceState);
        mapView.getMap().getUiSettings().setZoomControlsEnabled(false);
        mapView.getMap().setOnMarkerClickListener(this);
        mapView.getMap().setOnMapClickListener(this);
        mapView.getMap().setInfoWindowAdapter(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered here, after onCreateView has set mapView, so onGpsMessage never runs before
        // the map exists; it is unregistered in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            DeviceInfo info = YSApp.instance.getSelectedDevice();
            if (info != null) {
                // The group id is joined with an empty string to form the string key, so group id
                // 7 is looked up as "7".
                member = YSApp.instance.findGroupMember(info.getDeviceId(), info.getGroupId() + "");
                if (member != null && getActivity() != null) {
                    MapHelper.showGroupMemberMarker(mapView, getActivity(), member, new MapHelper.MarkerCallback() {
                        @Override
                        public void onMarkerReady(Marker marker) {
                            marker.showInfoWindow();
                        }
                    });
                } else {
                    // With no matching member, the map is cleared so an earlier device's marker
                    // isn't left behind, and member is now null, so the buttons do nothing.
                    mapView.getMap().clear();
                }
                L.e("++++++++++onHiddenChanged(boolean hidden)+++++++++++++");
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Each call inflates a new custom_info_window with no parent and fills it from the
        // marker's member; getInfoContents builds the same view.
        View view = getActivity().getLayoutInflater().inflate(R.layout.custom_info_window, null);
        renderInfoWindow(marker, view);
        return view;
    }

    @Override
    public View getInfoContents(Marker marker) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.custom_info_window, null);
        renderInfoWindow(marker, view);
        return view;
    }

    /**
     * Every marker on this map must carry a GroupMember as its object, because the cast result is
     * used without a null check.
     */
    public void renderInfoWindow(Marker marker, View view) {
        GroupMember member = (GroupMember) marker.getObject();
        TextView tv_name = (TextView) view.findViewById(R.id.title);
        AlwaysMarqueeTextView tv_location = (AlwaysMarqueeTextView) view.findViewById(R.id.tv_location);
        // When the address is null or empty, the layout's default location text stays.
        if (!TextUtils.isEmpty(member.getAddress()))
            tv_location.setText(member.getAddress());
        TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
        TextView tv_electric_quantity = (TextView) view.findViewById(R.id.tv_electric_quantity);
        TextView tv_location_type = (TextView) view.findViewById(R.id.tv_location_type);
        TextView tv_is_online = (TextView) view.findViewById(R.id.tv_online_status);
        // The null check comes first so a missing online value is not unboxed; only a value of
        // exactly 1 counts as online (green), and null or any other value shows offline in red.
        boolean is_online = member.getOnline() != null && member.getOnline() == 1;  //在线状态设置
        tv_is_online.setText(is_online ? R.string.online : R.string.offline);
        tv_is_online.setTextColor(is_online ? Color.GREEN : Color.RED);
        tv_location_type.setText(String.format(getString(R.string.fmt_loc_type), member.getGps()));
        renderName(member, tv_name);
        renderTime(member, tv_time);
        renderBattery(member, tv_electric_quantity);
        L.e("render(Marker marker, View view)");
    }

    private void renderName(GroupMember member, TextView tv_name) {
        if (CommonUtil.isNull(member))
            return;
        if (CommonUtil.isNull(tv_name))
            return;

        // A nickname is shown as it is, and type 1 members get a watch icon on the right; without
        // a nickname, the id is formatted with fmt_no and no icon is shown.
        if (!TextUtils.isEmpty(member.getNickName())) {
            tv_name.setText(member.getNickName());
            if (member.getType() == 1) {
                // setCompoundDrawables uses the drawable's bounds as set, so the bounds are set to
                // its minimum size first or the icon would not appear at the right size.
                Drawable right = getResources().getDrawable(R.mipmap.ic_watch);
                right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
                tv_name.setCompoundDrawables(null, null, right, null);
            } else {
                tv_name.setCompoundDrawables(null, null, null, null);
            }
        } else {
            tv_name.setCompoundDrawables(null, null, null, null);
            tv_name.setText(String.format(getString(R.string.fmt_no), member.getId()));
        }
    }

    private void renderTime(GroupMember member, TextView tv_time) {
        if (CommonUtil.isNull(tv_time))
            return;
        // If the member or its GPS time is null, a zeroed placeholder time is shown instead of a
        // formatted one.
        if (CommonUtil.isNotNull(member) && CommonUtil.isNotNull(member.getGpsTime())) {
            tv_time.setText(TimeFormatUtils.formatLastRefreshTime(member.getGpsTime()));
        } else {
            tv_time.setText("时间:00-00-00 00:00");
        }
    }

    private void renderBattery(GroupMember member, TextView tv_battery) {
        if (CommonUtil.isNull(member))
            return;
        if (CommonUtil.isNull(tv_battery))
            return;
        // Battery display is handed to BatteryViewHelper with the host activity as context.
        BatteryViewHelper.showBattery(getActivity(), tv_battery, member);
    }

    @Override
    public void onMapClick(LatLng latLng) {
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // The member is read but not used. Returning true for every marker tells the map that the
        // click has been handled.
        GroupMember obj = (GroupMember) marker.getObject();

        if (obj != null) {

        }

        return true;
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {

    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

    @OnClick(R.id.fr_location)
    public void refreshPosition() {
        if (member != null) {
            IDeviceProvide provide = DeviceProvide.getInstance();
            GetPositionReqModel reqModel = new GetPositionReqModel();

            // For type 1 members, the company and brand codes come from the matching device found
            // by member id; findDevice must return a device or the next line throws. For other
            // types, a shareLocation of 0 stops the request and shows a toast.
            if (member.getType() == 1) {
                DeviceInfo deviceInfo = YSApp.instance.findDevice(member.getId());
                reqModel.setCompanyCode(deviceInfo.getCompanyCode());
                reqModel.setBrandCode(deviceInfo.getBrandCode());
            } else if (member.getShareLocation() == 0) {
                showToast(getString(R.string.tip_user_hiding_can_not_refresh_location));
                return;
            }

            reqModel.setType(member.getType());
            // The QR code is joined with an empty string to make it text, so a null code is sent
            // as "null".
            reqModel.setMelterelQrCode(member.getMelterelQrCode() + "");
            reqModel.setToken(YSApp.instance.getUserInfo().getToken());
            provide.getPosition(getActivity(), reqModel, new OperationCallback() {
                @Override
                public void onSuccess(Object obj) {
                }

                @Override
                public void onFailure(Object obj, Object obj2) {
                    if (obj != null) {
                        showToast((String) obj);
                    }
                }

                @Override
                public void onNetWorkError() {
                }
            }, true, getString(R.string.tip_processor_refreshing));
        }
    }

    @OnClick(R.id.fr_track)
    public void gotoTack() {
        if (member != null) {
            if (member.getType() == 2 && member.getShareTrack() == 0) {
                showToast(getString(R.string.tip_not_share_location));
            } else {
                Intent intent = new Intent(getActivity(), TrackMapActivity.class);
                intent.putExtra("group_member", member);
                startActivity(intent);
            }
        }
    }

    @OnClick(R.id.fr_nav)
    public void gotoNav() {
        if (YSApp.instance.lastGpsMessage == null) {
            // Without a GPS fix the toast appears even when member is null, since this check runs
            // first.
            showToast("无法获取您的位置,暂时不能进行导航");
        } else {
            if (getActivity() != null && member != null) {
                Intent intent = new Intent(getActivity(), RouteActivity.class);
                LatLng start = new LatLng(YSApp.instance.lastGpsMessage.getLatitude(), YSApp.instance.lastGpsMessage.getLongitude());
                LatLng end = new LatLng(member.getLat(), member.getLon());
                LatLng amapStart = MapHelper.convertGpsToAmap(getActivity(), start);
                LatLng amapEnd = MapHelper.convertGpsToAmap(getActivity(), end);

                intent.putExtra("start_point", new LatLonPoint(amapStart.latitude, amapStart.longitude));
                intent.putExtra("end_point", new LatLonPoint(amapEnd.latitude, amapEnd.longitude));
                intent.putExtra("city", YSApp.instance.lastGpsMessage.getCity());
                startActivity(intent);
            }
        }
    }

    /**
     * getActivity() is null once the fragment is detached, so late network callbacks skip the
     * toast instead of passing a null context.
     */
    private void showToast(String msg) {
        if (getActivity() != null)
            Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Delivered on the main thread because it changes map markers; priority 50 orders it among
     * other main-thread subscribers to GpsMessage.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 50)
    public void onGpsMessage(GpsMessage msg) {
        LocationBean loc = msg.getLoc();
        if (!CommonUtil.isNull(loc)) {
            Double lat = loc.getLat();
            Double lng = loc.getLon();
            // Both coordinates must be non-null and strictly positive, so a fix at latitude -33.8
            // or exactly 0 is logged as bad and ignored.
            if (!CommonUtil.isNull(lat) && !CommonUtil.isNull(lng) && lat > 0 && lng > 0) {

                L.e("map fragment on gps message!!!");
                // The marker is redrawn from the stored member, not from the coordinates in msg,
                // and only when the message's sensor id equals member's id.
                if (member != null && member.getId().equals(msg.getSensorId())) {
                    if (member != null && getActivity() != null) {
                        MapHelper.showGroupMemberMarker(mapView, getActivity(), member, new MapHelper.MarkerCallback() {
                            @Override
                            public void onMarkerReady(Marker marker) {
                                marker.showInfoWindow();
                            }
                        });
                    }

                }
            } else {
                L.e("map fragment bad gps message!!!");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The MapView is destroyed and the EventBus subscription dropped here, pairing with
        // onCreate and the registration in onActivityCreated.
        mapView.onDestroy();
        EventBus.getDefault().unregister(this);
        ButterKnife.unbind(this);
    }
}
