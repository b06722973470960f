package com.melterel.yswatches.util;

import android.text.method.PasswordTransformationMethod;
import android.view.View;

/**
 * A password transformation that can show the text as typed: with visible set, a field keeps its
 * password input type (and keyboard) while its characters are not masked.
 */
public class PasswordTransformationMethod2 extends PasswordTransformationMethod {

    private boolean visible;

    public PasswordTransformationMethod2(boolean visible) {
        this.visible = visible;
    }

    @Override
    public CharSequence getTransformation(CharSequence source, View view) {
        if (visible) {
            return source;
        }
        return super.getTransformation(source, view);
    }
}
