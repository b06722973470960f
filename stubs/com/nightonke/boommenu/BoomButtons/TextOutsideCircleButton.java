// Stand-in for the BoomMenu library (com.nightonke:boom), which is not served: the TextOutsideCircleButton
// kind of boom button, made by its Builder.
package com.nightonke.boommenu.BoomButtons;

public class TextOutsideCircleButton {

    public static class Builder extends BoomButtonBuilder<Builder> {
    }
}
