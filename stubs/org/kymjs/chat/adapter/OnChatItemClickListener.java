// Stand-in for the KJChat chat keyboard library (org.kymjs.chat): clicks on the rows of a chat
// message list.
package org.kymjs.chat.adapter;

import android.widget.ImageView;

public interface OnChatItemClickListener {
    void onPhotoClick(int position);

    void onTextClick(int position);

    void onFaceClick(int position);

    /** A voice row was tapped; voiceIcon is the row's voice icon, to animate while it plays. */
    void onVoiceClick(ImageView voiceIcon, int position);
}
