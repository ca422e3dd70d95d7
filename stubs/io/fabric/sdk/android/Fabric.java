// Stand-in for the crash-reporting kit's start call (Activity_Start: Fabric.with(context, kit)):
// the service is not rebuilt, so starting it does nothing.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    public static void with(Context context, Object... kits) {
    }
}
