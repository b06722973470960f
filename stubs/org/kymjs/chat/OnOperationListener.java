// Stand-in for the KJChat chat keyboard library (org.kymjs.chat): what the keyboard reports to
// its host screen.
package org.kymjs.chat;

import org.kymjs.chat.bean.Emojicon;
import org.kymjs.chat.bean.Faceicon;

public interface OnOperationListener {
    /** The send button was pressed with this text. */
    void send(String content);

    /** A face picture of the face panel was chosen. */
    void selectedFace(Faceicon content);

    /** An emoji of the emoji panel was chosen. */
    void selectedEmoji(Emojicon content);

    /** The backspace key of the emoji panel was pressed. */
    void selectedBackSpace(Emojicon back);

    /** An entry of the "more" panel was chosen: 0 the album, 1 the camera. */
    void selectedFunction(int index);
}
