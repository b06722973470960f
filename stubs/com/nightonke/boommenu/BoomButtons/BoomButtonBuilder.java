// Stand-in for the BoomMenu library (com.nightonke:boom), which is not served: what every boom
// button builder takes. BoomMenuButton draws one piece per builder and, when it booms, one button.
package com.nightonke.boommenu.BoomButtons;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;

public abstract class BoomButtonBuilder<T extends BoomButtonBuilder> {

    int normalImageRes;
    int normalTextRes;
    String normalText;
    int pieceColor = Color.WHITE;
    int shadowCornerRadius;
    int buttonCornerRadius;
    boolean round = true;

    public T normalImageRes(int normalImageRes) {
        this.normalImageRes = normalImageRes;
        return (T) this;
    }

    public T normalTextRes(int normalTextRes) {
        this.normalTextRes = normalTextRes;
        return (T) this;
    }

    public T normalText(String normalText) {
        this.normalText = normalText;
        return (T) this;
    }

    public T pieceColor(int pieceColor) {
        this.pieceColor = pieceColor;
        return (T) this;
    }

    public T shadowCornerRadius(int shadowCornerRadius) {
        this.shadowCornerRadius = shadowCornerRadius;
        return (T) this;
    }

    public T buttonCornerRadius(int buttonCornerRadius) {
        this.buttonCornerRadius = buttonCornerRadius;
        return (T) this;
    }

    public T isRound(boolean round) {
        this.round = round;
        return (T) this;
    }

    public int getPieceColor() {
        return pieceColor;
    }

    String text(Context context) {
        if (normalText != null) return normalText;
        return normalTextRes != 0 ? context.getString(normalTextRes) : "";
    }

    /**
     * The button shown when the menu booms: its image above its text, on a round or rounded
     * background.
     */
    public TextView build(Context context) {
        TextView button = new TextView(context);
        button.setGravity(Gravity.CENTER);
        button.setText(text(context));
        if (normalImageRes != 0) {
            button.setCompoundDrawablesWithIntrinsicBounds(0, normalImageRes, 0, 0);
        }
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        if (round) {
            background.setShape(GradientDrawable.OVAL);
        } else {
            background.setCornerRadius(buttonCornerRadius);
        }
        button.setBackground(background);
        return button;
    }
}
