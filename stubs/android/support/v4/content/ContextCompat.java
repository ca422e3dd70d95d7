// Stand-in for the support library's ContextCompat (support-v4 r7 has none): each helper hands
// the call on to the platform method of the same name on the given Context.
package android.support.v4.content;

import android.content.Context;

import java.io.File;

public class ContextCompat {

    /**
     * Unlike the library, no older-platform fallbacks.
     */
    public static int getColor(Context context, int id) {
        return context.getColor(id);
    }

    public static File[] getExternalFilesDirs(Context context, String type) {
        return context.getExternalFilesDirs(type);
    }

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
