// Stand-in for the BoomMenu library (com.nightonke:boom), which is not served: the base of the
// pieces drawn on the menu button.
package com.nightonke.boommenu.Piece;

import android.content.Context;
import android.view.View;

public abstract class BoomPiece extends View {

    public BoomPiece(Context context) {
        super(context);
    }

    public abstract void init(int color, float cornerRadius);

    public abstract void setColor(int color);

    public abstract void setColorRes(int colorRes);
}
