/*
 * Closes its Activity_Process on any broadcast it receives, ignoring the intent, so the "ExitApp"
 * broadcast sent after a save finishes this screen.
 */
package com.renreria.tinyscanfree;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ProcessExitReceiver extends BroadcastReceiver {
    final Activity_Process process;

    ProcessExitReceiver(Activity_Process process) {
        this.process = process;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        process.finish();
    }
}
