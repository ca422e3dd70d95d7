// Stand-in for the crash-reporting kit's start call (Activity_Start: d.a(context, kit)): the
// service is not rebuilt, so starting it does nothing.
package a.a.a.a;

import android.content.Context;

public class d {

    public static void a(Context context, Object... kits) {
    }
}
