/*
 * Covers the watch's health screens: blood pressure, heart rate, temperature and steps. Each is
 * reached by logging in, opening the device screen with the watch and its group as extras, and
 * tapping the tile that carries the screen's name. Chart tests read values back from the chart
 * objects through ys, limits and the axis data. They then step a day back or forward with the date
 * buttons and check both the date label and the request Backend received. Switch tests toggle with
 * tap and wait for the toast that follows the watch's answer, and one test lets the wait run out
 * while the watch stays silent.
 */
package com.melterel.yswatches;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.melterel.yswatches.app.YSApp;
import com.melterel.yswatches.ui.BloodActivity;
import com.melterel.yswatches.ui.DeviceActivity;
import com.melterel.yswatches.ui.HeartActivity;
import com.melterel.yswatches.ui.StepActivity;
import com.melterel.yswatches.ui.TempActivity;
import com.melterel.yswatches.wedgit.StepArcView;

import org.junit.Test;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.view.LineChartView;
import standin.backend.Backend;

/** The watch's health screens, opened from the device screen's tiles. */
public class HealthTest extends AppTestBase {

    @Test
    public void bloodPressureByDay() {
        BloodActivity blood = openTile("血压", BloodActivity.class);
        LineChart systolic = blood.findViewById(R.id.chart1), diastolic = blood.findViewById(R.id.chart2);
        // The wait keys on the entry count, so the arrays compared next are read only after the
        // day's four readings are in.
        waitUntil("today's readings", () -> ys(systolic).length == 4);
        assertEquals("今天", text(blood, R.id.tv_search_date));
        assertArrayEquals(new float[]{112, 115, 118, 121}, ys(systolic), 0f);
        assertArrayEquals(new float[]{74, 76, 78, 80}, ys(diastolic), 0f);
        assertEquals("收缩压", systolic.getData().getDataSetByIndex(0).getLabel());
        // Limit lines come back in the order they were added: the upper bound, 150, then the lower
        // one, 80.
        assertArrayEquals(new float[]{150, 80}, limits(systolic), 0f);
        assertArrayEquals(new float[]{100, 50}, limits(diastolic), 0f);
        // Formatting x = 0 with a null axis must give two digits, a colon and two digits, as a
        // time of day does.
        assertTrue(systolic.getXAxis().getValueFormatter().getFormattedValue(0, null).matches("\\d\\d:\\d\\d"));

        click(blood, R.id.btn_pre_day);
        // The first value changing to 118 marks the switch to yesterday, whose readings fall where
        // today's rise.
        waitUntil("yesterday's readings", () -> ys(systolic)[0] == 118);
        assertEquals(day(-1), text(blood, R.id.tv_search_date));
        assertArrayEquals(new float[]{118, 116, 114, 112}, ys(systolic), 0f);
        assertArrayEquals(new float[]{78, 77, 76, 75}, ys(diastolic), 0f);

        click(blood, R.id.btn_next_day);
        waitUntil("today's readings again", () -> ys(systolic)[0] == 112);
        assertEquals("今天", text(blood, R.id.tv_search_date));

        // tomorrow holds no reading: ten points on the zero line
        click(blood, R.id.btn_next_day);
        waitUntil("an empty day", () -> ys(systolic).length == 10);
        assertEquals(day(1), text(blood, R.id.tv_search_date));
        assertArrayEquals(new float[10], ys(systolic), 0f);
        assertArrayEquals(new float[10], ys(diastolic), 0f);
        // The last request carries tomorrow's date as dateTime in yyyy-MM-dd, so stepping past
        // today still queries the server.
        List<String> asked = Backend.received("user/getDeviceBloodList");
        assertTrue(asked.get(asked.size() - 1).contains("\"dateTime\":\"" + day(1) + "\""));
    }

    @Test
    public void heartRateChartAndMarker() {
        HeartActivity heart = openTile("心率", HeartActivity.class);
        LineChart chart = heart.findViewById(R.id.chart1);
        waitUntil("today's heart rates", () -> ys(chart).length == 4);
        assertEquals("今天", text(heart, R.id.tv_search_date));
        assertArrayEquals(new float[]{76, 80, 84, 88}, ys(chart), 0f);
        assertArrayEquals(new float[]{100, 40}, limits(chart), 0f);

        // Taps the point with x = 2, the third reading, whose value is 84; the frame drawn inside
        // tapPoint lets the marker show that value.
        tapPoint(chart, 2);
        TextView marker = ((View) chart.getMarker()).findViewById(R.id.tv_marker_content);
        assertEquals("84", marker.getText().toString());

        click(heart, R.id.btn_pre_day);
        waitUntil("yesterday's heart rates", () -> ys(chart)[0] == 82);
        assertEquals(day(-1), text(heart, R.id.tv_search_date));
        assertArrayEquals(new float[]{82, 79, 76, 73}, ys(chart), 0f);
    }

    @Test
    public void heartRateMeasuringSwitch() {
        HeartActivity heart = openTile("心率", HeartActivity.class);
        Switch measuring = heart.findViewById(R.id.sw_heart_beat);
        // The switch's state comes from the device-configuration fetch, and idleFor(100) lets that
        // answer apply before the off state is checked.
        waitUntil("the device's settings", () -> !Backend.received("user/getDeviceConfiguration").isEmpty());
        idleFor(100);
        assertFalse(measuring.isChecked());

        tap(measuring);
        waitUntil("the watch's answer", () -> "设置成功".equals(lastToast()));
        // Turning the switch on sends number 1; the later off request is the second body and
        // carries number 0.
        assertTrue(Backend.received("device/setHrtstartControl").get(0).contains("\"number\":1"));

        // the screen opened again reflects the stored setting
        HeartActivity again = open(HeartActivity.class, heart.getIntent());
        Switch reopened = again.findViewById(R.id.sw_heart_beat);
        waitUntil("the switch on", reopened::isChecked);

        // a watch that does not answer: the HUD gives up after 30 s
        Backend.setWatchSilent(true);
        tap(reopened);
        // Each check of the condition first idles for 30 s and then reads the toast, so the HUD's
        // timeout has passed before the comparison.
        waitUntil("the timeout", () -> {
            idleFor(30_000);
            return "设置失败".equals(lastToast());
        });
        assertTrue(Backend.received("device/setHrtstartControl").get(1).contains("\"number\":0"));
    }

    @Test
    public void temperatureByDay() {
        TempActivity temp = openTile("体温", TempActivity.class);
        LineChart chart = temp.findViewById(R.id.chart1);
        waitUntil("today's temperatures", () -> ys(chart).length == 4);
        assertEquals("体温", text(temp, R.id.tv_title));
        assertEquals("今天", text(temp, R.id.tv_search_date));
        // Values such as 36.4 are not exact in binary floating point, so this chart is compared
        // with a 0.001 tolerance, while the integer-valued charts use 0.
        assertArrayEquals(new float[]{36.4f, 36.5f, 36.6f, 36.7f}, ys(chart), 0.001f);
        assertArrayEquals(new float[]{42, 30}, limits(chart), 0f);

        click(temp, R.id.btn_pre_day);
        // A threshold waits for yesterday's first value, 36.8, without depending on exact float
        // equality.
        waitUntil("yesterday's temperatures", () -> ys(chart)[0] > 36.75f);
        assertEquals(day(-1), text(temp, R.id.tv_search_date));
        assertArrayEquals(new float[]{36.8f, 36.7f, 36.6f, 36.5f}, ys(chart), 0.001f);
        List<String> asked = Backend.received("user/get/device/temp/list/with/date");
        // The second request, index 1, is the one for the day before, and it carries that date as
        // startDate.
        assertTrue(asked.get(1).contains("\"startDate\":\"" + day(-1) + "\""));
    }

    @Test
    public void stepsAndPedometerSwitch() throws Exception {
        StepActivity step = openTile("计步", StepActivity.class);
        LineChartView chart = step.findViewById(R.id.chart);
        waitUntil("the seven days", () -> chart.getVisibility() == View.VISIBLE);
        StepArcView arc = step.findViewById(R.id.sv);
        // currentSteps is private and read by reflection; the returned Object is compared with the
        // boxed Integer 8300.
        assertEquals(8300, field(arc, "currentSteps"));

        LineChartData data = chart.getLineChartData();
        List<PointValue> points = data.getLines().get(0).getValues();
        assertEquals(7, points.size());
        for (int i = 0; i < 7; i++) {
            // The seven days rise by 850 from 3200: 3200, 4050, and so on up to 3200 + 850 × 6 =
            // 8300 on the last day, matching the arc's current steps.
            assertEquals(3200 + 850 * i, points.get(i).getY(), 0f);
        }
        List<AxisValue> days = data.getAxisXBottom().getValues();
        // The seventh x label is today's day of the month, so the seven days end with today.
        assertEquals(new SimpleDateFormat("dd").format(Calendar.getInstance().getTime()),
                new String(days.get(6).getLabelAsChars()));
        assertEquals("日期", data.getAxisXBottom().getName());
        assertNotNull("no Y axis", data.getAxisYLeft());
        assertEquals("步数", data.getAxisYLeft().getName());

        Switch pedometer = step.findViewById(R.id.st_step);
        // The pedometer starts on, and tapping it sends status 0 to device/setPedoControl.
        waitUntil("the pedometer on", pedometer::isChecked);
        tap(pedometer);
        waitUntil("the watch's answer", () -> "设置成功".equals(lastToast()));
        assertTrue(Backend.received("device/setPedoControl").get(0).contains("\"status\":0"));
    }

    /** Logs in, opens the device screen as the home does and taps the function tile with this name. */
    private <T extends Activity> T openTile(String name, Class<T> type) {
        login();
        Intent intent = new Intent(app(), DeviceActivity.class);
        // Both extras are looked up in the app's state after login(): the watch's device info and
        // its group.
        intent.putExtra("device_info", YSApp.instance.findDevice(Backend.WATCH_ID));
        intent.putExtra("group", YSApp.instance.getGroupById(Backend.GROUP_ID));
        DeviceActivity device = open(DeviceActivity.class, intent);
        RecyclerView tiles = device.findViewById(R.id.rv_function);
        // Tiles appear only after the device screen fills its list, so the test waits for the
        // named tile before clicking it.
        waitUntil("the function tiles", () -> tile(tiles, name) != null);
        tile(tiles, name).performClick();
        return next(device, type);
    }

    /**
     * Scans only laid-out tiles, and each one needs a tv_setting_name view, otherwise the getText
     * call fails; returns null if no tile matches.
     */
    private static View tile(RecyclerView tiles, String name) {
        for (int i = 0; i < tiles.getChildCount(); i++) {
            View v = tiles.getChildAt(i);
            if (name.equals(((TextView) v.findViewById(R.id.tv_setting_name)).getText().toString())) {
                return v;
            }
        }
        return null;
    }

    /**
     * Returns the Y values of data set 0 in entry order; the chart must already hold data.
     */
    private static float[] ys(LineChart chart) {
        ILineDataSet set = chart.getData().getDataSetByIndex(0);
        float[] ys = new float[set.getEntryCount()];
        for (int i = 0; i < ys.length; i++) {
            ys[i] = set.getEntryForIndex(i).getY();
        }
        return ys;
    }

    private static float[] limits(LineChart chart) {
        List<LimitLine> lines = chart.getAxisLeft().getLimitLines();
        float[] limits = new float[lines.size()];
        for (int i = 0; i < limits.length; i++) {
            limits[i] = lines.get(i).getLimit();
        }
        return limits;
    }

    /**
     * Formats today plus offset days as yyyy-MM-dd, the same form the date label and the requests
     * use; for example, -1 gives yesterday.
     */
    private static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, offset);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /** A finger tap on the chart where the point with this x is drawn, then a frame drawn. */
    private static void tapPoint(LineChart chart, float x) {
        // Scans the chart in 3-pixel steps, row by row, for a touch point whose highlight has this
        // x; -1 means not found, and the outer loop stops once px is set.
        int px = -1, py = -1;
        for (int yy = 0; yy < chart.getHeight() && px < 0; yy += 3) {
            for (int xx = 0; xx < chart.getWidth(); xx += 3) {
                Highlight h = chart.getHighlightByTouchPoint(xx, yy);
                if (h != null && h.getX() == x) {
                    px = xx;
                    py = yy;
                    break;
                }
            }
        }
        assertTrue("point not on screen", px >= 0);
        // DOWN and UP at the same spot, 50 ms apart, form a tap. Drawing into an off-screen bitmap
        // afterwards renders a frame, so the marker content is filled in.
        long t = SystemClock.uptimeMillis();
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, px, py, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, px, py, 0));
        chart.draw(new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** A finger tap: the switch is pressed while it toggles. */
    private static void tap(View view) {
        view.setPressed(true);
        view.performClick();
        view.setPressed(false);
    }

    private static Object field(Object o, String name) throws Exception {
        // getDeclaredField looks only at the runtime class itself, so the field must be declared
        // there and not in a superclass.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
