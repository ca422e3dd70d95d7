// Stand-in for the analytics service's event-logging call under its obfuscated name, a_2.a(String)
// (SettingsFragment, RateNowListener, SaveToClickListener; the same call as FlurryAgent.logEvent):
// the service is not rebuilt, so logging does nothing.
package com.flurry.android;

public final class a_2 {

    private a_2() {
    }

    public static void a(String eventName) {
    }
}
