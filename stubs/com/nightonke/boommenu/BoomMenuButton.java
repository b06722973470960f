// Stand-in for the BoomMenu library (com.nightonke:boom), which is not served: the round menu
// button. It draws one piece per added builder and, when tapped, booms out their buttons in a
// pop-up column; tapping a button or outside closes it. No animation.
package com.nightonke.boommenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.nightonke.boommenu.BoomButtons.BoomButtonBuilder;
import com.nightonke.boommenu.Piece.PiecePlaceEnum;

import java.util.ArrayList;
import java.util.List;

public class BoomMenuButton extends View {

    private final List<BoomButtonBuilder> builders = new ArrayList<>();
    private final Paint piecePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PiecePlaceEnum piecePlaceEnum = PiecePlaceEnum.Unknown;

    public BoomMenuButton(Context context) {
        this(context, null);
    }

    /**
     * Unlike the library, which reads its own styling attributes from attrs, this stub only passes
     * attrs on to View and always sets a fixed orange oval background.
     */
    public BoomMenuButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(Color.parseColor("#FF8A3D"));
        setBackground(background);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boom();
            }
        });
    }

    /**
     * This always returns Unknown in this stub, since nothing here sets the field; in the library
     * it returns the place set in XML or through its setter.
     */
    public PiecePlaceEnum getPiecePlaceEnum() {
        return piecePlaceEnum;
    }

    public void addBuilder(BoomButtonBuilder builder) {
        builders.add(builder);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = builders.size();
        if (count == 0) return;
        float radius = Math.min(getWidth(), getHeight()) / 16f;
        float step = getWidth() / (float) (count + 1);
        for (int i = 0; i < count; i++) {
            piecePaint.setColor(builders.get(i).getPieceColor());
            canvas.drawCircle(step * (i + 1), getHeight() / 2f, radius, piecePaint);
        }
    }

    private void boom() {
        if (builders.isEmpty()) return;
        LinearLayout column = new LinearLayout(getContext());
        column.setOrientation(LinearLayout.VERTICAL);
        final PopupWindow popup = new PopupWindow(column, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        for (BoomButtonBuilder builder : builders) {
            View button = builder.build(getContext());
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismiss();
                }
            });
            column.addView(button, new LinearLayout.LayoutParams(Util.dp2px(80), Util.dp2px(80)));
        }
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(true);
        popup.showAtLocation(this, Gravity.CENTER, 0, 0);
    }
}
