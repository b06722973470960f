// Stand-in for the BoomMenu library (com.nightonke:boom), which is not served: the TextInsideCircleButton
// kind of boom button, made by its Builder.
package com.nightonke.boommenu.BoomButtons;

public class TextInsideCircleButton {

    public static class Builder extends BoomButtonBuilder<Builder> {
    }
}
