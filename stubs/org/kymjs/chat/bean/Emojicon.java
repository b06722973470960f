// Stand-in for the KJChat chat keyboard library (org.kymjs.chat): one emoji of the emoji panel.
package org.kymjs.chat.bean;

public class Emojicon {
    private final String value;

    public Emojicon(String value) {
        this.value = value;
    }

    /** The text the emoji puts into the input box. */
    public String getValue() {
        return value;
    }
}
