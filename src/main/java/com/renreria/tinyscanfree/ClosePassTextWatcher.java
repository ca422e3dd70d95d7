/*
 * Drives a four-digit passcode entry screen from the text of its input field. After every change
 * it redraws the four underline images and the four dots to match the number of digits typed. When
 * the fourth digit arrives, it compares the entry with the passcode held by the activity. A match
 * returns result 1 and closes the activity; a mismatch clears the field and shows a toast at the
 * top of the screen. Only afterTextChanged does any work.
 */
package com.renreria.tinyscanfree;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.easyinc.scanner.R;

/**
 * Holds no state of its own: the widgets, the stored passcode and the tablet check are all read
 * from the activity on each call.
 */
class ClosePassTextWatcher implements TextWatcher{
	final Activity_ClosePass activity;
	ClosePassTextWatcher(Activity_ClosePass activity){
		this.activity=activity;
	}
	@Override
	public void afterTextChanged(Editable editable) {
		// The text length is the only input to the switch, and lengths above four match no case
		// and change nothing. Example: typing "12" gives length 2, so dots one and two show and
		// the third underline is highlighted.
		String passcode=editable.toString();
		// The highlighted line marks the next digit to type, and one dot shows per digit entered;
		// the tablet layout only swaps in the _t drawables.
		switch(passcode.length()){
		case 0:
			if(activity.app.isTablet()) {
				activity.passwordLine1.setImageResource(R.drawable.passline2_t);
				activity.passwordLine2.setImageResource(R.drawable.passline_t);
				activity.passwordLine3.setImageResource(R.drawable.passline_t);
				activity.passwordLine4.setImageResource(R.drawable.passline_t);
			} else {
				activity.passwordLine1.setImageResource(R.drawable.passline2);
				activity.passwordLine2.setImageResource(R.drawable.passline);
				activity.passwordLine3.setImageResource(R.drawable.passline);
				activity.passwordLine4.setImageResource(R.drawable.passline);
			}
			activity.passPoint1.setVisibility(View.INVISIBLE);
			activity.passPoint2.setVisibility(View.INVISIBLE);
			activity.passPoint3.setVisibility(View.INVISIBLE);
			activity.passPoint4.setVisibility(View.INVISIBLE);
			break;
		case 1:
			if(activity.app.isTablet()) {
				activity.passwordLine1.setImageResource(R.drawable.passline_t);
				activity.passwordLine2.setImageResource(R.drawable.passline2_t);
				activity.passwordLine3.setImageResource(R.drawable.passline_t);
				activity.passwordLine4.setImageResource(R.drawable.passline_t);
			} else {
				activity.passwordLine1.setImageResource(R.drawable.passline);
				activity.passwordLine2.setImageResource(R.drawable.passline2);
				activity.passwordLine3.setImageResource(R.drawable.passline);
				activity.passwordLine4.setImageResource(R.drawable.passline);
			}
			activity.passPoint1.setVisibility(View.VISIBLE);
			activity.passPoint2.setVisibility(View.INVISIBLE);
			activity.passPoint3.setVisibility(View.INVISIBLE);
			activity.passPoint4.setVisibility(View.INVISIBLE);
			break;
		case 2:
			if(activity.app.isTablet()) {
				activity.passwordLine1.setImageResource(R.drawable.passline_t);
				activity.passwordLine2.setImageResource(R.drawable.passline_t);
				activity.passwordLine3.setImageResource(R.drawable.passline2_t);
				activity.passwordLine4.setImageResource(R.drawable.passline_t);
			} else {
				activity.passwordLine1.setImageResource(R.drawable.passline);
				activity.passwordLine2.setImageResource(R.drawable.passline);
				activity.passwordLine3.setImageResource(R.drawable.passline2);
				activity.passwordLine4.setImageResource(R.drawable.passline);
			}
			activity.passPoint1.setVisibility(View.VISIBLE);
			activity.passPoint2.setVisibility(View.VISIBLE);
			activity.passPoint3.setVisibility(View.INVISIBLE);
			activity.passPoint4.setVisibility(View.INVISIBLE);
			break;
		case 3:
			if(activity.app.isTablet()) {
				activity.passwordLine1.setImageResource(R.drawable.passline_t);
				activity.passwordLine2.setImageResource(R.drawable.passline_t);
				activity.passwordLine3.setImageResource(R.drawable.passline_t);
				activity.passwordLine4.setImageResource(R.drawable.passline2_t);
			} else {
				activity.passwordLine1.setImageResource(R.drawable.passline);
				activity.passwordLine2.setImageResource(R.drawable.passline);
				activity.passwordLine3.setImageResource(R.drawable.passline);
				activity.passwordLine4.setImageResource(R.drawable.passline2);
			}
			activity.passPoint1.setVisibility(View.VISIBLE);
			activity.passPoint2.setVisibility(View.VISIBLE);
			activity.passPoint3.setVisibility(View.VISIBLE);
			activity.passPoint4.setVisibility(View.INVISIBLE);
			break;
		// At four digits all dots show, but the underlines are left as the length-3 case set them,
		// with the fourth line still highlighted.
		case 4:
			activity.passPoint1.setVisibility(View.VISIBLE);
			activity.passPoint2.setVisibility(View.VISIBLE);
			activity.passPoint3.setVisibility(View.VISIBLE);
			activity.passPoint4.setVisibility(View.VISIBLE);
			// Uses plain string equality. PassChangeClickListener starts this screen with request
			// code 1, so result code 1 here reaches the change-passcode activity along with an
			// intent naming Activity_ChangePass.
			if(activity.password.equals(passcode)){
				Intent intent=new Intent(activity.context, Activity_ChangePass.class);
				activity.setResult(1, intent);
				activity.finish();
			}else{
				// Clearing the field re-enters this watcher with length 0, which resets the
				// underlines and hides every dot before the toast appears.
				activity.passwordEdit.setText("");
				Toast toast=Toast.makeText(activity.context, activity.getResources().getString(R.string.wrongpasscodetryangain), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.TOP, 0, 0);
				toast.show();
			}
		}
	}
	/**
	 * Required by TextWatcher; both this callback and onTextChanged are empty.
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}
}
