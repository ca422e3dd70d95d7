// Stand-in for the crash-reporting kit object handed to a.a.a.a.d.a in Activity_Start: the
// service is not rebuilt, so the kit carries nothing.
package com.a.a;

public class a_2 {

    public a_2() {
    }
}
