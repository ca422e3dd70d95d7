package com.renreria.tinyscanfree;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Filters the main list by the search text, and shows the clear button while there is text.
 */
class SearchTextWatcher implements TextWatcher {
    final Activity_Main activity;

    SearchTextWatcher(Activity_Main activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > 0) {
            activity.clearSearchButton.setVisibility(View.VISIBLE);
        } else {
            // GONE frees the button's space, unlike NameTextWatcher, which keeps it with
            // INVISIBLE.
            activity.clearSearchButton.setVisibility(View.GONE);
        }
        // Filtering runs after every edit, empty text included, so clearing the box filters the
        // list again.
        activity.filterList(s.toString());
    }
}
