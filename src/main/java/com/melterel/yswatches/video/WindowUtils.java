/*
 * Shows a call dialog layout as a system overlay window on top of other apps, and takes it away
 * again. show() inflates the view, attaches its listeners and adds it through the application
 * context's WindowManager. The accept button, the cancel button and the back key each only call
 * hide(). popupView, windowManager and the isShowing flag are static, so at most one popup exists
 * per process, and hide() depends on show() having filled those fields in first.
 */
package com.melterel.yswatches.video;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.melterel.network.util.L;
import com.melterel.yswatches.R;

public class WindowUtils {

    private static final String TAG = "WindowUtils";
    private static View popupView = null;
    private static WindowManager windowManager = null;
    private static Context appContext = null;

    /**
     * The static flag guards against adding the view twice and tells hide() whether there is
     * anything to remove.
     */
    public static Boolean isShowing = false;

    public static void show(final Activity activity){
        if (isShowing) {
            L.i("return cause already shown");
            return;
        }

        // The flag is set before addView so that a second call made during setup returns early. If
        // addView throws, the flag is cleared again so a later show() can retry.
        isShowing = true;

        L.i("showPopupWindow");
        appContext = activity.getApplicationContext();
        windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);

        popupView = createPopupView(activity);

        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // From API level 26 on, the overlay window type has to be TYPE_APPLICATION_OVERLAY, so the
        // older TYPE_SYSTEM_ALERT is used only below that level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        else
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        // FLAG_NOT_FOCUSABLE is not set, so the window can take focus, which the back key listener
        // needs in order to receive key events.
        params.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;

        params.format = PixelFormat.TRANSLUCENT;

        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.TOP;

        try {
            windowManager.addView(popupView, params);
        } catch (RuntimeException e) {
            isShowing = false;
            throw e;
        }
        L.i("add view");
    }

    public static void hide(){
        L.i("hide " + isShowing + ", " + popupView);
        // Checking popupView as well as the flag means calling hide() before any show(), or
        // calling it twice, does nothing.
        if (isShowing && popupView != null) {
            L.i("hidePopupWindow");
            windowManager.removeView(popupView);
            isShowing = false;
        }
    }

    private static View createPopupView(Activity activity) {
        L.i("setUp view");
        View viewCall = LayoutInflater.from(activity).inflate(R.layout.dialog_call_in_view, null);
        TextView accept = (TextView) viewCall.findViewById(R.id.dag_btn_deal);
        TextView cancel = (TextView) viewCall.findViewById(R.id.dag_btn_cancel);
        accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        viewCall.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the back key is consumed. Every other key returns false so it is handled as
                // usual.
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        hide();
                        return true;
                }
                return false;
            }
        });

        return viewCall;
    }
}
