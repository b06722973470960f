// Stand-in for AndroidPicker's (cn.qqtheme.framework) TimePicker: a bottom dialog with an hour
// wheel and a minute wheel (android.widget.NumberPicker), Cancel and Confirm, that reports the
// chosen time as two-digit strings. Only the members its callers use.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import cn.qqtheme.framework.util.ConvertUtils;
import cn.qqtheme.framework.widget.WheelView;

import java.util.Locale;

public class TimePicker {

    public interface OnTimePickListener {
        void onTimePicked(String hour, String minute);
    }

    private final Activity activity;
    private boolean useWeight = true;
    private boolean cycleDisable = false;
    private int startHour = 0;
    private int startMinute = 0;
    private int endHour = 23;
    private int endMinute = 59;
    private int selectedHour = 0;
    private int selectedMinute = 0;
    private int textSize = 16;
    private int textColor = 0xFF0288CE;
    private int labelTextColor = 0xFF0288CE;
    private boolean topLineVisible = true;
    private int textPadding = -1;
    private WheelView.DividerConfig dividerConfig = new WheelView.DividerConfig();
    private OnTimePickListener onTimePickListener;

    /**
     * The callers ask for mode 3, the 24-hour clock, which is the one this stand-in shows: hours
     * run over the range (00..23 by default).
     */
    public TimePicker(Activity activity, int mode) {
        // The mode argument is not read, so a 12-hour mode still gets the 24-hour wheels here,
        // unlike the library.
        this.activity = activity;
    }

    /** With weight, the two wheels share the dialog's width; without, each is as wide as its text. */
    public void setUseWeight(boolean useWeight) {
        this.useWeight = useWeight;
    }

    /** Disabled cycling stops a wheel at its first and last value instead of wrapping round. */
    public void setCycleDisable(boolean cycleDisable) {
        this.cycleDisable = cycleDisable;
    }

    public void setRangeStart(int startHour, int startMinute) {
        this.startHour = startHour;
        this.startMinute = startMinute;
    }

    public void setRangeEnd(int endHour, int endMinute) {
        this.endHour = endHour;
        this.endMinute = endMinute;
    }

    /** Text size of the wheels and their labels, in sp. */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setLabelTextColor(int labelTextColor) {
        this.labelTextColor = labelTextColor;
    }

    public void setSelectedItem(int hour, int minute) {
        this.selectedHour = hour;
        this.selectedMinute = minute;
    }

    /** The line under the Cancel/Confirm bar. */
    public void setTopLineVisible(boolean topLineVisible) {
        this.topLineVisible = topLineVisible;
    }

    /** Horizontal padding of each wheel, in pixels. */
    public void setTextPadding(int textPadding) {
        this.textPadding = textPadding;
    }

    public void setDividerConfig(WheelView.DividerConfig dividerConfig) {
        this.dividerConfig = dividerConfig;
    }

    public void setOnTimePickListener(OnTimePickListener onTimePickListener) {
        this.onTimePickListener = onTimePickListener;
    }

    /**
     * Builds and shows the dialog. Confirm closes it and reports the wheels' values, e.g. "07"
     * and "05"; Cancel closes it without reporting.
     */
    public void show() {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout topBar = new LinearLayout(activity);
        topBar.setOrientation(LinearLayout.HORIZONTAL);
        int barPadding = ConvertUtils.toPx(activity, 12);
        topBar.setPadding(barPadding, barPadding, barPadding, barPadding);
        TextView cancelView = barButton("取消");
        TextView confirmView = barButton("确定");
        View barSpace = new View(activity);
        topBar.addView(cancelView);
        topBar.addView(barSpace, new LinearLayout.LayoutParams(0, 1, 1));
        topBar.addView(confirmView);
        root.addView(topBar);

        View topLine = new View(activity);
        topLine.setBackgroundColor(0xFFDDDDDD);
        topLine.setVisibility(topLineVisible ? View.VISIBLE : View.GONE);
        root.addView(topLine, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        final NumberPicker hourWheel = wheel(startHour, endHour, clamp(selectedHour, startHour, endHour));
        final NumberPicker minuteWheel = wheel(0, 59, 0);
        updateMinuteRange(hourWheel.getValue(), minuteWheel);
        minuteWheel.setValue(clamp(selectedMinute, minuteWheel.getMinValue(), minuteWheel.getMaxValue()));
        hourWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateMinuteRange(newVal, minuteWheel);
            }
        });

        LinearLayout wheels = new LinearLayout(activity);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wheels.setGravity(Gravity.CENTER);
        addWheel(wheels, hourWheel, "时");
        addWheel(wheels, minuteWheel, "分");

        // These configured lines frame the whole row of wheels, not the selected item as in the
        // library. Each NumberPicker still draws its own selection lines in the platform's style.
        root.addView(dividerLine());
        root.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(dividerLine());

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (onTimePickListener != null) {
                    onTimePickListener.onTimePicked(twoDigits(hourWheel.getValue()),
                            twoDigits(minuteWheel.getValue()));
                }
            }
        });

        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }

    private TextView barButton(String text) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setTextColor(labelTextColor);
        return view;
    }

    private NumberPicker wheel(int min, int max, int value) {
        NumberPicker wheel = new NumberPicker(activity);
        wheel.setMinValue(min);
        wheel.setMaxValue(max);
        wheel.setValue(value);
        wheel.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return twoDigits(value);
            }
        });
        wheel.setWrapSelectorWheel(!cycleDisable);
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // NumberPicker has setTextColor and setTextSize only from API 29. On older platforms the
        // wheel numbers keep the platform's colour and size, and only the labels and bar text
        // follow the configured values, unlike the library, which applies them on every platform.
        if (Build.VERSION.SDK_INT >= 29) {
            wheel.setTextColor(textColor);
            wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize,
                    activity.getResources().getDisplayMetrics()));
        }
        if (textPadding >= 0) {
            wheel.setPadding(textPadding, 0, textPadding, 0);
        }
        return wheel;
    }

    private void addWheel(LinearLayout wheels, NumberPicker wheel, String label) {
        LinearLayout.LayoutParams params = useWeight
                ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1)
                : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        wheels.addView(wheel, params);
        TextView labelView = new TextView(activity);
        labelView.setText(label);
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        labelView.setTextColor(labelTextColor);
        wheels.addView(labelView);
    }

    /** The minute wheel covers 0..59, narrowed at the first and last hour of the range. */
    private void updateMinuteRange(int hour, NumberPicker minuteWheel) {
        int min = hour == startHour ? startMinute : 0;
        int max = hour == endHour ? endMinute : 59;
        int value = clamp(minuteWheel.getValue(), min, max);
        minuteWheel.setMinValue(min);
        minuteWheel.setMaxValue(max);
        minuteWheel.setValue(value);
        minuteWheel.setWrapSelectorWheel(!cycleDisable);
    }

    private View dividerLine() {
        View line = new View(activity);
        line.setBackgroundColor(dividerConfig.getColor());
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int margin = (int) (width * dividerConfig.getRatio() / 2);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, Math.max(1, Math.round(dividerConfig.getThick())));
        params.setMargins(margin, 0, margin, 0);
        line.setLayoutParams(params);
        return line;
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    private static String twoDigits(int value) {
        return String.format(Locale.US, "%02d", value);
    }
}
