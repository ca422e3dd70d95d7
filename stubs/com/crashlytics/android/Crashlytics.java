// Stand-in for the crash-reporting kit object handed to Fabric.with in Activity_Start: the
// service is not rebuilt, so the kit carries nothing.
package com.crashlytics.android;

public class Crashlytics {

    public Crashlytics() {
    }
}
