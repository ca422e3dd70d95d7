// Stand-in for the marker annotation of the ad service's internal package (on ads/mediation/i):
// it carries nothing and does nothing.
package com.google.android.gms.internal;

import java.lang.annotation.Documented;

@Documented
public @interface wb {}
