// Stand-in for the analytics service's FlurryAgent: the service is not rebuilt, so logging an
// event does nothing.
package com.flurry.android;

public final class FlurryAgent {

    private FlurryAgent() {
    }

    public static void logEvent(String eventName) {
    }
}
