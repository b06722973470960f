// Stand-in for KJFrame's StringUtils (org.kymjs.kjframe.utils), which is not served: the text
// check the screens use for empty input.
package org.kymjs.kjframe.utils;

public final class StringUtils {

    private StringUtils() {
    }

    /**
     * True for null, "" and text made only of white space.
     */
    public static boolean isEmpty(CharSequence input) {
        if (input == null) return true;
        for (int i = 0; i < input.length(); i++) {
            if (!Character.isWhitespace(input.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
