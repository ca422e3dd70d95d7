/*
 * Closes the FAQ title screen by calling finish when its back view is clicked.
 */
package com.renreria.tinyscanfree;

import android.view.View;

class FaqTitleBackListener implements View.OnClickListener {
    final Activity_FaqTitle title;

    FaqTitleBackListener(Activity_FaqTitle title) {
        this.title = title;
    }

    @Override
    public void onClick(View v) {
        title.finish();
    }
}
