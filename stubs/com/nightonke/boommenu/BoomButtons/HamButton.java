// Stand-in for the BoomMenu library (com.nightonke:boom), which is not served: the HamButton kind
// of boom button (a bar with a text and a sub text), made by its Builder.
package com.nightonke.boommenu.BoomButtons;

import android.content.Context;

public class HamButton {

    public static class Builder extends BoomButtonBuilder<Builder> {

        private int subNormalTextRes;
        private String subNormalText;

        public Builder() {
            isRound(false);
        }

        public Builder subNormalTextRes(int subNormalTextRes) {
            this.subNormalTextRes = subNormalTextRes;
            return this;
        }

        public Builder subNormalText(String subNormalText) {
            this.subNormalText = subNormalText;
            return this;
        }

        @Override
        String text(Context context) {
            String sub = subNormalText != null ? subNormalText
                    : subNormalTextRes != 0 ? context.getString(subNormalTextRes) : "";
            return sub.isEmpty() ? super.text(context) : super.text(context) + "\n" + sub;
        }
    }
}
