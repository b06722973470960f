package com.nightonke.boommenu.Piece;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.nightonke.boommenu.R;
import com.nightonke.boommenu.Util;

final class Ham extends BoomPiece {

    public Ham(Context context) {
        super(context);
    }

    @Override
    public void init(int color, float cornerRadius) {
        // Color and radius are set on a mutated copy of the drawable. Any radius is
        // applied, negative values included.
        Drawable drawable = Util.getDrawable(this, R.drawable.piece, null).mutate();
        ((GradientDrawable) drawable).setColor(color);
        ((GradientDrawable) drawable).setCornerRadius(cornerRadius);
        Util.setDrawable(this, drawable);
    }

    /**
     * The background must be a GradientDrawable, otherwise this cast throws ClassCastException.
     */
    @Override
    public void setColor(int color) {
        ((GradientDrawable) getBackground()).setColor(color);
    }

    @Override
    public void setColorRes(int colorRes) {
        setColor(Util.getColor(getContext(), colorRes));
    }
}
