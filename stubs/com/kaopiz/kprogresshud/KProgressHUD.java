// Stand-in for KProgressHUD (com.kaopiz.kprogresshud), which is not served: a dialog with a
// spinner (or, for a determinate style, a progress ring) and a label, over a dimmed window.
package com.kaopiz.kprogresshud;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

public class KProgressHUD {

    public enum Style {
        /**
         * Only two styles; KProgressHUD also has PIE_DETERMINATE and BAR_DETERMINATE.
         */
        SPIN_INDETERMINATE, ANNULAR_DETERMINATE
    }

    private final Context context;
    private Style style = Style.SPIN_INDETERMINATE;
    private String label;
    private boolean cancellable;
    private int animateSpeed = 1;
    private float dimAmount = 0f;
    private int maxProgress = 100;
    private int progress;

    private Dialog dialog;
    private RingView ringView;
    private ObjectAnimator spinAnimator;

    private KProgressHUD(Context context) {
        this.context = context;
    }

    public static KProgressHUD create(Context context) {
        return new KProgressHUD(context);
    }

    public KProgressHUD setStyle(Style style) {
        this.style = style;
        return this;
    }

    public KProgressHUD setLabel(String label) {
        this.label = label;
        return this;
    }

    public KProgressHUD setCancellable(boolean cancellable) {
        this.cancellable = cancellable;
        if (dialog != null) {
            dialog.setCancelable(cancellable);
        }
        return this;
    }

    /**
     * Speed multiplier of the spinner: 1 turns once a second, 2 twice.
     */
    public KProgressHUD setAnimationSpeed(int scale) {
        this.animateSpeed = scale;
        return this;
    }

    public KProgressHUD setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
        return this;
    }

    public KProgressHUD setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        return this;
    }

    /**
     * Progress out of the max progress, for the determinate style.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        if (ringView != null) {
            ringView.invalidate();
        }
    }

    public KProgressHUD show() {
        if (!isShowing()) {
            // The dialog is built on the first show, so a style, label, dim amount or speed set
            // after that is not applied here; KProgressHUD creates its dialog in create() and its
            // setLabel still updates a shown label.
            if (dialog == null) {
                dialog = buildDialog();
            }
            dialog.show();
            if (spinAnimator != null) {
                spinAnimator.start();
            }
        }
        return this;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (spinAnimator != null) {
            spinAnimator.cancel();
        }
        if (isShowing()) {
            dialog.dismiss();
        }
    }

    private Dialog buildDialog() {
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setGravity(Gravity.CENTER);
        int padding = (int) (16 * density);
        container.setPadding(padding, padding, padding, padding);
        container.setMinimumWidth((int) (100 * density));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#B0000000"));
        background.setCornerRadius(10 * density);
        container.setBackground(background);

        ringView = new RingView(context);
        int ringSize = (int) (40 * density);
        container.addView(ringView, new LinearLayout.LayoutParams(ringSize, ringSize));
        if (style == Style.SPIN_INDETERMINATE) {
            // A smoothly rotating arc stands in for KProgressHUD's spinner image, which turns in
            // 30-degree steps.
            spinAnimator = ObjectAnimator.ofFloat(ringView, "rotation", 0f, 360f);
            spinAnimator.setDuration(1000L / Math.max(1, animateSpeed));
            spinAnimator.setRepeatCount(ValueAnimator.INFINITE);
            spinAnimator.setInterpolator(new LinearInterpolator());
        }

        if (!TextUtils.isEmpty(label)) {
            TextView labelView = new TextView(context);
            labelView.setText(label);
            labelView.setTextColor(Color.WHITE);
            labelView.setTextSize(14);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.topMargin = (int) (8 * density);
            container.addView(labelView, params);
        }

        Dialog hud = new Dialog(context);
        hud.requestWindowFeature(Window.FEATURE_NO_TITLE);
        hud.setContentView(container);
        hud.setCancelable(cancellable);
        hud.setCanceledOnTouchOutside(false);
        Window window = hud.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.dimAmount = dimAmount;
            attributes.gravity = Gravity.CENTER;
            window.setAttributes(attributes);
        }
        return hud;
    }

    /**
     * A quarter arc that the spinner turns, or the progress ring of the determinate style.
     */
    private class RingView extends View {
        private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF bounds = new RectF();

        RingView(Context context) {
            super(context);
            float stroke = 3 * context.getResources().getDisplayMetrics().density;
            trackPaint.setStyle(Paint.Style.STROKE);
            trackPaint.setStrokeWidth(stroke);
            trackPaint.setColor(Color.parseColor("#55FFFFFF"));
            arcPaint.setStyle(Paint.Style.STROKE);
            arcPaint.setStrokeWidth(stroke);
            arcPaint.setStrokeCap(Paint.Cap.ROUND);
            arcPaint.setColor(Color.WHITE);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float inset = arcPaint.getStrokeWidth();
            bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
            canvas.drawOval(bounds, trackPaint);
            float sweep = style == Style.SPIN_INDETERMINATE
                    ? 90f : 360f * progress / Math.max(1, maxProgress);
            canvas.drawArc(bounds, -90f, sweep, false, arcPaint);
        }
    }
}
