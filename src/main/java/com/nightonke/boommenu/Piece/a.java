package com.nightonke.boommenu.Piece;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.nightonke.boommenu.R;
import com.nightonke.boommenu.f;

final class a extends BoomPiece {

    public a(Context context) {
        super(context);
    }

    // A negative corner radius selects the dot shape
    @Override
    public void a(int color, float cornerRadius) {
        Drawable drawable;
        if (cornerRadius < 0) {
            // mutate() gives this piece its own drawable state, so changing color or radius leaves
            // other users of the same resource untouched.
            drawable = f.b(this, R.drawable.piece_dot, null).mutate();
        } else {
            drawable = f.b(this, R.drawable.piece, null).mutate();
        }
        ((GradientDrawable) drawable).setColor(color);
        // The dot keeps the corner shape from its resource. A radius is applied only when it is
        // non-negative.
        if (cornerRadius >= 0) {
            ((GradientDrawable) drawable).setCornerRadius(cornerRadius);
        }
        f.a(this, drawable);
    }

    @Override
    public void setColor(int color) {
        ((GradientDrawable) getBackground()).setColor(color);
    }

    @Override
    public void setColorRes(int colorRes) {
        setColor(f.b(getContext(), colorRes));
    }
}
