/*
 * Shows one alarm message on a map. initData reads a UserMessage from the intent and uses its
 * coordinates as the map position when both are present and nonzero. initView binds the views and
 * starts the map, which fires an asynchronous reverse geocode of that position. Only when the
 * address arrives are the avatar marker, camera move, optional guard-area circle and info panel
 * drawn. The navigation button sends the phone's last GPS fix and the alarm point, both converted
 * to map coordinates, to RouteActivity. The activity forwards its lifecycle callbacks to the map
 * view.
 */
package com.melterel.yswatches.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.melterel.network.entity.GroupGuardarea;
import com.melterel.network.entity.UserMessage;
import com.melterel.yswatches.BaseActivity;
import com.melterel.yswatches.R;
import com.melterel.yswatches.app.YSApp;
import com.melterel.yswatches.ui.route.RouteActivity;
import com.melterel.yswatches.util.AmapErrorHandler;
import com.melterel.yswatches.util.CommonUtil;
import com.melterel.yswatches.util.MapHelper;
import com.melterel.yswatches.util.BitmapLoader;
import com.melterel.yswatches.util.AppConfig;
import com.melterel.yswatches.util.TimeFormatUtils;
import com.melterel.yswatches.util.ImageUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;

public class SOSMapActivity extends BaseActivity implements
		AMap.OnMarkerClickListener, GeocodeSearch.OnGeocodeSearchListener {

	/**
	 * Used, and reverse-geocoded, when the message has no usable position. It holds raw GPS
	 * coordinates that are converted only when drawn.
	 */
	private LatLng position = new LatLng(39.91746, 116.396481); // 地图默认位置
	@Bind(R.id.map)
	MapView mMapView;
	/**
	 * Taken from mMapView in initMap, so it is null until initView has run.
	 */
	private AMap aMap;
	private Marker marker;
	private MarkerOptions markerOptions;

	@Bind(R.id.menu_view)View menuView;
	@Bind(R.id.tv_nick)TextView tvNick;
	@Bind(R.id.tv_content)TextView tvContent;
	@Bind(R.id.tv_alarm_time)TextView tvAlarmTime;
	@Bind(R.id.tv_location)TextView tvLocation;
	/**
	 * Read by the marker, the info panel, the position check and navigation.
	 */
	private UserMessage userMessage;

	@Override
	protected void setContentLayout() {
		setContentView(R.layout.activity_sosmap);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		Intent intent = getIntent();
		if (CommonUtil.isNotNull(intent)){
			userMessage = (UserMessage) intent.getSerializableExtra("user_message");
			// hasAlarmPosition dereferences userMessage, so it only runs after the extra has been
			// read.
			if (hasAlarmPosition()){
				position = new LatLng(userMessage.getLat(), userMessage.getLon());
			}
		}
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		configureToolbar(true,getString(R.string.title_message_detail));
		setLeftBackIcon();
		hideRightButton();
		// Binding comes before initMap, and initMap then looks the map view up again by the same
		// id.
		ButterKnife.bind(this);
		initMap(savedInstanceState);
	}

	private void initMap(Bundle savedInstanceState) {
		// 获取地图控件引用
		mMapView = (MapView) findViewById(R.id.map);
		// 在activity执行onCreate时执行mMapView.onCreate(savedInstanceState)设置地图生命周期
		mMapView.onCreate(savedInstanceState);
		mMapView.getMap().getUiSettings().setZoomControlsEnabled(false); // 不显示zoom缩放按钮
		mMapView.getMap().setOnMarkerClickListener(this);
		aMap = mMapView.getMap();
		// Runs last because the marker is drawn only from the geocode callback. A failed lookup
		// therefore leaves the map with no marker and no info panel.
		reverseGeocode();
	}

	private void showUserMarker(String address) {
		View markView;
		markView = getLayoutInflater().inflate(R.layout.mark_cicle_activate_view, null);
		CircleImageView profile_image = (CircleImageView) markView.findViewById(R.id.profile_image);
		String headUrl = userMessage.getHeadUrl();
		Bitmap avatarBitmap = BitmapLoader.loadBitmap(AppConfig.iconDir + File.separator+ ImageUtils.getFileName(headUrl)); // 获取对应图标
		profile_image.setImageBitmap(avatarBitmap);
		// position stays in GPS coordinates for the geocode query and is converted only for
		// display. The guard-area centre below is converted the same way.
		LatLng convert = MapHelper.convertGpsToAmap(this,position); // 坐标转换
		markerOptions = new MarkerOptions()
				.icon(BitmapDescriptorFactory.fromView(markView))
				.position(convert).draggable(true);
		marker = aMap.addMarker(markerOptions);
		// Zoom level 16 centres the camera closely on the converted alarm point.
		aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
				convert, 16));
		GroupGuardarea guardarea = userMessage.getGuardarea();
		// The circle is drawn only when the message carries a guard area. Its radius is in metres,
		// its fill alpha is 64 of 255 (about a quarter opaque) and its stroke alpha is 128 (about
		// half).
		if (CommonUtil.isNotNull(guardarea)){
			LatLng pos = new LatLng(guardarea.getLat(),guardarea.getLon());
			aMap.addCircle(new CircleOptions().center( MapHelper.convertGpsToAmap(this,pos))
					.radius( guardarea.getRadius().floatValue()).fillColor(Color.argb(64, 0, 0, 128))
					.strokeColor(Color.argb(128, 0, 0, 255))
					.strokeWidth(3));
		}

		showAlarmInfo(address);
	}

	private void showAlarmInfo(String address) {
		menuView.setVisibility(View.VISIBLE);
		// Concatenating with "" turns a null nickname or content into the text "null" rather than
		// failing.
		tvNick.setText(""+userMessage.getNickName());
		tvContent.setText(""+userMessage.getContent());
		tvContent.setCompoundDrawablePadding(10);
		// The subtype picks the icon: "in_fence" gives ic_msg_fi, "out_fence" gives ic_msg_ei, and
		// any other value, null included, gives the SOS icon. Calling equals on the literal keeps
		// a null subtype safe.
		if ("in_fence".equals(userMessage.getSubType())) {
			Drawable drawableFi = getResources().getDrawable(R.mipmap.ic_msg_fi);
			// setCompoundDrawables uses the drawable's own bounds, so without setBounds the icon
			// would have zero size and not show.
			drawableFi.setBounds(0, 0, drawableFi.getMinimumWidth(), drawableFi.getMinimumHeight());
			tvContent.setCompoundDrawables(drawableFi, null, null, null);
		} else if ("out_fence".equals(userMessage.getSubType())) {
			Drawable drawableEi = getResources().getDrawable(R.mipmap.ic_msg_ei);
			drawableEi.setBounds(0, 0, drawableEi.getMinimumWidth(), drawableEi.getMinimumHeight());
			tvContent.setCompoundDrawables(drawableEi, null, null, null);
		}else {
			Drawable drawableSos = getResources().getDrawable(R.mipmap.ic_msg_sos);
			drawableSos.setBounds(0, 0, drawableSos.getMinimumWidth(), drawableSos.getMinimumHeight());
			tvContent.setCompoundDrawables(drawableSos, null, null, null);
		}
		tvLocation.setText(address);
		tvAlarmTime.setText(TimeFormatUtils.formatOccurrenceTime(userMessage));
	}

	private void reverseGeocode() {
		LatLonPoint latLonPoint = new LatLonPoint(
				position.latitude, position.longitude);
		GeocodeSearch geocodeSearch;
		try {
			geocodeSearch = new GeocodeSearch(this);
		} catch (AMapException e) {
			AmapErrorHandler.showAmapError(this, e.getErrorCode());
			return;
		}
		geocodeSearch.setOnGeocodeSearchListener(this);
		// 逆地理编码查询条件：逆地理编码查询的地理坐标点、查询范围、坐标类型。
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
				GeocodeSearch.GPS);
		// The reply arrives later through onRegeocodeSearched on this activity, which was
		// registered as the listener above.
		geocodeSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
	}

	@Override
	public void onGeocodeSearched(GeocodeResult arg0, int arg1) {

	}

	@Override
	public void onRegeocodeSearched(final RegeocodeResult result, int rCode) {
		// Proceeds only when rCode equals 1000 and the views are still bound. Any other code, or a
		// result without a formatted address, is dropped with no message.
		if (rCode == 1000 && menuView != null) {
			if (result != null && result.getRegeocodeAddress() != null
					&& result.getRegeocodeAddress().getFormatAddress() != null) {
				// The formatted address gets a fixed suffix before it is shown in tvLocation.
				String addressName = result.getRegeocodeAddress()
						.getFormatAddress() + "附近";
				showUserMarker(addressName);
			}
		}
	}

	/**
	 * A latitude or longitude that is missing or exactly 0 counts as no position.
	 */
	private boolean hasAlarmPosition() {
		return CommonUtil.isNotNull(userMessage.getLon())&&userMessage.getLon()!=0&&CommonUtil.isNotNull(userMessage.getLat())&&userMessage.getLat()!=0;
	}

	@OnClick(R.id.tv_navigation)void navigation(){
		// The user's own fix is checked first, so with no fix the toast about the alarm position
		// never appears.
		if (YSApp.instance.lastGpsMessage == null){
			showLongToast("无法获取您的位置,暂时不能进行导航");
			return;
		}
		Intent intent = new Intent(this, RouteActivity.class);
		LatLng start = MapHelper.convertGpsToAmap(this,new LatLng(YSApp.instance.lastGpsMessage.getLatitude(),YSApp.instance.lastGpsMessage.getLongitude()));
		if (!hasAlarmPosition()){
			showLongToast("无法获取报警位置,暂时不能进行导航");
			return;
		}
		// Both ends go through the same GPS-to-map conversion and are sent as LatLonPoint extras
		// together with the city of the last fix.
		LatLng end = MapHelper.convertGpsToAmap(this,new LatLng(userMessage.getLat(),userMessage.getLon()));
		intent.putExtra("start_point", new LatLonPoint(start.latitude,start.longitude));
		intent.putExtra("end_point", new LatLonPoint(end.latitude,end.longitude));
		intent.putExtra("city",YSApp.instance.lastGpsMessage.getCity());
		startActivity(intent);
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Returning false leaves the map's default marker-click handling in place.
		return false;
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
		// The map view is destroyed before unbind, because unbind nulls mMapView.
		mMapView.onDestroy();
		ButterKnife.unbind(this);
	}
}
