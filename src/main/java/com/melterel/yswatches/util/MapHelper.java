/*
 * Places device and group-member avatar markers on an AMap map, moves them on live GPS updates,
 * draws recorded tracks, and formats route text, distances and durations for display. Coordinates
 * stored on DeviceInfo, GroupMember and track entries are raw GPS, and every method here except
 * addDeviceMarkers passes them through convertGpsToAmap before they reach the map, while
 * offsetLatLng gives an approximate reverse. Markers that carry a device or member object are
 * recorded per map in objectMarkers, so updateDeviceMarker, updateGroupMarker and
 * replaceGroupMemberMarker can find them by id. The async add, show and draw methods clear the map
 * first, so each wipes what another drew, while replaceGroupMemberMarker and the update methods
 * work on what is already there.
 */
package com.melterel.yswatches.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Point;
import android.text.Html;
import android.text.Spanned;
import android.util.Pair;
import android.view.View;
import android.widget.EditText;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.utils.SpatialRelationUtil;
import com.amap.api.maps.utils.overlay.SmoothMoveMarker;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.RouteBusLineItem;
import com.amap.api.services.route.RouteRailwayItem;
import com.melterel.network.entity.DeviceInfo;
import com.melterel.network.entity.GroupMember;
import com.melterel.network.entity.TrackBean;
import com.melterel.network.entity.TrackLocation;
import com.melterel.network.util.L;
import com.melterel.tcp.netty.vo.GpsMessage;
import com.melterel.yswatches.R;

import de.hdodenhof.circleimageview.CircleImageView;

import org.kymjs.kjframe.utils.StringUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 地图类扩展
 * 
 */
public class MapHelper {
	
	/**
	 * Hex color strings in the form that wrapFontColor inserts directly as the font color
	 * attribute.
	 */
	public static final String COLOR_BLACK = "#000000";
    public static final String COLOR_GRAY = "#808080";
    
    /**
     * One shared zero-saturation filter, set on the avatar of each group member whose online flag
     * is not 1, and replaced by a null filter for online members.
     */
    private static ColorMatrixColorFilter grayFilter;
    static {
        // Built once when the class loads, so every marker inflation reuses the same filter
        // instead of building a new matrix.
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        grayFilter = new ColorMatrixColorFilter(cm);
    }

    /**
     * The markers placed here with a device or member object, per map. AMap's getMapScreenMarkers
     * lists only the markers inside the visible region, so lookups by id go through these.
     */
    private static final Map<AMap, List<Marker>> objectMarkers = new WeakHashMap<AMap, List<Marker>>();

    /** The kept markers of this map that are still on it, in the order they were added. */
    private static List<Marker> objectMarkers(AMap aMap) {
        // The list is created lazily on first use for a map; the WeakHashMap key lets the entry go
        // once the AMap itself is no longer referenced.
        List<Marker> markers = objectMarkers.get(aMap);
        if (markers == null) {
            markers = new ArrayList<Marker>();
            objectMarkers.put(aMap, markers);
        }
        // Pruning on every access drops markers that report isRemoved, such as one removed by
        // replaceGroupMemberMarker, so callers iterate only live markers and the list does not
        // keep growing across redraws.
        for (Iterator<Marker> it = markers.iterator(); it.hasNext(); ) {
            if (it.next().isRemoved()) {
                it.remove();
            }
        }
        return markers;
    }

    /**
     * gps坐标转高德地图坐标
     * 
     * @param latlng
     * @return
     */
    public static LatLng convertGpsToAmap(Context context, LatLng latlng) {
        // A new converter is built per call with the given context; the input is declared as GPS
        // and the returned LatLng is in the map's own coordinate system, the form every marker
        // position and camera target here needs.
        CoordinateConverter converter = new CoordinateConverter(context);
        // CoordType.GPS 待转换坐标类型
        converter.from(CoordinateConverter.CoordType.GPS);
        // latlng 待转换坐标点
        converter.coord(latlng);
        // 执行转换操作
        LatLng desLatLng = converter.convert();
        return desLatLng;
    }

    /**
     * Adds a plain circle marker per device synchronously, without clearing the map, without an
     * avatar image and without coordinate conversion, and returns the markers keyed by device id.
     * Two devices with the same id both stay on the map and in the kept list, but the returned map
     * keeps only the later one. A null or empty list yields an empty map rather than null.
     */
    public static Map<String, Marker> addDeviceMarkers(MapView mapView,
            final Activity activity, List<DeviceInfo> infos) {
        Map<String, Marker> markers = new HashMap<String, Marker>();
        if (infos == null || infos.isEmpty()) {
            return markers;
        }
        // 地图上添加标记
        Double lat = new Double(22.548515);
        Double lng = new Double(114.066112);
        // i counts every device, not only those missing coordinates, so a device without a
        // position at list position i gets the base plus 0.02*i on both axes: the third device, if
        // missing, sits at 22.608515, 114.126112.
        int i = 1;
        for (final DeviceInfo info : infos) {
            LatLng latLng;
            if (info.getLat() == null || info.getLon() == null) {
                latLng = new LatLng(lat.doubleValue() + 0.02 * i,
                        lng.doubleValue() + 0.02 * i);
                // The fallback is written back into the DeviceInfo, so later zoomToDevices calls
                // include it in the bounds.
                info.setLat(lat.doubleValue() + 0.02 * i);
                info.setLon(lng.doubleValue() + 0.02 * i);
            } else {
                latLng = new LatLng(info.getLat().doubleValue(), info.getLon()
                        .doubleValue());
            }
            ++i;
            final AMap aMap = mapView.getMap();
            View view = activity.getLayoutInflater().inflate(
                    R.layout.mark_cicle_view, null);
            MarkerOptions options = new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromView(view))
                    .position(latLng).draggable(true);
            Marker marker = aMap.addMarker(options);
            // Each marker carries its DeviceInfo as object and is recorded in objectMarkers, which
            // is how updateDeviceMarker finds it by device id later.
            marker.setObject(info);
            objectMarkers(aMap).add(marker);
            markers.put(info.getDeviceId(), marker);
        }
        return markers;
    }

    /**
     * Clears the map, then starts one avatar load per device and adds that device's marker only
     * inside the listener, so it always returns null and a selected device's marker reaches the
     * caller through callback instead. When several devices are selected, each one animates the
     * camera to zoom 14 and calls back, so the last listener call decides the final view. A null
     * or empty list leaves the map cleared and empty.
     */
    public static Marker addDeviceMarkersAsync(MapView mapView,
            final Activity activity, List<DeviceInfo> infos, MarkerCallback callback) {
        final AMap aMap = mapView.getMap();
        aMap.clear();// 先清空地图
        
        if (infos == null || infos.isEmpty()) {
            return null;
        }
        // 地图上添加标记
        Double lat = new Double(22.548515);
        Double lng = new Double(114.066112);
        int i = 1;
        for (final DeviceInfo info : infos) {
            LatLng latLng;
            if (info.getLat() == null || info.getLon() == null) {
                latLng = new LatLng(lat.doubleValue() + 0.02 * i,
                        lng.doubleValue() + 0.02 * i);
                info.setLat(lat.doubleValue() + 0.02 * i);
                info.setLon(lng.doubleValue() + 0.02 * i);
            } else {
                latLng = new LatLng(info.getLat().doubleValue(), info.getLon()
                        .doubleValue());
            }
            // Unlike addDeviceMarkers, the position, fallback included, is converted from GPS
            // here; the DeviceInfo keeps the unconverted value.
            latLng = convertGpsToAmap(activity, latLng);
            ++i;
            final String url = info.getDeviceHeadurl();
            String savePath = null;
            if (!StringUtils.isEmpty((CharSequence) url)) {// 头像地址不为空时设置本地保存路径
                savePath = AppConfig.iconDir + File.separator
                        + ImageUtils.getFileName(url);
            }
            // Copied into a final local because the anonymous listener can capture only final or
            // effectively final values, and latLng is reassigned above.
            final LatLng latLngFinal = latLng;
            // When the url is empty, savePath stays null and both are handed to ImageUtils as they
            // are.
            ImageUtils.loadBitmapToFile(activity, url, savePath,
                    new ImageUtils.ImageLoadListener() {
                        @Override
                        public void onBitmapReady(final Bitmap bitmap) {
                            View view;
                            // Selected devices use the activate layout; both layouts must contain
                            // a CircleImageView with id profile_image, which the cast below relies
                            // on.
                            if(info.isSelected()){
                            	view = activity.getLayoutInflater()
                                        .inflate(R.layout.mark_cicle_activate_view, null);
                            }else{
                            	 view = activity.getLayoutInflater()
                                         .inflate(R.layout.mark_cicle_view, null);
                            }
                            CircleImageView imageView = (CircleImageView) view
                                    .findViewById(R.id.profile_image);
                            // A null bitmap still yields a marker, showing whatever image the
                            // layout itself defines.
                            if (bitmap != null) {
                                imageView.setImageBitmap(bitmap);
                            }
                            MarkerOptions options = new MarkerOptions()
                                    .icon(BitmapDescriptorFactory.fromView(view))
                                    .position(latLngFinal).draggable(true);
                            Marker marker = aMap.addMarker(options);
                            marker.setObject(info);
                            objectMarkers(aMap).add(marker);
                            //如果是展开状态，就以中心点选中
                            if(info.isSelected()){
                            	// The callback is optional; the camera still centers on the
                            	// selected marker at zoom 14 without it.
                            	if(callback != null){
                                    callback.onMarkerReady(marker);
                            	}
                            	aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLngFinal, 14));
                            }
                        }
                    });
            // Logged when the load is started, before the marker exists.
            L.e("nick = " + info.getDeviceNick());
        }
        return null;
    }

    /**
     * Works like addDeviceMarkersAsync for group members, with three differences: members whose
     * share flag is 0 are skipped entirely, the fallback step is 0.002 instead of 0.02, and the
     * avatar is grayed unless the member is online. It always returns null; the selected member's
     * marker arrives through callback.
     */
    public static Marker addGroupMarkersAsync(MapView mapView,
            final Activity activity, List<GroupMember> infos, MarkerCallback callback) {
        final AMap aMap = mapView.getMap();
        aMap.clear();// 先清空地图
        
        if (infos == null || infos.isEmpty()) {
            return null;
        }
        // 地图上添加标记
        Double lat = new Double(22.548515);
        Double lng = new Double(114.066112);
        int i = 1;
        for (final GroupMember info : infos) {
        	// getShareLocation must be non-null. Skipping happens before ++i, so i counts only
        	// sharing members: if the first member does not share and the second has no position,
        	// the second gets the base plus 0.002, at 22.550515, 114.068112.
        	if(info.getShareLocation().intValue()==0){
        		continue;
        	}
           	
            LatLng latLng;
            if (info.getLat() == null || info.getLon() == null) {
                latLng = new LatLng(lat.doubleValue() + 0.002 * i,
                        lng.doubleValue() + 0.002 * i);
                info.setLat(lat.doubleValue() + 0.002 * i);
                info.setLon(lng.doubleValue() + 0.002 * i);
            } else {
                latLng = new LatLng(info.getLat().doubleValue(), info.getLon()
                        .doubleValue());
            }
            latLng = convertGpsToAmap(activity, latLng);
            ++i;
            final String url = info.getHeadUrl();
            String savePath = null;
            if (!StringUtils.isEmpty((CharSequence) url)) {// 头像地址不为空时设置本地保存路径
                savePath = AppConfig.iconDir + File.separator
                        + ImageUtils.getFileName(url);
            }
            // type 1 selects the _t variants of the normal and activate layouts; any other value
            // uses the plain ones.
            final int type = info.getType();
            final LatLng latLngFinal = latLng;
            ImageUtils.loadBitmapToFile(activity, url, savePath,
                    new ImageUtils.ImageLoadListener() {
                        @Override
                        public void onBitmapReady(final Bitmap bitmap) {
                            View view;
                            if(info.isSelected()){
                            	if(type==1){
                            		view = activity.getLayoutInflater()
                                			.inflate(R.layout.mark_cicle_activate_view_t, null);
                            	}else{
                            		view = activity.getLayoutInflater()
                                 			.inflate(R.layout.mark_cicle_activate_view, null);
                            	}
                            }else{
                            	if(type==1){
                            		view = activity.getLayoutInflater()
                                			.inflate(R.layout.mark_cicle_view_t, null);
                            	}else{
		                           view = activity.getLayoutInflater()
                                       .inflate(R.layout.mark_cicle_view, null);
                            	}
                            }
                            CircleImageView imageView = (CircleImageView) view
                                    .findViewById(R.id.profile_image);
                            if (bitmap != null) {
                                imageView.setImageBitmap(bitmap);
                            }
                            // Only online == 1 clears the filter; null or any other value grays
                            // the avatar through the shared grayFilter.
                            if(info.getOnline()!=null&&info.getOnline().intValue()==1){//在线
                            	imageView.setColorFilter(null);
                            }else{//离线
                            	imageView.setColorFilter(grayFilter); 
                            }
                            MarkerOptions options = new MarkerOptions()
                                    .icon(BitmapDescriptorFactory.fromView(view))
                                    .position(latLngFinal).draggable(true);
                            Marker marker = aMap.addMarker(options);
                            // The GroupMember object on the marker is what
                            // replaceGroupMemberMarker and updateGroupMarker match ids against.
                            marker.setObject(info);
                            objectMarkers(aMap).add(marker);
                            //如果是展开状态，就以中心点选中
                            if(info.isSelected()){
                            	if(callback!=null){
                                    callback.onMarkerReady(marker);
                            	}
                            	aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLngFinal, 14));
                            }
                        }
                    });
            L.e("nick = " + info.getNickName());
        }
        return null;
    }

	/**
	 * Clears the map and shows just one member, always with the activate layout whatever
	 * isSelected says, then centers the camera on it at zoom 14 and calls back with its marker. A
	 * member that does not share location leaves the map empty and the callback is never called.
	 * Without coordinates it falls back to the base plus 0.002, the same spot addGroupMarkersAsync
	 * gives its first such member.
	 */
	public static void showGroupMemberMarker(MapView mapView, final Activity activity,
			final GroupMember member, MarkerCallback callback) {
		final AMap aMap = mapView.getMap();
		aMap.clear();// 先清空地图
		
		if(member.getShareLocation().intValue()==0){
    		return;
    	}
       	
        LatLng latLng;
        // 地图上添加标记
        Double lat = new Double(22.548515);
        Double lng = new Double(114.066112);
        if (member.getLat() == null || member.getLon() == null) {
            latLng = new LatLng(lat.doubleValue() + 0.002,
                   lng.doubleValue() + 0.002);
            member.setLat(lat.doubleValue() + 0.002);
            member.setLon(lng.doubleValue() + 0.002);
        } else {
            latLng = new LatLng(member.getLat().doubleValue(), member.getLon()
                    .doubleValue());
        }
        latLng = convertGpsToAmap(activity, latLng);
        final String url = member.getHeadUrl();
        String savePath = null;
        if (!StringUtils.isEmpty((CharSequence) url)) {// 头像地址不为空时设置本地保存路径
            savePath = AppConfig.iconDir + File.separator
                    + ImageUtils.getFileName(url);
        }
        final int type = member.getType();
        final LatLng latLngFinal = latLng;
        ImageUtils.loadBitmapToFile(activity, url, savePath,
                new ImageUtils.ImageLoadListener() {
                    @Override
                    public void onBitmapReady(final Bitmap bitmap) {
                        View view;
                        if(type==1){
                    		view = activity.getLayoutInflater()
                        			.inflate(R.layout.mark_cicle_activate_view_t, null);
                    	}else{
                    		view = activity.getLayoutInflater()
                         			.inflate(R.layout.mark_cicle_activate_view, null);
                    	}
                        CircleImageView imageView = (CircleImageView) view
                                .findViewById(R.id.profile_image);
                        if (bitmap != null) {
                            imageView.setImageBitmap(bitmap);
                        }
                        if(member.getOnline()!=null&&member.getOnline().intValue()==1){//在线
                        	imageView.setColorFilter(null);
                        }else{//离线
                        	imageView.setColorFilter(grayFilter); 
                        }
                        MarkerOptions options = new MarkerOptions()
                                .icon(BitmapDescriptorFactory.fromView(view))
                                .position(latLngFinal).draggable(true);
                        Marker marker = aMap.addMarker(options);
                        marker.setObject(member);
                        objectMarkers(aMap).add(marker);
                        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLngFinal, 14));
                        // Unlike the list methods, the callback fires for this member whether or
                        // not it is selected.
                        if(callback!=null){
                    		callback.onMarkerReady(marker);
                    	}
                    }
                });
        L.e("nick = " + member.getNickName());

    }
	
	/**
	 * Swaps one member's marker in place without clearing the map: it removes the first kept
	 * marker whose GroupMember id matches and asynchronously adds a fresh one built as in
	 * addGroupMarkersAsync. It has no fallback for missing coordinates, so getLat and getLon must
	 * be non-null, and it never moves the camera. It returns null; callback runs only when the
	 * member is selected.
	 */
	public static Marker replaceGroupMemberMarker(MapView mapView, final Activity activity,
			final GroupMember member, final MarkerCallback callback) {
		final AMap aMap = mapView.getMap();
		// A member that stopped sharing returns here before the old marker is looked up, so any
		// previous marker for it stays on the map.
		if(member.getShareLocation().intValue()==0){
    		return null;
    	}
       	
        LatLng latLng;
        latLng = new LatLng(member.getLat().doubleValue(), member.getLon()
                .doubleValue());
        latLng = convertGpsToAmap(activity, latLng);
        
        //先找到以前的标记删掉
        List<Marker> aMarkers =  objectMarkers(aMap);
		for(int i=0;i<aMarkers.size();i++){
			Marker marker = aMarkers.get(i);
			Object getObject =  marker.getObject();
			// A kept marker whose object is null is skipped.
			if(getObject==null){//假的marker,不做处理...
				continue;
			}
			GroupMember groupMember = (GroupMember)getObject;
			// Ids are compared with equals, so each kept member's getId must be non-null.
			if(groupMember.getId().equals(member.getId())){
				marker.remove();
				// Only the first match is removed; if an earlier call left two markers for the
				// same id, the second one stays.
				break;
			}
		}

        final String url = member.getHeadUrl();
        String savePath = null;
        if (!StringUtils.isEmpty((CharSequence) url)) {// 头像地址不为空时设置本地保存路径
            savePath = AppConfig.iconDir + File.separator
                    + ImageUtils.getFileName(url);
        }
        final int type = member.getType();
        final LatLng latLngFinal = latLng;
        // The old marker is already gone when the load starts, so until the listener runs the
        // member has no marker on the map.
        ImageUtils.loadBitmapToFile(activity, url, savePath,
                new ImageUtils.ImageLoadListener() {
                    @Override
                    public void onBitmapReady(final Bitmap bitmap) {
                        View view;
                        if(member.isSelected()){
                        	if(type==1){
                        		view = activity.getLayoutInflater()
                            			.inflate(R.layout.mark_cicle_activate_view_t, null);
                        	}else{
                        		view = activity.getLayoutInflater()
                             			.inflate(R.layout.mark_cicle_activate_view, null);
                        	}
                        }else{
                        	if(type==1){
                        		view = activity.getLayoutInflater()
                            			.inflate(R.layout.mark_cicle_view_t, null);
                        	}else{
	                           view = activity.getLayoutInflater()
                                   .inflate(R.layout.mark_cicle_view, null);
                        	}
                        }
                        CircleImageView imageView = (CircleImageView) view
                                .findViewById(R.id.profile_image);
                        if (bitmap != null) {
                            imageView.setImageBitmap(bitmap);
                        }
                        if(member.getOnline()!=null&&member.getOnline().intValue()==1){//在线
                        	imageView.setColorFilter(null);
                        }else{//离线
                        	imageView.setColorFilter(grayFilter); 
                        }
                        MarkerOptions options = new MarkerOptions()
                                .icon(BitmapDescriptorFactory.fromView(view))
                                .position(latLngFinal).draggable(true);
                        Marker marker = aMap.addMarker(options);
                        marker.setObject(member);
                        // Recording the new marker lets a later replacement or updateGroupMarker
                        // find it.
                        objectMarkers(aMap).add(marker);
                        //如果是展开状态，就以中心点选中
                        if(member.isSelected()){
                        	if(callback!=null){
                                callback.onMarkerReady(marker);
                        	}
                        }

                    }
                });
        return  null;
    }

    /**
     * Redraws the bitmap through a zero-saturation paint onto a new RGB_565 bitmap of the same
     * size and returns that copy, leaving the input untouched. RGB_565 has no alpha channel, so
     * the copy cannot keep the source's transparency. The elapsed time in milliseconds is logged
     * through L.
     */
    public static Bitmap toGrayscale(Bitmap bmpOriginal) {
    	long t1= System.currentTimeMillis();
        int height = bmpOriginal.getHeight();
        int width = bmpOriginal.getWidth();

        Bitmap bmpGrayscale = Bitmap.createBitmap(width, height,
                Bitmap.Config.RGB_565);
        Canvas c = new Canvas(bmpGrayscale);
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        paint.setColorFilter(f);

        // 用该paint对Bitmap进行重绘，从而获取灰度图像
        c.drawBitmap(bmpOriginal, 0, 0, paint);

        long t2= System.currentTimeMillis();
        long t = t2-t1;
        L.e("黑白图片时间:"+t+"(ms)");

        return bmpGrayscale;
    }

    /**
     * Animates the camera to fit all given points with 150 pixels of padding; a null or empty
     * argument leaves the camera as it is. The points are used as given, with no GPS conversion.
     */
    public static void zoomToLatLngs(MapView mapView, LatLng... latLngs) {
        if (latLngs == null || latLngs.length == 0) {
            return;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng latLng : latLngs) {
            builder = builder.include(latLng);
        }
        CameraUpdate update = CameraUpdateFactory.newLatLngBounds(
                builder.build(), 150);
        if (update != null) {
            mapView.getMap().animateCamera(update);
        }
    }

    /**
     * Fits the camera around every device that has both coordinates, converted from GPS first,
     * with 50 pixels of padding; devices lacking either value are left out of the bounds.
     */
    public static void zoomToDevices(MapView mapView, Activity activity,
            List<DeviceInfo> infos) {
        if (infos == null || infos.isEmpty()) {
            return;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (DeviceInfo info : infos) {
            if (info.getLat() == null || info.getLon() == null) {
                continue;
            }
            LatLng latLng = new LatLng(info.getLat(), info.getLon());
            builder = builder.include(convertGpsToAmap(activity, latLng));
        }
        CameraUpdate update = CameraUpdateFactory.newLatLngBounds(
                builder.build(), 50);
        if (update != null) {
            mapView.getMap().animateCamera(update);
        }
    }

    /**
     * Same as zoomToDevices for group members, but with 150 pixels of padding and without checking
     * the share flag, so non-sharing members with stored coordinates still widen the bounds.
     */
    public static void zoomToGroupMembers(MapView mapView, Activity activity,
            List<GroupMember> infos) {
        if (infos == null || infos.isEmpty()) {
            return;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (GroupMember info : infos) {
            if (info.getLat() == null || info.getLon() == null) {
                continue;
            }
            LatLng latLng = new LatLng(info.getLat(), info.getLon());
            builder = builder.include(convertGpsToAmap(activity, latLng));
        }
        CameraUpdate update = CameraUpdateFactory.newLatLngBounds(
                builder.build(), 150);
        if (update != null) {
            mapView.getMap().animateCamera(update);
        }
    }

    /**
     * Moves the marker of the device whose id equals the message's sensor id to the converted
     * position; only the first matching kept marker moves. The camera recenters at zoom 14 only
     * when the new position falls outside the visible bounds, so a device moving within view does
     * not shift the map. Each kept marker's object is cast to DeviceInfo, so this map's kept
     * markers must hold only DeviceInfo objects or none.
     */
    public static void updateDeviceMarker(Context context, MapView mapView,
            GpsMessage gpsMessage, Point clickPoint) {
        final AMap aMap = mapView.getMap();
        List<Marker> markers = objectMarkers(aMap);
        for (int i = 0; i < markers.size(); i++) {
            Marker marker = markers.get(i);
            DeviceInfo obj = (DeviceInfo) marker.getObject();
            // Markers without an object are passed over; getDeviceId must be non-null for the
            // others.
            if (obj == null || !obj.getDeviceId().equals(gpsMessage.getSensorId())) {
                continue;
            }
            LatLng srcLatlng = convertGpsToAmap(context, new LatLng(gpsMessage.getLoc().getLat(), gpsMessage.getLoc()
                    .getLon()));
            // The marker gets the converted position while the DeviceInfo keeps the raw GPS value,
            // matching how the add methods store coordinates and convert at draw time.
            marker.setPosition(srcLatlng);
            obj.setLat(gpsMessage.getLoc().getLat());
            obj.setLon(gpsMessage.getLoc().getLon());
            if (!mapView.getMap().getProjection().getVisibleRegion().latLngBounds.contains(srcLatlng)) {
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(srcLatlng, 14));
            }
            break;
        }
    }

    /**
     * Mirror of updateDeviceMarker for group members, matching GroupMember.getId against the
     * sensor id; the kept markers here must hold GroupMember objects or none.
     */
    public static void updateGroupMarker(Context context, MapView mapView,
            GpsMessage gpsMessage, Point clickPoint) {
        final AMap aMap = mapView.getMap();
        List<Marker> markers = objectMarkers(aMap);
        for (int i = 0; i < markers.size(); i++) {
            Marker marker = markers.get(i);
            GroupMember obj = (GroupMember) marker.getObject();
            if (obj == null || !obj.getId().equals(gpsMessage.getSensorId())) {
                continue;
            }
            LatLng srcLatlng = convertGpsToAmap(context, new LatLng(gpsMessage.getLoc().getLat(), gpsMessage.getLoc()
                    .getLon()));
            marker.setPosition(srcLatlng);
            obj.setLat(gpsMessage.getLoc().getLat());
            obj.setLon(gpsMessage.getLoc().getLon());
            if (!mapView.getMap().getProjection().getVisibleRegion().latLngBounds.contains(srcLatlng)) {
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(srcLatlng, 14));
            }
            break;
        }
    }

    /**
     * Clears the map, converts each track point from GPS, fits the camera with 50 pixels of
     * padding and draws a dotted 7-pixel line, then flat markers: a start icon on the first point,
     * an end icon on the last and a point icon on each one between. For five points, index 0 gets
     * the start icon, 4 the end icon and 1 to 3 the point icon; for one point start and end
     * coincide.
     */
    public static void drawTrackLocations(MapView mapView, Context context, List<TrackLocation> trackLocs) {
        mapView.getMap().clear();// 先清空地图
        if (trackLocs == null || trackLocs.isEmpty()) {
            return;
        }

        List<LatLng> points = new ArrayList<LatLng>();
        L.e("points size = " + trackLocs.size());
        for (TrackLocation loc : trackLocs) {
            points.add(convertGpsToAmap(context,
                    new LatLng(loc.getLat(), loc.getLon())));
        }

        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        // Any exception while widening the bounds is swallowed, and the bounds built from whatever
        // was included still go to the camera.
        try {
            for (LatLng latLng : points) {
                builder = builder.include(latLng);
            }
        } catch (Exception e) {
        }
        CameraUpdate update = CameraUpdateFactory.newLatLngBounds(
                builder.build(), 50);
        if (update != null) {
            mapView.getMap().animateCamera(update);
        }

        PolylineOptions polylineOptions = new PolylineOptions()
                .width(7)
                .color(Color.parseColor("#3498F5"))
                .setDottedLine(true)
                .addAll(points);
        mapView.getMap().addPolyline(polylineOptions);

        // 增强展示效果，给起始点和终点添加自定义 marker。
        MarkerOptions startMarker = new MarkerOptions();
        // Index 0 is always present here because the null or empty case returned above.
        startMarker.position(points.get(0));
        startMarker.draggable(false);
        startMarker.icon(BitmapDescriptorFactory
                .fromBitmap(BitmapFactory.decodeResource(
                        context.getResources(), R.mipmap.ic_r_start)));

        // 设置 marker 是否平贴地图，如果设置为 true,marker
        // 的标注图片会平贴在地图上，否则marker标注点图标始终面向屏幕。
        startMarker.setFlat(true);
        mapView.getMap().addMarker(startMarker);

        MarkerOptions endMarker = new MarkerOptions();
        endMarker.position(points.get(points.size() - 1));
        endMarker.draggable(false);
        endMarker.icon(BitmapDescriptorFactory
                .fromBitmap(BitmapFactory.decodeResource(
                        context.getResources(), R.mipmap.ic_r_end)));
        endMarker.setFlat(true);
        mapView.getMap().addMarker(endMarker);

        // The bound points.size() - 2 excludes both ends; with one or two points the loop does not
        // run, so no middle markers are added.
        for (int i = 1; i <= points.size() - 2; i++) {
            MarkerOptions option = new MarkerOptions();
            option.position(points.get(i));
            option.draggable(false);
            option.icon(BitmapDescriptorFactory
                    .fromBitmap(BitmapFactory.decodeResource(
                            context.getResources(), R.mipmap.ic_point)));
            option.setFlat(true);
            mapView.getMap().addMarker(option);
        }
    }

    /**
     * Same drawing as drawTrackLocations for TrackBean entries; the only difference is the camera,
     * which animates over 500 milliseconds with no completion callback.
     */
    public static void drawTrackBeans(MapView mapView, Context context, List<TrackBean> trackLocs) {
        mapView.getMap().clear();// 先清空地图
        if (trackLocs == null || trackLocs.isEmpty()) {
            return;
        }

        List<LatLng> points = new ArrayList<LatLng>();
        L.e("points size = " + trackLocs.size());
        for (TrackBean loc : trackLocs) {
            points.add(convertGpsToAmap(context, new LatLng(loc.getLat(), loc.getLon())));
        }

        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        try {
            for (LatLng latLng : points) {
                builder = builder.include(latLng);
            }
        } catch (Exception e) {
        }
        CameraUpdate update = CameraUpdateFactory.newLatLngBounds(
                builder.build(), 50);
        if (update != null) {
            mapView.getMap().animateCamera(update, 500, null);
        }

        PolylineOptions polylineOptions = new PolylineOptions()
                .width(7)
                .color(Color.parseColor("#3498F5"))
                .setDottedLine(true)
                .addAll(points);
        mapView.getMap().addPolyline(polylineOptions);

        // 增强展示效果，给起始点和终点添加自定义 marker。
        MarkerOptions startMarker = new MarkerOptions();
        startMarker.position(points.get(0));
        startMarker.draggable(false);
        startMarker.icon(BitmapDescriptorFactory
                .fromBitmap(BitmapFactory.decodeResource(
                        context.getResources(), R.mipmap.ic_r_start)));

        // 设置 marker 是否平贴地图，如果设置为 true,marker
        // 的标注图片会平贴在地图上，否则marker标注点图标始终面向屏幕。
        startMarker.setFlat(true);
        mapView.getMap().addMarker(startMarker);

        MarkerOptions endMarker = new MarkerOptions();
        endMarker.position(points.get(points.size() - 1));
        endMarker.draggable(false);
        endMarker.icon(BitmapDescriptorFactory
                .fromBitmap(BitmapFactory.decodeResource(
                        context.getResources(), R.mipmap.ic_r_end)));
        endMarker.setFlat(true);
        mapView.getMap().addMarker(endMarker);

        for (int i = 1; i <= points.size() - 2; i++) {
            MarkerOptions option = new MarkerOptions();
            option.position(points.get(i));
            option.draggable(false);
            option.icon(BitmapDescriptorFactory
                    .fromBitmap(BitmapFactory.decodeResource(
                            context.getResources(), R.mipmap.ic_point)));
            option.setFlat(true);
            mapView.getMap().addMarker(option);
        }
    }

    /**
     * Takes points already in map coordinates, so nothing is converted: clears the map, jumps the
     * camera without animation to fit them with 50 pixels of padding, and draws a solid 10-pixel
     * line with only start and end markers, none in between.
     */
    public static void drawLatLngTrack(MapView mapView, Context context, List<LatLng> trackLocs) {
        mapView.getMap().clear();// 先清空地图
        if (trackLocs == null || trackLocs.isEmpty()) {
            return;
        }

        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        try {
            for (LatLng latLng : trackLocs) {
                builder = builder.include(latLng);
            }
        } catch (Exception e) {
        }
        CameraUpdate update = CameraUpdateFactory.newLatLngBounds(
                builder.build(), 50);
        if (update != null) {
            mapView.getMap().moveCamera(update);
        }

        PolylineOptions polylineOptions = new PolylineOptions()
                .width(10)
                .color(Color.parseColor("#3498F5"))
                .addAll(trackLocs);
        mapView.getMap().addPolyline(polylineOptions);

        // 增强展示效果，给起始点和终点添加自定义 marker。
        MarkerOptions startMarker = new MarkerOptions();
        startMarker.position(trackLocs.get(0));
        startMarker.draggable(false);
        startMarker.icon(BitmapDescriptorFactory
                .fromBitmap(BitmapFactory.decodeResource(
                        context.getResources(), R.mipmap.ic_r_start)));

        // 设置 marker 是否平贴地图，如果设置为 true,marker
        // 的标注图片会平贴在地图上，否则marker标注点图标始终面向屏幕。
        startMarker.setFlat(true);
        mapView.getMap().addMarker(startMarker);

        MarkerOptions endMarker = new MarkerOptions();
        endMarker.position(trackLocs.get(trackLocs.size() - 1));
        endMarker.draggable(false);
        endMarker.icon(BitmapDescriptorFactory
                .fromBitmap(BitmapFactory.decodeResource(
                        context.getResources(), R.mipmap.ic_r_end)));
        endMarker.setFlat(true);
        mapView.getMap().addMarker(endMarker);
    }

    /**
     * Loads a converted track into a SmoothMoveMarker without starting it: sets the moving icon,
     * sets the points from the one nearest the first point onward, fixes the run at 40 seconds and
     * hides the marker, so the caller must show it and start the movement. A null or empty list
     * returns before the icon is set, leaving the marker untouched.
     */
    public static void setupSmoothMoveLocations(SmoothMoveMarker smoothMarker, Context context, List<TrackLocation> trackLocs) {
        List<LatLng> points = new ArrayList<LatLng>();
        if (trackLocs == null || trackLocs.isEmpty()) {
            return;
        }
        for (TrackLocation loc : trackLocs) {
            points.add(convertGpsToAmap(context,
                    new LatLng(loc.getLat(), loc.getLon())));
        }

        // 设置滑动的图标
        smoothMarker.setDescriptor(BitmapDescriptorFactory
                .fromResource(R.mipmap.ic_sm_st_un));

        LatLng drivePoint = points.get(0);
        // calShortestDistancePoint gives the index and position on the path closest to drivePoint;
        // that slot is overwritten with drivePoint and everything before it is dropped, so the
        // movement begins exactly at the first track point.
        Pair<Integer, LatLng> pair = SpatialRelationUtil.calShortestDistancePoint(points, drivePoint);
        points.set(pair.first, drivePoint);
        // subList is a view backed by points rather than a copy, so points must not be
        // structurally changed after this.
        List<LatLng> subList = points.subList(pair.first, points.size());

        // 设置滑动的轨迹坐标点
        smoothMarker.setPoints(subList);
        smoothMarker.setTotalDuration(40);// 设置平滑移动的总时间 单位 秒
        smoothMarker.setVisible(false);
    }

    /**
     * Same as setupSmoothMoveLocations for TrackBean entries.
     */
    public static void setupSmoothMoveBeans(SmoothMoveMarker smoothMarker, Context context, List<TrackBean> trackLocs) {
        List<LatLng> points = new ArrayList<LatLng>();
        if (trackLocs == null || trackLocs.isEmpty()) {
            return;
        }
        for (TrackBean loc : trackLocs) {
            points.add(convertGpsToAmap(context,
                    new LatLng(loc.getLat(), loc.getLon())));
        }

        // 设置滑动的图标
        smoothMarker.setDescriptor(BitmapDescriptorFactory
                .fromResource(R.mipmap.ic_sm_st_un));

        LatLng drivePoint = points.get(0);
        Pair<Integer, LatLng> pair = SpatialRelationUtil.calShortestDistancePoint(points, drivePoint);
        points.set(pair.first, drivePoint);
        List<LatLng> subList = points.subList(pair.first, points.size());

        // 设置滑动的轨迹坐标点
        smoothMarker.setPoints(subList);
        smoothMarker.setTotalDuration(40);// 设置平滑移动的总时间 单位 秒
        smoothMarker.setVisible(false);
    }

    /**
     * 得到文本框不为空或空串的内容(去空格)
     * 
     * @param etx
     * @return
     */
    public static String getTrimmedText(EditText etx) {
        // Returns an empty string for a null EditText, null text or whitespace-only text, and
        // otherwise the text with leading and trailing whitespace removed, so the result is never
        // null.
        if (etx == null || etx.getText() == null || etx.getText().toString().trim().equals("")) {
            return "";
        }

        return etx.getText().toString().trim();
    }

    /**
     * 由html字符串生成Spanned。\n 替换为<br />
     * 
     * @param html
     * @return
     */
    public static Spanned fromHtmlWithBreaks(String html) {
        // Null input gives null, not an empty Spanned. Newlines become break tags first because
        // Html.fromHtml treats a plain newline as ordinary whitespace and would join the lines.
        if (html == null) {
            return null;
        }
        html = html.replace("\n", getLineBreakTag());
        return Html.fromHtml(html);
    }

    /**
     * 生成html字体颜色字符串
     * 
     * @param content
     * @param color
     * @return
     */
    public static String wrapFontColor(String content, String color) {
        // The color is inserted unquoted and the content unescaped, so wrapFontColor("5",
        // COLOR_GRAY) gives <font color=#808080>5</font>, and markup inside content stays markup.
        StringBuffer sb = new StringBuffer();
        sb.append("<font color=").append(color).append(">").append(content).append("</font>");
        return sb.toString();
    }

    /**
     * 换行html元素语句
     * 
     * @return
     */
    public static String getLineBreakTag() {
        // The same tag that fromHtmlWithBreaks substitutes for each newline.
        return "<br />";
    }

    /**
     * 插入N个空白字符
     * 
     * @param count
     * @return
     */
    public static String repeatNbsp(int count) {
        // Zero or a negative count gives an empty string; 3 gives three &nbsp; entities, which
        // Html.fromHtml keeps as spaces instead of collapsing them.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append("&nbsp;");
        }
        return sb.toString();
    }

    /**
     * 格式化距离
     * 
     * @param meter
     * @return
     */
    public static String formatDistance(int meter) {
        // Integer division truncates in the first and last two branches: 12345 gives 12公里; 10000
        // is not above 10000 and gives 10.0公里; 1500 gives 1.5公里 through the one-decimal format;
        // 1000 falls to the 50-meter step and gives 1000米; 260 gives 250米; 100 gives 100米; and
        // anything that truncates to 0, such as 0 to 9, gives 10米.
        String distance = "";
        if (meter > 10000) {
            int km = meter / 1000;
            distance = km + "公里";
        } else if (meter > 1000) {
            float km = meter / 1000f;
            DecimalFormat fnum = new DecimalFormat("##0.0");
            String dd = fnum.format(km);
            distance = dd + "公里";
        } else if (meter > 100) {
            int m = meter / 50 * 50;
            distance = m + "米";
        } else {
            int m = meter / 10 * 10;
            if (m == 0) {
                m = 10;
            }
            distance = m + "米";
        }
        return distance;
    }

    /**
     * 判断字符串是否为空
     * 
     * @param text
     * @return
     */
    public static boolean isBlank(String text) {
        // Whitespace-only text counts as blank, so isBlank("  ") is true, and null is blank
        // without throwing.
        return text == null || text.trim().length() == 0;
    }

    /**
     * Latlng -> Latlonpoint
     * 
     * @param ll
     * @return
     */
    public static LatLonPoint toLatLonPoint(LatLng ll) {
        // Copies latitude and longitude into the LatLonPoint type of the AMap services package; ll
        // must be non-null.
        return new LatLonPoint(ll.latitude, ll.longitude);
    }

    /**
     * Latlonpoint -> Latlng
     * 
     * @param llp
     * @return
     */
    public static LatLng toLatLng(LatLonPoint llp) {
        return new LatLng(llp.getLatitude(), llp.getLongitude());
    }

    /**
     * Latlonpoint List -> Latlng List
     * 
     * @param lllst
     * @return
     */
    public static ArrayList<LatLng> toLatLngList(List<LatLonPoint> lllst) {
        // Builds a new list in the same order; lllst must be non-null, and an empty list gives an
        // empty result.
        ArrayList<LatLng> retv = new ArrayList<LatLng>();
        for (LatLonPoint llp : lllst) {
            retv.add(toLatLng(llp));
        }
        return retv;
    }

    /**
     * 时间格式化
     * 
     * @param milliSecond
     * @return
     */
    public static String formatTime(long milliSecond) {
        // A new formatter per call, so no SimpleDateFormat instance is shared between callers; it
        // formats in the default time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return formatter.format(new Date(milliSecond));
    }

    /**
     * 时间格式化
     * 
     * @param second
     * @return
     */
    public static String formatDuration(int second) {
        // Exactly 3600 is not above 3600 and gives 60分钟; 3725 gives 1小时2分钟, dropping leftover
        // seconds; 125 gives 2分钟; below 60, including 0 and negatives, the raw seconds are shown.
        String dt = "";
        if (second > 3600) {
            dt = second / 3600 + "小时" + ((second % 3600) / 60) + "分钟";
        } else if (second >= 60) {
            dt = second / 60 + "分钟";
        } else {
            dt = second + "秒";
        }
        return dt;
    }

    /**
     * 导航方案示意
     * 
     * @param path
     * @return
     */
    public static String formatBusSteps(BusPath path) {
		// For each step, its bus line names with parentheses stripped are joined by " / ", then
		// any railway leg is added as trip(departure - arrival), each segment followed by " > ".
		// Steps carrying 1路(A-B) and 2路, then 3路, give 1路 / 2路 > 3路. A null path or step list, or
		// no segments at all, gives an empty string.
		if (path == null) {
			return "";
		}
		List<BusStep> steps = path.getSteps();
		if (steps == null) {
			return "";
		}
		StringBuffer sb = new StringBuffer();
		for (BusStep step : steps) {
			StringBuffer oneStep = new StringBuffer();
			// getBusLines must be non-null for every step; steps with an empty list add nothing
			// here.
			if (step.getBusLines().size() > 0) {
				for (RouteBusLineItem item : step.getBusLines()) {
					if (item != null) {
						oneStep.append(MapHelper.stripParentheses(item
								.getBusLineName()));
						oneStep.append(" / ");
					}
				}
				// Cutting three characters removes the trailing " / " after the last name; this
				// requires at least one non-null line item to have been appended.
				sb.append(oneStep.substring(0, oneStep.length() - 3));
				sb.append(" > ");
			}
			if (step.getRailway() != null) {
				RouteRailwayItem item = step.getRailway();
				sb.append(item.getTrip() + "(" + item.getDeparturestop().getName() + " - "
						+ item.getArrivalstop().getName() + ")");
				sb.append(" > ");
			}
		}
		if (sb.length() == 0) {
			return "";
		}
		// Drops the final " > " so the text ends with the last segment.
		return sb.substring(0, sb.length() - 3);
	}
    /**
     * 方案摘要
     * 
     * @param path
     * @return
     */
    public static String formatBusPathSummary(BusPath path) {
        // Joins duration, total distance and walking distance with " | ", truncating each to int
        // first: 1500 seconds, 8200 meters and 650 meters of walking give 25分钟 | 8.2公里 | 步行650米.
        if (path == null) {
            return "";
        }
        StringBuffer buffer = new StringBuffer();
        buffer.append(formatDuration((int) path.getDuration()));
        buffer.append(" | ");
        buffer.append(formatDistance((int) path.getDistance()));
        buffer.append(" | 步行" + formatDistance((int) path.getWalkDistance()));
        return buffer.toString();
    }

    /**
     * 去除公交线路名的括号
     * 
     * @param str
     * @return
     */
    public static String stripParentheses(String str) {
        // The pattern is non-greedy and matches ASCII parentheses only, so 1路(A-B)(夜) becomes 1路
        // while full-width parentheses stay.
        if (str == null) {
            return "";
        }
        return str.replaceAll("\\(.*?\\)", "");
    }

    /* 高德经纬度转换 */
    static double PI_VALUE = 3.14159265358979324;

    /**
     * 高德地图坐标近似转换回标准gps坐标.
     */
    public static LatLng offsetLatLng(LatLng gwgs84) {
        // x and y are the input's longitude and latitude relative to 105 and 35; for an input at
        // exactly latitude 35, longitude 105 the raw offsets are transformLatitude(0, 0) = -100
        // and transformLongitude(0, 0) = 300 before scaling.
        double x = gwgs84.longitude - 105, y = gwgs84.latitude - 35;
        double dlon = transformLongitude(x, y);
        double dlat = transformLatitude(x, y);

        // Scales the raw offsets into degrees with a factor built from the sine and cosine of the
        // latitude, so the same raw offset gives a different degree shift at different latitudes.
        double radlat = gwgs84.latitude / 180.0 * PI_VALUE;
        double magic = Math.sin(radlat);
        double eee = 6378245;
        magic = 1 - 0.006693421622965943 * magic * magic;
        double sqrtmagic = Math.sqrt(magic);
        dlat = (dlat * 180.0) / ((eee * (1 - 0.006693421622965943)) / (magic * sqrtmagic) * PI_VALUE);
        dlon = (dlon * 180.0) / (eee / sqrtmagic * Math.cos(radlat) * PI_VALUE);

        // The offsets are evaluated at the given map point rather than at the unknown GPS point it
        // came from, which is why subtracting them is only an approximate inverse.
        double wgsLat = gwgs84.latitude - dlat;
        double wgsLng = gwgs84.longitude - dlon;
        return new LatLng(wgsLat, wgsLng);
    }

    /**
     * A polynomial in x and y plus three sine series, each scaled by 2/3, giving a raw offset that
     * offsetLatLng turns into degrees; at x = 0, y = 0 every sine and root term vanishes and the
     * result is -100.
     */
    public static double transformLatitude(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * PI_VALUE) + 20.0 * Math.sin(2.0 * x * PI_VALUE)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * PI_VALUE) + 40.0 * Math.sin(y / 3.0 * PI_VALUE)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * PI_VALUE) + 320.0 * Math.sin(PI_VALUE * y / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    /**
     * Same shape as transformLatitude with different coefficients and sine series driven by x; at
     * x = 0, y = 0 it returns 300.
     */
    public static double transformLongitude(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * PI_VALUE) + 20.0 * Math.sin(2.0 * x * PI_VALUE)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * PI_VALUE) + 40.0 * Math.sin(x / 3.0 * PI_VALUE)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * PI_VALUE) + 300.0 * Math.sin(x / 30.0 * PI_VALUE)) * 2.0 / 3.0;
        return ret;
    }

    /**
     * Receives a marker once its avatar has loaded and it is on the map, which can be after the
     * add method has returned; the list methods call it only for selected entries,
     * showGroupMemberMarker always.
     */
    public interface MarkerCallback {
		public void onMarkerReady(Marker marker);
    }
    /**
     * 根据转向描述获取转向图标。
     * 
     * @return 转向icon，无匹配时为直行图标
     */
    public static int getDirectionIcon(String direction) {
        // Matches whole strings only, so 左转调头 maps to dir7 here; null, empty or unrecognised text
        // keeps the straight-ahead default.
        int dirIconId = R.mipmap.dir3;// 默认为直行图标

        if (direction != null && !direction.equals("")) {
            if ("左转".equals(direction)) {
                dirIconId = R.mipmap.dir2;
            } else if ("右转".equals(direction)) {
                dirIconId = R.mipmap.dir1;
            } else if ("向左前方行驶".equals(direction) || "靠左".equals(direction)) {
                dirIconId = R.mipmap.dir6;
            } else if ("向右前方行驶".equals(direction) || "靠右".equals(direction)) {
                dirIconId = R.mipmap.dir5;
            } else if ("向左后方行驶".equals(direction) || "左转调头".equals(direction)) {
                dirIconId = R.mipmap.dir7;
            } else if ("向右后方行驶".equals(direction)) {
                dirIconId = R.mipmap.dir8;
            } else if ("直行".equals(direction)) {
                dirIconId = R.mipmap.dir3;
            } else if ("减速行驶".equals(direction)) {
                dirIconId = R.mipmap.dir4;
            }
        }
        return dirIconId;
    }

	public static int getDetailedDirectionIcon(String direction) {
		// Besides exact matches, the diagonal cases also match by substring, checked in order, so
		// any text containing 向右前方 maps to dir5. 左转 and 右转 must match exactly: 左转调头 has no
		// substring case and gets the default dir13, unlike in getDirectionIcon.
		int dirIconId = R.mipmap.dir13;//无匹配时的默认图标
		
		if(direction != null && !direction.equals("")){
			if("左转".equals(direction)){
				dirIconId = R.mipmap.dir2;
			}else if("右转".equals(direction)){
				dirIconId = R.mipmap.dir1;
			}else if("向左前方".equals(direction) || "靠左".equals(direction) || direction.contains("向左前方")){
				dirIconId = R.mipmap.dir6;
			}else if("向右前方".equals(direction) || "靠右".equals(direction) || direction.contains("向右前方")){
				dirIconId = R.mipmap.dir5;
			}else if("向左后方".equals(direction) || direction.contains("向左后方")){
				dirIconId = R.mipmap.dir7;
			}else if("向右后方".equals(direction) || direction.contains("向右后方") ){
				dirIconId = R.mipmap.dir8;
			}else if("直行".equals(direction)){
				dirIconId = R.mipmap.dir3;
			}else if("通过人行横道".equals(direction)){
				dirIconId = R.mipmap.dir9;
			}else if("通过过街天桥".equals(direction)){
				dirIconId = R.mipmap.dir11;
			}else if("通过地下通道".equals(direction)){
				dirIconId = R.mipmap.dir10;
			}
		}
		return dirIconId;
	}
}
