/*
 * Reads a start point, an end point and a city from the launching intent. It marks the two points
 * on an AMap map and starts an asynchronous bus route search between them. The first path in the
 * result fills the summary and step texts and is drawn as one polyline. initView reads startPoint
 * and endPoint, so initData must have run before it. The MapView receives every lifecycle call it
 * needs from the matching activity callback.
 */
package com.melterel.yswatches.ui.route;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteBusLineItem;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.amap.api.services.route.WalkStep;
import com.melterel.network.util.L;
import com.melterel.yswatches.BaseActivity;
import com.melterel.yswatches.R;
import com.melterel.yswatches.util.AmapErrorHandler;
import com.melterel.yswatches.util.MapHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 路线规划：从"start_point"到"end_point"（高德坐标）在"city"内的公交路线，画在地图上并显示方案
 */
public class RouteActivity extends BaseActivity implements RouteSearch.OnRouteSearchListener {

    private MapView mMapView;
    private AMap aMap;
    private TextView tvSummary;
    private TextView tvSteps;
    /**
     * This is null when the intent lacks the extra; it is passed unchanged to the route query and
     * to MapHelper.
     */
    private LatLonPoint startPoint;
    private LatLonPoint endPoint;
    /**
     * The city is passed to the bus query, which searches routes within that city.
     */
    private String city;

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_route);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            startPoint = intent.getParcelableExtra("start_point");
            endPoint = intent.getParcelableExtra("end_point");
            city = intent.getStringExtra("city");
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        configureToolbar(true, getString(R.string.title_route));
        setLeftBackIcon();
        hideRightButton();
        tvSummary = (TextView) findViewById(R.id.tv_route_summary);
        tvSteps = (TextView) findViewById(R.id.tv_route_steps);
        mMapView = (MapView) findViewById(R.id.route_map);
        // The MapView must get onCreate with the saved state before getMap and before any drawing.
        mMapView.onCreate(savedInstanceState);
        aMap = mMapView.getMap();
        aMap.getUiSettings().setZoomControlsEnabled(false);
        LatLng start = MapHelper.toLatLng(startPoint);
        LatLng end = MapHelper.toLatLng(endPoint);
        // The markers are placed before the search starts, so both ends stay visible even if the
        // search fails.
        aMap.addMarker(new MarkerOptions().position(start)
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_r_start)));
        aMap.addMarker(new MarkerOptions().position(end)
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_r_end)));
        // This first zoom fits only the two endpoints; drawBusPath zooms again to the whole route.
        MapHelper.zoomToLatLngs(mMapView, start, end);
        searchRoute();
    }

    private void searchRoute() {
        RouteSearch routeSearch;
        try {
            // If the constructor throws, the failure is shown and the method returns before the
            // progress HUD appears, so there is nothing to dismiss.
            routeSearch = new RouteSearch(this);
        } catch (AMapException e) {
            L.e("RouteSearch: " + e.getErrorMessage());
            showSearchFailed(e.getErrorCode());
            return;
        }
        routeSearch.setRouteSearchListener(this);
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startPoint, endPoint);
        // 公交路线按城市查询
        RouteSearch.BusRouteQuery query = new RouteSearch.BusRouteQuery(fromAndTo, RouteSearch.BusDefault, city, 0);
        // The HUD is dismissed in onBusRouteSearched, which is the only callback this query
        // triggers.
        showProgressHud(getString(R.string.tip_processor_finding));
        // The result arrives on the listener set above: onBusRouteSearched on this activity.
        routeSearch.calculateBusRouteAsyn(query);
    }

    private void showSearchFailed(int errorCode) {
        tvSummary.setText(R.string.route_search_failed);
        AmapErrorHandler.showAmapError(this, errorCode);
    }

    @Override
    public void onBusRouteSearched(BusRouteResult result, int errorCode) {
        // The HUD is dismissed before any check, so every return path clears it.
        dismissProgressHud();
        // 1000 表示查询成功，其他错误码交给AmapErrorHandler
        if (errorCode != 1000) {
            showSearchFailed(errorCode);
            return;
        }
        // A successful search with no paths shows a "no result" text instead of an error.
        if (result == null || result.getPaths() == null || result.getPaths().isEmpty()) {
            tvSummary.setText(R.string.route_no_result);
            return;
        }
        // Only the first path is shown and drawn; any other paths are ignored.
        BusPath path = result.getPaths().get(0);
        tvSummary.setText(MapHelper.formatBusPathSummary(path));
        tvSteps.setText(MapHelper.formatBusSteps(path));
        drawBusPath(path);
    }

    /**
     * 把方案中的步行段和公交段连成一条线
     */
    private void drawBusPath(BusPath path) {
        // Points are appended in travel order: the start point, then for each step its walking
        // polylines followed by its bus line polylines, then the end point. For example, a step
        // with two walk steps and one bus line adds the first walk, the second walk and then the
        // bus line. The ends join the route with straight segments.
        List<LatLng> points = new ArrayList<>();
        points.add(MapHelper.toLatLng(startPoint));
        for (BusStep step : path.getSteps()) {
            // A step can have no walking part, for example when one bus line follows another
            // directly; the null checks skip it.
            if (step.getWalk() != null && step.getWalk().getSteps() != null) {
                for (WalkStep walkStep : step.getWalk().getSteps()) {
                    points.addAll(MapHelper.toLatLngList(walkStep.getPolyline()));
                }
            }
            for (RouteBusLineItem busLine : step.getBusLines()) {
                points.addAll(MapHelper.toLatLngList(busLine.getPolyline()));
            }
        }
        points.add(MapHelper.toLatLng(endPoint));
        // The width is 12 pixels.
        aMap.addPolyline(new PolylineOptions().addAll(points).width(12).color(Color.parseColor("#3498F5")));
        // Zooming to every point keeps the whole route on screen, not just the endpoints.
        MapHelper.zoomToLatLngs(mMapView, points.toArray(new LatLng[points.size()]));
    }

    /**
     * This activity issues only bus queries, so the drive, walk and ride callbacks are left empty.
     */
    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {
    }

    @Override
    public void onRideRouteSearched(RideRouteResult result, int errorCode) {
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
        // The map is destroyed before the activity's own teardown.
        mMapView.onDestroy();
        super.onDestroy();
    }
}
