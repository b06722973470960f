// Stand-in for the BoomMenu library (com.nightonke:boom), which is not served: how the pieces sit
// on the menu button. Each value is its position; Unknown, the last, has no pieces.
package com.nightonke.boommenu.Piece;

public enum PiecePlaceEnum {
    DOT_1(1), DOT_2_1(2), DOT_3_1(3), DOT_4_1(4), DOT_5_1(5), DOT_6_1(6), DOT_7_1(7), DOT_8_1(8), DOT_9_1(9),
    HAM_1(1), HAM_2(2), HAM_3(3), HAM_4(4), HAM_5(5), HAM_6(6),
    Share(-1), Custom(-1), Unknown(-1);

    private final int pieceNumber;

    PiecePlaceEnum(int pieceNumber) {
        this.pieceNumber = pieceNumber;
    }

    public int getValue() {
        return ordinal();
    }

    public int pieceNumber() {
        return pieceNumber;
    }

    public static PiecePlaceEnum getEnum(int value) {
        if (value < 0 || value >= values().length) return Unknown;
        return values()[value];
    }
}
