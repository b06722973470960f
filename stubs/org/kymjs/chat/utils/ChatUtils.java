// Stand-in for the KJChat chat keyboard library (org.kymjs.chat): screen size, voice length text
// and picture loading (handed on to Glide) for chat rows.
package org.kymjs.chat.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class ChatUtils {

    private ChatUtils() {
    }

    /** {width, height} of the screen in pixels. */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    /** A voice length in milliseconds as text: 8000 gives 8", 65000 gives 1'05". */
    public static String formatVoiceTime(Long millis) {
        long seconds = millis == null ? 0 : millis / 1000;
        if (seconds < 60) {
            return seconds + "\"";
        }
        return String.format("%d'%02d\"", seconds / 60, seconds % 60);
    }

    /** Loads a picture, a local file path or a URL, into imageView. */
    public static void loadImage(Context context, String pathOrUrl, ImageView imageView) {
        Glide.with(context).load(pathOrUrl).into(imageView);
    }
}
