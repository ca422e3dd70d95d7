/*
 * Applies billing results on the thread that owns this handler: 10010 passes the manager's first
 * price to the app, and 10020 hides the manager's image and layout views.
 */
package com.obrevio.tools;

import android.os.Handler;
import android.os.Message;

class BillingHandler extends Handler {
		final BillingManager manager;

		BillingHandler(BillingManager paramBillingManager) {
			manager = paramBillingManager;
		}
		@Override
		public void handleMessage(Message paramMessage) {
			switch (paramMessage.what) {
			default:
				return;
			case 10010:
				 
				manager.app.setOcrText(((String)manager.priceList.get(0)));
				return;
			case 10020:
				if (manager.imageView != null) {
					// 8 is View.GONE, so a hidden view also gives up its layout space.
					manager.imageView.setVisibility(8);
				}
				if (manager.layout != null) {
					manager.layout.setVisibility(8);
				}
				return;
			}
		}
	}
