/*
 * Tests the map screens by logging in and moving between activities, acting on them through their
 * views. AMap renders nothing under Robolectric, so held searches by reflection through the
 * objects under an AMap to find the polylines, markers, circles, camera updates and listeners a
 * screen handed it. Fence saves are checked against the request bodies Backend records. Their
 * results are handed back to the group screen by hand. The reverse-geocoding answer, which cannot
 * arrive offline, is injected by calling the screen's callback directly.
 */
package com.melterel.yswatches;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polyline;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.autonavi.amap.mapcore.AbstractCameraUpdateMessage;
import com.autonavi.amap.mapcore.interfaces.IMarker;
import com.melterel.network.entity.TrackBean;
import com.melterel.yswatches.app.YSApp;
import com.melterel.yswatches.ui.FenceActivity;
import com.melterel.yswatches.ui.GpsListActivity;
import com.melterel.yswatches.ui.GroupActivity;
import com.melterel.yswatches.ui.SOSMapActivity;
import com.melterel.yswatches.ui.TrackMapActivity;
import com.melterel.yswatches.ui.home.AppHomeActivity;
import com.melterel.yswatches.ui.route.RouteActivity;
import com.melterel.yswatches.util.LocationConverter;

import org.junit.Test;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import standin.backend.Backend;

/** A member's track, its stay points, the group's fences, an alarm on the map and the route to it. */
public class TrackTest extends AppTestBase {

    @Test
    public void todaysTrackThenAnotherDay() throws Exception {
        AppHomeActivity home = login();
        RecyclerView menu = home.findViewById(R.id.rv_menu);
        // The menu row can only be found once the RecyclerView has laid out its items, which
        // happens after the home data loads.
        waitUntil("the home menu", () -> row(menu, "查看轨迹") != null);
        row(menu, "查看轨迹").performClick();
        TrackMapActivity track = next(home, TrackMapActivity.class);
        AMap map = ((MapView) track.findViewById(R.id.map)).getMap();
        assertEquals("宝贝的轨迹", text(track, R.id.tv_title));
        assertEquals(new SimpleDateFormat("M月d日").format(new Date()), text(track, R.id.tv_datetime));
        // Each check advances 500 ms of looper time before testing whether the playback menu has
        // appeared.
        waitUntil("today's track", () -> {
            idleFor(500);
            return track.findViewById(R.id.track_play_menu).getVisibility() == View.VISIBLE;
        });
        // Today's request carries a zero-padded date (yyyy-MM-dd). The later request for
        // yesterday, checked at the end of this test, uses yyyy-M-d. On the ninth of a month, that
        // gives 09 here and 9 there.
        assertTrue(Backend.received("user/getTrackList").get(0).contains(
                "\"gpsDate\":\"" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + "\""));

        // The track is a single dotted polyline of 12 points. Every point must have a marker at
        // the same position.
        List<Polyline> lines = held(map, Polyline.class);
        assertEquals(1, lines.size());
        assertTrue(lines.get(0).isDottedLine());
        List<LatLng> points = lines.get(0).getPoints();
        assertEquals(12, points.size());
        List<LatLng> marked = new ArrayList<>();
        for (IMarker m : held(map, IMarker.class)) {
            marked.add(m.getPosition());
        }
        // start, end, ten stays between them, and the playback marker
        assertEquals(13, marked.size());
        assertTrue(marked.containsAll(points));
        // The last camera update is taken to be the fit. Its bounds must enclose every track
        // point.
        AbstractCameraUpdateMessage camera = last(held(map, AbstractCameraUpdateMessage.class));
        for (LatLng p : points) {
            assertTrue("camera not fitted to " + p, camera.bounds.contains(p));
        }

        // playback: the speed buttons act only while playing
        click(track, R.id.ib_speed_inc);
        // A null toast shows the speed button did nothing while playback was stopped.
        assertEquals(null, lastToast());
        click(track, R.id.ib_move_track);
        // icon reads which resource the button's drawable came from. Starting playback swaps play
        // for pause.
        assertEquals(R.mipmap.icon_track_pause, icon(track));
        click(track, R.id.ib_speed_inc);
        assertEquals("加快播放", lastToast());
        click(track, R.id.ib_speed_dec);
        assertEquals("减慢播放", lastToast());
        click(track, R.id.ib_move_track);
        assertEquals(R.mipmap.icon_track_play, icon(track));

        // the date row opens and closes the calendar
        View calendarBox = track.findViewById(R.id.id_exp_view);
        assertEquals(View.GONE, calendarBox.getVisibility());
        click(track, R.id.id_date_time_view);
        assertEquals(View.VISIBLE, calendarBox.getVisibility());
        click(track, R.id.id_date_time_view);
        assertEquals(View.GONE, calendarBox.getVisibility());
        // The third tap reopens the calendar so a day can be picked.
        click(track, R.id.id_date_time_view);

        // If today is the first of a month, yesterday falls in the month before, and pickDay pages
        // back to it.
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        pickDay(track.findViewById(R.id.calendar), yesterday);
        assertEquals(View.GONE, calendarBox.getVisibility());
        assertEquals(new SimpleDateFormat("M月d日").format(yesterday.getTime()), text(track, R.id.tv_datetime));
        waitUntil("an empty day", () -> {
            idleFor(500);
            return "当天没有轨迹".equals(lastToast());
        });
        // An empty day hides the playback menu and leaves no polyline on the map.
        assertEquals(View.GONE, track.findViewById(R.id.track_play_menu).getVisibility());
        assertTrue(held(map, Polyline.class).isEmpty());
        assertTrue(Backend.received("user/getTrackList").get(1).contains(
                "\"gpsDate\":\"" + new SimpleDateFormat("yyyy-M-d").format(yesterday.getTime()) + "\""));
    }

    /**
     * Reaches the same track screen through the map tab, then opens its stay-point list. The list
     * shows one row per bean passed in the "gps_list" extra.
     */
    @Test
    public void stayPointsFromTheMapTab() {
        AppHomeActivity home = login();
        click(home, R.id.tab_position);
        click(home, R.id.fr_track);
        TrackMapActivity track = next(home, TrackMapActivity.class);
        waitUntil("today's track", () -> {
            idleFor(500);
            return track.findViewById(R.id.track_play_menu).getVisibility() == View.VISIBLE;
        });
        click(track, R.id.fr_tv_right);
        GpsListActivity list = next(track, GpsListActivity.class);
        assertEquals("[宝贝]停留点", text(list, R.id.tv_title));
        @SuppressWarnings("unchecked")
        List<TrackBean> beans = (List<TrackBean>) list.getIntent().getSerializableExtra("gps_list");
        ViewGroup rows = list.findViewById(R.id.underline_layout);
        assertEquals(12, rows.getChildCount());

        // Bean times are in seconds, which is why they are multiplied by 1000 for Date. A stay row
        // reads like "MM-dd [HH:mm--HH:mm]".
        SimpleDateFormat day = new SimpleDateFormat("MM-dd"), time = new SimpleDateFormat("HH:mm");
        TrackBean school = beans.get(3);
        View stay = rows.getChildAt(3);
        assertEquals("北京市东城区南池子大街(学校)", text(stay, R.id.tx_action));
        assertEquals(day.format(new Date(school.getStartTime() * 1000)) + " [" + time.format(new Date(school.getStartTime() * 1000))
                + "--" + time.format(new Date(school.getEndTime() * 1000)) + "]", text(stay, R.id.tx_time));
        assertEquals("停留" + school.getTimes() + "(分钟)", text(stay, R.id.tx_action_time));

        // Row 0 is a point passed through rather than a stay. It shows only its start time, and
        // its duration view is INVISIBLE, which keeps its space.
        TrackBean first = beans.get(0);
        View passing = rows.getChildAt(0);
        assertEquals("北京市东城区东华门大街", text(passing, R.id.tx_action));
        assertEquals(day.format(new Date(first.getStartTime() * 1000)) + " " + time.format(new Date(first.getStartTime() * 1000)),
                text(passing, R.id.tx_time));
        assertEquals(View.INVISIBLE, passing.findViewById(R.id.tx_action_time).getVisibility());
    }

    @Test
    public void createFenceAtMapCentre() throws Exception {
        GroupActivity group = openGroup();
        RecyclerView fences = group.findViewById(R.id.rv_fence);
        // Two items means the one existing fence plus the add entry. Item 1 is the entry that
        // opens a new fence.
        waitUntil("the group's fence", () -> fences.getAdapter().getItemCount() == 2);
        idleFor(100);
        fences.getChildAt(1).performClick();
        FenceActivity fence = next(group, FenceActivity.class);
        // A new fence has nothing to remove, so the remove button stays hidden.
        assertEquals(View.GONE, fence.findViewById(R.id.tv_remove_guardarea).getVisibility());
        click(fence, R.id.fr_tv_right);
        assertEquals("围栏名称不能为空", lastToast());

        // a pan ends: the fence follows the camera's centre
        AMap map = ((MapView) fence.findViewById(R.id.map)).getMap();
        LatLng centre = new LatLng(39.9300, 116.4000);
        // With no rendering there is no pan, so the screen's first camera-change listener is
        // called directly. The CameraPosition is the centre at zoom 16, tilt 0 and bearing 0. The
        // new circle starts at 300 m.
        held(map, AMap.OnCameraChangeListener.class).get(0).onCameraChangeFinish(new CameraPosition(centre, 16, 0, 0));
        CircleOptions circle = last(held(map, CircleOptions.class));
        assertEquals(centre, circle.getCenter());
        assertEquals(300, circle.getRadius(), 0);
        ((SeekBar) fence.findViewById(R.id.seekBar)).setProgress(2700);
        assertEquals("3000(m)", text(fence, R.id.tv_radius));
        ((SeekBar) fence.findViewById(R.id.seekBar)).setProgress(700);
        assertEquals("1000(m)", text(fence, R.id.tv_radius));
        ((EditText) fence.findViewById(R.id.et_fence_name)).setText("公园");
        click(fence, R.id.fr_tv_right);
        waitUntil("the saved fence", fence::isFinishing);
        String sent = Backend.received("user/saveGroupGuardarea").get(0);
        // The saved latitude starts 39.92, not the 39.93 of the camera centre, so the stored point
        // is not the raw map centre.
        assertTrue(sent, sent.contains("\"title\":\"公园\"") && sent.contains("\"radius\":1000.0") && sent.contains("\"lat\":39.92"));

        // Robolectric does not deliver activity results on its own. The fence's result intent is
        // passed to the group screen with the intent that opened the fence.
        shadowOf(group).receiveResult(fence.getIntent(), Activity.RESULT_OK, shadowOf(fence).getResultIntent());
        idleFor(100);
        // Now there are two fences plus the add entry. The new one sits at index 1, ahead of the
        // entry.
        assertEquals(3, fences.getAdapter().getItemCount());
        assertEquals("公园", text(fences.getChildAt(1), R.id.tv_fence_name));
        // at most two
        fences.getChildAt(2).performClick();
        assertEquals("每个群组最多添加两个电子围栏", lastToast());
        // This drains every intent the group screen started and checks none of them opened a fence
        // screen.
        for (Intent started; (started = shadowOf(group).getNextStartedActivity()) != null; ) {
            assertFalse(new ComponentName(app(), FenceActivity.class).equals(started.getComponent()));
        }
    }

    @Test
    public void editThenRemoveFence() {
        GroupActivity group = openGroup();
        RecyclerView fences = group.findViewById(R.id.rv_fence);
        waitUntil("the group's fence", () -> fences.getAdapter().getItemCount() == 2);
        idleFor(100);
        // Item 0 is the existing fence, which opens with its stored name and a 500 m radius.
        fences.getChildAt(0).performClick();
        FenceActivity edit = next(group, FenceActivity.class);
        assertEquals("学校", text(edit, R.id.et_fence_name));
        assertEquals("500(m)", text(edit, R.id.tv_radius));
        ((EditText) edit.findViewById(R.id.et_fence_name)).setText("小学");
        click(edit, R.id.fr_tv_right);
        waitUntil("the edited fence", edit::isFinishing);
        // An edit sends the fence's id, which is how the request differs from a create.
        assertTrue(Backend.received("user/saveGroupGuardarea").get(0).contains("\"id\":"));
        shadowOf(group).receiveResult(edit.getIntent(), Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        idleFor(100);
        assertEquals("小学", text(fences.getChildAt(0), R.id.tv_fence_name));

        fences.getChildAt(0).performClick();
        FenceActivity remove = next(group, FenceActivity.class);
        click(remove, R.id.tv_remove_guardarea);
        waitUntil("the removed fence", remove::isFinishing);
        // Removing reuses the save endpoint with status 0, which is the second request recorded.
        assertTrue(Backend.received("user/saveGroupGuardarea").get(1).contains("\"status\":0"));
        shadowOf(group).receiveResult(remove.getIntent(), Activity.RESULT_OK, shadowOf(remove).getResultIntent());
        idleFor(100);
        // Only the add entry is left.
        assertEquals(1, fences.getAdapter().getItemCount());
    }

    @Test
    public void alarmOnTheMap() throws Exception {
        SOSMapActivity sos = openAlarm("宝贝离开了电子围栏:学校");
        // offline the reverse geocoding fails, and nothing is drawn
        for (int i = 0; i < 20; i++) {
            idleFor(100);
            sleep(100);
        }
        AMap map = ((MapView) sos.findViewById(R.id.map)).getMap();
        assertEquals(View.GONE, sos.findViewById(R.id.menu_view).getVisibility());
        assertTrue(held(map, IMarker.class).isEmpty());

        // the answer AMap gives online
        RegeocodeAddress address = new RegeocodeAddress();
        address.setFormatAddress("北京市东城区南池子大街");
        // The result code 1000 passed here is the one after which the menu shows, the marker is
        // placed and the address line gains "附近".
        sos.onRegeocodeSearched(new RegeocodeResult(null, address), 1000);
        assertEquals(View.VISIBLE, sos.findViewById(R.id.menu_view).getVisibility());
        assertEquals("宝贝", text(sos, R.id.tv_nick));
        assertEquals("宝贝离开了电子围栏:学校", text(sos, R.id.tv_content));
        assertEquals("北京市东城区南池子大街附近", text(sos, R.id.tv_location));
        // The time has to match "发生时间：" followed by yyyy-MM-dd HH:mm:ss.
        assertTrue(text(sos, R.id.tv_alarm_time).matches("发生时间：\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals(1, held(map, IMarker.class).size());
        // The alarm circle uses the same 500 m radius as the fence at index 0 in
        // editThenRemoveFence.
        assertEquals(500, last(held(map, CircleOptions.class)).getRadius(), 0);

        click(sos, R.id.tv_navigation);
        // With no location of the user's own, navigation only shows a toast and starts nothing.
        assertEquals("无法获取您的位置,暂时不能进行导航", lastToast());
    }

    @Test
    public void routeToTheAlarmFailsOffline() {
        SOSMapActivity sos = openAlarm("宝贝发出SOS求救信号");
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(39.9087);
        fix.setLongitude(116.4074);
        fix.setCity("北京市");
        // A user location is planted on the app instance before navigating, so the route screen
        // opens this time.
        YSApp.instance.lastGpsMessage = LocationConverter.toUserGpsMessage(fix, 80);
        click(sos, R.id.tv_navigation);
        RouteActivity route = next(sos, RouteActivity.class);
        Intent intent = route.getIntent();
        assertEquals("北京市", intent.getStringExtra("city"));
        LatLonPoint start = intent.getParcelableExtra("start_point"), end = intent.getParcelableExtra("end_point");
        assertEquals(39.9087, start.getLatitude(), 0.0001);
        // The end point is checked only to within 0.01 degrees, while the start must match the
        // planted fix to 0.0001.
        assertEquals(39.9172, end.getLatitude(), 0.01);
        // Offline, the route search fails. The summary line then shows the failure text, and the
        // SDK's error is shown as a toast.
        waitUntil("the route search's failure", () -> "路线查询失败".equals(text(route, R.id.tv_route_summary)));
        assertNotNull("the SDK's error shown", lastToast());
    }

    private GroupActivity openGroup() {
        login();
        Intent intent = new Intent(app(), GroupActivity.class);
        // The group passed is the one the app already holds for Backend.GROUP_ID, so the login is
        // needed first to fill it in.
        intent.putExtra("group", YSApp.instance.getGroupById(Backend.GROUP_ID));
        return open(GroupActivity.class, intent);
    }

    /** Opens the home's message tab and taps the alarm with this text. */
    private SOSMapActivity openAlarm(String content) {
        AppHomeActivity home = login();
        click(home, R.id.tab_message);
        ArrayList<View> found = new ArrayList<>();
        // The view that matches is the text view inside the row. The loop below climbs parents
        // until it reaches the view with id main, and that view takes the click.
        home.getWindow().getDecorView().findViewsWithText(found, content, View.FIND_VIEWS_WITH_TEXT);
        View row = found.get(0);
        while (row.getId() != R.id.main) {
            row = (View) row.getParent();
        }
        row.performClick();
        return next(home, SOSMapActivity.class);
    }

    /**
     * Only rows that are currently laid out are searched. The result is null when none has the
     * label, which lets waitUntil poll on it.
     */
    private static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i);
            if (name.equals(text(v, R.id.tv_setting_name))) {
                return v;
            }
        }
        return null;
    }

    /**
     * The view with this id must be a TextView. Otherwise the cast fails.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static int icon(Activity track) {
        return shadowOf(((android.widget.ImageButton) track.findViewById(R.id.ib_move_track)).getDrawable()).getCreatedFromResId();
    }

    /** Pages the calendar to the day's month and taps the day. */
    private static void pickDay(ViewGroup calendar, Calendar day) {
        // Header child 1 shows the month as year, "年", month and "月", and child 0 pages the
        // calendar back. Calendar rows from index 2 onward are weeks whose cells show the day
        // number. The first cell whose text matches the day is tapped.
        ViewGroup header = (ViewGroup) calendar.getChildAt(0);
        String month = day.get(Calendar.YEAR) + "年" + (day.get(Calendar.MONTH) + 1) + "月";
        while (!month.equals(((TextView) header.getChildAt(1)).getText().toString())) {
            header.getChildAt(0).performClick();
        }
        for (int r = 2; r < calendar.getChildCount(); r++) {
            ViewGroup week = (ViewGroup) calendar.getChildAt(r);
            for (int c = 0; c < week.getChildCount(); c++) {
                TextView cell = (TextView) week.getChildAt(c);
                if (String.valueOf(day.get(Calendar.DATE)).equals(cell.getText().toString())) {
                    cell.performClick();
                    return;
                }
            }
        }
    }

    /**
     * Fails with "nothing on the map" instead of an index error when nothing of the type was
     * found.
     */
    private static <T> T last(List<T> list) {
        assertTrue("nothing on the map", !list.isEmpty());
        return list.get(list.size() - 1);
    }

    /**
     * The checked exception is rethrown unchecked, so the no-argument test can call this without
     * declaring throws.
     */
    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * AMap draws nothing here, but its SDK keeps what a screen hands it (lines, markers, pending circles,
     * camera moves, listeners) as objects under the map: those of one type, in the order found.
     */
    private static <T> List<T> held(AMap map, Class<T> type) {
        List<T> found = new ArrayList<>();
        // Objects are tracked by identity, so cycles and shared objects are visited once even if
        // their equals would merge distinct ones.
        collect(map, type, found, Collections.newSetFromMap(new IdentityHashMap<>()), 0);
        return found;
    }

    private static <T> void collect(Object o, Class<T> type, List<T> found, Set<Object> seen, int depth) {
        // The depth limit of 8 keeps the reflective walk bounded in large object graphs.
        if (o == null || depth > 8 || !seen.add(o)) {
            return;
        }
        // The type check comes before the package filter, so objects such as the screen's
        // listeners are found even though they are never searched inside. Markers already removed
        // from the map are left out.
        if (type.isInstance(o)) {
            if (!(o instanceof IMarker) || !((IMarker) o).isRemoved()) {
                found.add(type.cast(o));
            }
            return;
        }
        // Collections, maps, arrays and Pairs are walked whatever their package. Map keys and a
        // Pair's second element are not searched.
        if (o instanceof Collection || o instanceof Map || o instanceof Object[] || o instanceof Pair) {
            Object[] items = o instanceof Collection ? ((Collection<?>) o).toArray() : o instanceof Map
                    ? ((Map<?, ?>) o).values().toArray() : o instanceof Pair ? new Object[]{((Pair<?, ?>) o).first} : (Object[]) o;
            for (Object item : items) {
                collect(item, type, found, seen, depth + 1);
            }
            return;
        }
        String name = o.getClass().getName();
        // Only the SDK's own classes are opened by reflection, which keeps the walk away from
        // Android and JDK internals.
        if (!name.startsWith("com.amap.") && !name.startsWith("com.autonavi.")) {
            return;
        }
        // Superclasses are walked too, so inherited fields are searched. Static fields and
        // primitive fields are skipped.
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) || f.getType().isPrimitive()) {
                    continue;
                }
                try {
                    f.setAccessible(true);
                    collect(f.get(o), type, found, seen, depth + 1);
                } catch (ReflectiveOperationException | RuntimeException e) {
                    // a field the JVM does not open
                }
            }
        }
    }
}
