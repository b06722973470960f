package com.melterel.yswatches.callback;

import android.net.Uri;

/**
 * Implemented by the activity that hosts the message fragments, which hand it a Uri.
 */
public interface UriCallback {
    void onUriResult(Uri uri);
}
