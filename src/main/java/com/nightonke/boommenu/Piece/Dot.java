/*
 * Gives a menu piece a solid-colored shape background: init picks one of two drawable resources by
 * the sign of the corner radius, then recolors and installs a mutated copy. setColor and
 * setColorRes later recolor whatever getBackground returns, which must be a GradientDrawable.
 */
package com.nightonke.boommenu.Piece;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.nightonke.boommenu.R;
import com.nightonke.boommenu.Util;

final class Dot extends BoomPiece {

    public Dot(Context context) {
        super(context);
    }

    // A negative corner radius selects the dot shape
    @Override
    public void init(int color, float cornerRadius) {
        Drawable drawable;
        if (cornerRadius < 0) {
            // mutate() keeps the color and radius changes from reaching other users of the same
            // resource drawable.
            drawable = Util.getDrawable(this, R.drawable.piece_dot, null).mutate();
        } else {
            drawable = Util.getDrawable(this, R.drawable.piece, null).mutate();
        }
        ((GradientDrawable) drawable).setColor(color);
        if (cornerRadius >= 0) {
            ((GradientDrawable) drawable).setCornerRadius(cornerRadius);
        }
        Util.setDrawable(this, drawable);
    }

    @Override
    public void setColor(int color) {
        ((GradientDrawable) getBackground()).setColor(color);
    }

    @Override
    public void setColorRes(int colorRes) {
        setColor(Util.getColor(getContext(), colorRes));
    }
}
