/*
 * Clickable span drawn in the theme orange without underline, handing clicks to an optional
 * listener.
 */
package com.melterel.yswatches.wedgit;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.melterel.yswatches.R;

/**
 * 主题色、无下划线的可点击文字
 */
public class ColoredClickableSpan extends ClickableSpan {

    public interface SpanClickListener {
        void onSpanClick();
    }

    private final int color;
    private final SpanClickListener listener;

    public ColoredClickableSpan(Context context, SpanClickListener listener) {
        // The colour is resolved once, when the span is made.
        this.color = context.getResources().getColor(R.color.ThemeOrange2);
        this.listener = listener;
    }

    @Override
    public void onClick(@NonNull View widget) {
        if (listener != null) {
            listener.onSpanClick();
        }
    }

    /**
     * Not calling super leaves out the link colour and underline the base span would apply; this
     * colour replaces them.
     */
    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        ds.setColor(color);
        ds.setUnderlineText(false);
    }
}
