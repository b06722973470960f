// Stand-in for the Android multidex support library (android.support.multidex.MultiDex), which is
// not served. Robolectric and every platform from API 21 load all dex files natively, so there is
// nothing to install.
package android.support.multidex;

import android.content.Context;

public final class MultiDex {

    private MultiDex() {
    }

    public static void install(Context context) {
    }
}
