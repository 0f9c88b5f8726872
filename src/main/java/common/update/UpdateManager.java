package common.update;

import android.os.Environment;

/** Where the web-page update packages are unpacked. */
class UpdateManager {
    static final String sdcard = Environment.getExternalStorageDirectory() + "/";
}
