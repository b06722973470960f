/*
 * Declares twenty public constants, emptyString1 through emptyString20, all initialized to the
 * same string literal. They are compile-time constants, so callers get the value inlined when they
 * compile and must be recompiled to see any change.
 */
package com.melterel.yswatches.util;

public class StringConstants {
    /**
     * Equal string literals are interned, so all twenty fields refer to one String object and
     * comparing any two with == is true.
     */
    public static final String emptyString1 = "";
    public static final String emptyString2 = "";
    public static final String emptyString3 = "";
    public static final String emptyString4 = "";
    public static final String emptyString5 = "";
    public static final String emptyString6 = "";
    public static final String emptyString7 = "";
    public static final String emptyString8 = "";
    public static final String emptyString9 = "";
    public static final String emptyString10 = "";
    public static final String emptyString11 = "";
    public static final String emptyString12 = "";
    public static final String emptyString13 = "";
    public static final String emptyString14 = "";
    public static final String emptyString15 = "";
    public static final String emptyString16 = "";
    public static final String emptyString17 = "";
    public static final String emptyString18 = "";
    public static final String emptyString19 = "";
    public static final String emptyString20 = "";
}
