package com.renreria.tinyscanfree;

import android.app.Activity;

/**
 * The activity that every screen of the app extends.
 */
public class BaseActivity extends Activity {
}
