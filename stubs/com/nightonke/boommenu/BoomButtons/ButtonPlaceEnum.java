// Stand-in for the BoomMenu library (com.nightonke:boom), which is not served: how the boomed
// buttons are placed. Each value is its position; Unknown is the last.
package com.nightonke.boommenu.BoomButtons;

public enum ButtonPlaceEnum {
    SC_1(1), SC_2_1(2), SC_3_1(3), SC_4_1(4), SC_5_1(5), SC_6_1(6), SC_7_1(7), SC_8_1(8), SC_9_1(9),
    Horizontal(-1), Vertical(-1),
    HAM_1(1), HAM_2(2), HAM_3(3), HAM_4(4), HAM_5(5), HAM_6(6),
    Custom(-1), Unknown(-1);

    private final int buttonNumber;

    ButtonPlaceEnum(int buttonNumber) {
        this.buttonNumber = buttonNumber;
    }

    public int getValue() {
        return ordinal();
    }

    public int buttonNumber() {
        return buttonNumber;
    }

    public static ButtonPlaceEnum getEnum(int value) {
        if (value < 0 || value >= values().length) return Unknown;
        return values()[value];
    }
}
