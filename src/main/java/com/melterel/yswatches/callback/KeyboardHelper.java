package com.melterel.yswatches.callback;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells a listener when the soft keyboard opens or closes over an activity, by watching how much
 * of the window's content stays visible.
 */
public class KeyboardHelper {

    public interface KeyboardListener {
        /**
         * @param visible         whether the keyboard now shows
         * @param newLayoutHeight the height the keyboard covers, in pixels (0 when hidden)
         */
        void onKeyboardChanged(boolean visible, int newLayoutHeight);
    }

    private final View rootView;
    private KeyboardListener listener;
    private int lastHeight = -1;

    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect visibleFrame = new Rect();
            rootView.getWindowVisibleDisplayFrame(visibleFrame);
            int screenHeight = rootView.getRootView().getHeight();
            int keyboardHeight = Math.max(0, screenHeight - visibleFrame.bottom);
            // A keyboard covers more than a quarter of the screen; smaller gaps are system bars.
            boolean visible = keyboardHeight > screenHeight / 4;
            int height = visible ? keyboardHeight : 0;
            if (height != lastHeight && listener != null) {
                lastHeight = height;
                listener.onKeyboardChanged(visible, height);
            }
        }
    };

    public KeyboardHelper(Activity activity) {
        rootView = activity.findViewById(android.R.id.content);
    }

    public void register(KeyboardListener listener) {
        this.listener = listener;
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    public void unregister() {
        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        listener = null;
    }
}
