// Stand-in for the support library's ActivityCompat. It shadows r7's class of the same name
// (project classes come first on the class path) and keeps only what the app calls:
// requestPermissions, handed on to the platform Activity method.
package android.support.v4.app;

import android.app.Activity;

public class ActivityCompat {

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // Unlike the library, no pre-23 path.
        activity.requestPermissions(permissions, requestCode);
    }
}
