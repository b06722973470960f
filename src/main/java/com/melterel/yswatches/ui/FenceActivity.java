/*
 * Shows a map screen for creating, editing or removing a circular geofence for a user group. The
 * centre follows the map: each finished camera move redraws the circle and marker at the camera
 * target and reverse-geocodes it into the read-only location field, while the seek bar sets the
 * radius. Saving sends the name, address, centre converted by MapHelper.offsetLatLng and radius,
 * and on success returns the server's fence list to the caller. The MapView's lifecycle methods
 * are forwarded from the activity's own callbacks.
 */
package com.melterel.yswatches.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.melterel.network.OperationCallback;
import com.melterel.network.api.provide.IUserProvide;
import com.melterel.network.api.provide.UserProvide;
import com.melterel.network.entity.GroupGuardarea;
import com.melterel.network.entity.UserGroup;
import com.melterel.network.net.requestmodel.GroupGuardareaReqModel;
import com.melterel.yswatches.BaseActivity;
import com.melterel.yswatches.R;
import com.melterel.yswatches.app.YSApp;
import com.melterel.yswatches.util.AmapErrorHandler;
import com.melterel.yswatches.util.CommonUtil;
import com.melterel.yswatches.util.MapHelper;

import java.util.ArrayList;

public class FenceActivity extends BaseActivity implements GeocodeSearch.OnGeocodeSearchListener {
    /**
     * The seek bar runs from 0 to MAX_RADIUS and is offset by MIN_RADIUS, so radii span 300 to
     * 3000 metres.
     */
    private static final int MIN_RADIUS = 300;
    private static final int MAX_RADIUS = 2700;
    @Bind(R.id.map)
    MapView mMapView;
    @Bind(R.id.et_fence_name)
    EditText etFenceName;
    @Bind(R.id.seekBar)
    SeekBar seekBar;
    @Bind(R.id.tv_radius)
    TextView tvRadius;
    @Bind(R.id.et_location)
    EditText etLocation;
    @Bind(R.id.tv_remove_guardarea)
    TextView tvRemoveGuardarea;

    private GroupGuardarea groupGuardarea;
    private UserGroup userGroup;
    /**
     * Held in map coordinates; set from the intent, from the last known location or from the
     * camera, and then replaced on every finished camera move.
     */
    private LatLng center;
    private AMap aMap;
    /**
     * Stays null until the first showFence call; until then seek bar changes only update the
     * label.
     */
    private Circle circle;
    private MarkerOptions markerOptions;
    private int radius = MIN_RADIUS;

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_fence);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            groupGuardarea = (GroupGuardarea) intent.getSerializableExtra("group_guardarea");
            userGroup = (UserGroup) intent.getSerializableExtra("group");
            // An existing fence with coordinates is converted from GPS to map coordinates;
            // otherwise the app's last location is used, which initMap replaces with the camera
            // target when it is null.
            if (CommonUtil.isNotNull(groupGuardarea) && CommonUtil.isNotNull(groupGuardarea.getLat())
                    && CommonUtil.isNotNull(groupGuardarea.getLon())) {
                center = MapHelper.convertGpsToAmap(this, new LatLng(groupGuardarea.getLat(), groupGuardarea.getLon()));
            } else {
                center = YSApp.instance.lastLatLng;
            }
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        configureToolbar(true, getString(R.string.title_fence));
        setLeftBackIcon();
        setRightText(getString(R.string.add), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveFence();
            }
        });
        ButterKnife.bind(this);
        // The address is filled only by reverse geocoding, never by typing.
        etLocation.setEnabled(false);
        tvRadius.setText(String.format("%d(m)", radius));
        seekBar.setMax(MAX_RADIUS);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Example: progress 200 gives 200 + 300 = 500 m, and the circle on the map is
                // resized to match.
                radius = progress + MIN_RADIUS;
                tvRadius.setText(String.format("%d(m)", radius));
                if (circle != null) {
                    circle.setRadius(radius);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // The map is initialised before the stored radius is applied; setProgress then fires the
        // listener, e.g. a stored 1000 m becomes progress 700, which sets radius back to 1000.
        initMap(savedInstanceState);
        if (CommonUtil.isNotNull(groupGuardarea)) {
            etFenceName.setText("" + groupGuardarea.getTitle());
            etFenceName.setSelection(etFenceName.getText().toString().length());
            seekBar.setProgress(groupGuardarea.getRadius().intValue() - MIN_RADIUS);
            tvRadius.setText(String.format("%d(m)", radius));
            etLocation.setText("" + groupGuardarea.getAddress());
            tvRemoveGuardarea.setVisibility(View.VISIBLE);
        } else {
            tvRemoveGuardarea.setVisibility(View.GONE);
        }
    }

    private void initMap(Bundle savedInstanceState) {
        mMapView = (MapView) findViewById(R.id.map);
        // MapView needs onCreate with the saved state before any other use; the later lifecycle
        // overrides complete this pairing.
        mMapView.onCreate(savedInstanceState);
        mMapView.getMap().getUiSettings().setZoomControlsEnabled(false);
        aMap = mMapView.getMap();
        // With no centre available, the map's current camera target becomes the centre, so center
        // is non-null when saveFence runs.
        if (CommonUtil.isNull(center)) {
            center = aMap.getCameraPosition().target;
        }
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(center, 16));
        // The fence is drawn only when a camera move finishes, so panning the map moves the fence
        // to the new view centre.
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                showFence(cameraPosition.target);
            }
        });
    }

    private void showFence(LatLng m) {
        // Clearing removes the previous circle and marker so each move leaves exactly one of each
        // on the map.
        aMap.clear();
        center = m;
        circle = aMap.addCircle(new CircleOptions().center(m).radius(radius).fillColor(Color.argb(64, 0, 0, 128))
                .strokeColor(Color.argb(128, 0, 0, 255)).strokeWidth(3));
        markerOptions = new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_sm_st_un))
                .position(m).draggable(true);
        aMap.addMarker(markerOptions);
        reverseGeocode(m);
    }

    private void reverseGeocode(LatLng latLng) {
        LatLonPoint llp = new LatLonPoint(latLng.latitude, latLng.longitude);
        GeocodeSearch geocodeSearch;
        try {
            geocodeSearch = new GeocodeSearch(this);
        } catch (AMapException e) {
            AmapErrorHandler.showAmapError(this, e.getErrorCode());
            return;
        }
        geocodeSearch.setOnGeocodeSearchListener(this);
        // Asks for addresses within 200 m of the point; the result arrives asynchronously in
        // onRegeocodeSearched.
        RegeocodeQuery regeocodeQuery = new RegeocodeQuery(llp, 200, "autonavi");
        geocodeSearch.getFromLocationAsyn(regeocodeQuery);
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
        // Only status 1000 with a non-null result and formatted address updates the field; any
        // other outcome is ignored silently.
        if (i == 1000 && regeocodeResult != null) {
            if (regeocodeResult.getRegeocodeAddress() != null && regeocodeResult.getRegeocodeAddress().getFormatAddress() != null) {
                // A fixed suffix is appended to the formatted address before it is shown.
                String address = regeocodeResult.getRegeocodeAddress().getFormatAddress() + "附近";
                etLocation.setText(address);
            }
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

    /**
     * An empty name blocks saving with a toast. Otherwise one request is built, and userGroup must
     * be non-null because its id is read unconditionally.
     */
    private void saveFence() {
        if (TextUtils.isEmpty(etFenceName.getText().toString())) {
            showLongToast(getString(R.string.fence_name_cannot_be_empty));
        } else {
            final IUserProvide userProvide = UserProvide.getInstance();
            GroupGuardareaReqModel model = new GroupGuardareaReqModel();
            // The id is sent only when editing an existing fence; without it the request carries
            // no id.
            if (CommonUtil.isNotNull(groupGuardarea)) {
                model.setId(groupGuardarea.getId());
            }
            model.setGroupId(userGroup.getId());
            model.setTitle(etFenceName.getText().toString());
            model.setAddress(etLocation.getText().toString());
            // The centre is converted with MapHelper.offsetLatLng before its latitude and
            // longitude are sent.
            LatLng latLng = MapHelper.offsetLatLng(center);
            model.setLat(latLng.latitude);
            model.setLon(latLng.longitude);
            model.setRadius((float) radius);
            model.setToken(YSApp.instance.getUserInfo().getToken());
            userProvide.saveGroupGuardarea(this, model, new OperationCallback() {
                @Override
                public void onSuccess(Object object) {
                    finishWithGroupGuardareaList(object);
                }

                @Override
                public void onFailure(Object errorEvent, Object object) {
                    if (CommonUtil.isNotNull(errorEvent)) {
                        showLongToast((String) errorEvent);
                    }
                }

                @Override
                public void onNetWorkError() {

                }
            }, true, getString(R.string.tip_processor_adding));
        }
    }

    /**
     * Sends the existing fence's id and group id with status 0; the link is visible only when a
     * fence was passed in, so groupGuardarea is non-null here.
     */
    @OnClick(R.id.tv_remove_guardarea)
    void removeGroupGuardarea() {
        final IUserProvide userProvide = UserProvide.getInstance();
        GroupGuardareaReqModel model = new GroupGuardareaReqModel();
        model.setId(groupGuardarea.getId());
        model.setGroupId(groupGuardarea.getGroupId());
        model.setToken(YSApp.instance.getUserInfo().getToken());
        model.setStatus(0);
        userProvide.saveGroupGuardarea(this, model, new OperationCallback() {
            @Override
            public void onSuccess(Object object) {
                finishWithGroupGuardareaList(object);
            }

            @Override
            public void onFailure(Object errorEvent, Object object) {
                if (CommonUtil.isNotNull(errorEvent)) {
                    showLongToast((String) errorEvent);
                }
            }

            @Override
            public void onNetWorkError() {

            }
        }, true, getString(R.string.tip_processor_removing));
    }

    /**
     * The success payload is cast to a list of fences and returned under "group_guardarea_list"; a
     * null payload leaves the activity open with no message.
     */
    private void finishWithGroupGuardareaList(Object object) {
        if (CommonUtil.isNotNull(object)) {
            ArrayList<GroupGuardarea> guardareas = (ArrayList<GroupGuardarea>) object;
            Intent intent = new Intent();
            intent.putExtra("group_guardarea_list", guardareas);
            setResult(RESULT_OK, intent);
            finish();
        }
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
        // The map is destroyed before unbinding, because unbind sets mMapView to null.
        mMapView.onDestroy();
        ButterKnife.unbind(this);
        super.onDestroy();
    }
}
