// Stand-in for the KJChat chat keyboard library (org.kymjs.chat): editing rules of the input box.
package org.kymjs.chat.emoji;

import android.view.KeyEvent;
import android.widget.EditText;

public class DisplayRules {

    private DisplayRules() {
    }

    /** Deletes the character (or emoji) before the cursor, as the delete key does. */
    public static void backspace(EditText editText) {
        editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
    }
}
