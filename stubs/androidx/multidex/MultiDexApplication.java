// Stand-in for androidx.multidex.MultiDexApplication (AndroidX MultiDex): a plain Application, since this
// build needs no secondary dex files.
package androidx.multidex;

import android.app.Application;

public class MultiDexApplication extends Application {
}
