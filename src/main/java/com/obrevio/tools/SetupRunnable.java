/*
 * Worker-thread body that prepares a Looper and then fetches the product prices through the
 * manager; it never calls Looper.loop().
 */
package com.obrevio.tools;

import android.os.Looper;

class SetupRunnable implements Runnable {
		final SetupFinishedListener setupListener;

		SetupRunnable(SetupFinishedListener paramSetupFinishedListener) {
			setupListener = paramSetupFinishedListener;
		}
		@Override
		public void run() {
			Looper.prepare();
			setupListener.manager.queryPrices();
		}
	}
