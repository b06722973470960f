// Stand-in for the Android multidex support library's MultiDexApplication, which is not served:
// an Application that installs multidex (a no-op here, see MultiDex) before anything else runs.
package android.support.multidex;

import android.app.Application;
import android.content.Context;

public class MultiDexApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
}
