/*
 * Watches the four-digit passcode field while a passcode is first set, in two stages tracked by
 * isConfirm on the owner activity. Lengths 0 to 3 highlight the next empty slot and show one dot
 * per digit. At length 4 the first entry is kept in password and the field is cleared. A second
 * entry must match it before the code is written to preferences and the activity finishes with
 * result 1. A mismatch clears both entries and starts over.
 */
package com.renreria.tinyscanfree;

import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.easyinc.scanner.R;

class SetPassTextWatcher implements TextWatcher
{
final Activity_SetPass owner;
SetPassTextWatcher(Activity_SetPass owner)
{
	this.owner = owner;
}
	@Override
	public void afterTextChanged(Editable s)
	{
		String passcode = s.toString(); //Show images of passlines and passpoints
		// Lengths above 4 match no case and change nothing.
		switch (passcode.length())
		{
            case 0:
            	// Tablets use the _t images. The passline2 image marks the slot whose number is
            	// one more than the digit count, so slot 1 here.
            	if (owner.app.isTablet())
	    		{
		    		owner.passLine1.setImageResource(R.drawable.passline2_t);
		    		owner.passLine2.setImageResource(R.drawable.passline_t);
		    		owner.passLine3.setImageResource(R.drawable.passline_t);
		    		owner.passLine4.setImageResource(R.drawable.passline_t);
	    		}
            	else
            	{
					owner.passLine1.setImageResource(R.drawable.passline2);
					owner.passLine2.setImageResource(R.drawable.passline);
					owner.passLine3.setImageResource(R.drawable.passline);
					owner.passLine4.setImageResource(R.drawable.passline);
            	}
				// No digits have been entered yet, so all four dots are hidden.
				owner.passPoint1.setVisibility(View.INVISIBLE);
				owner.passPoint2.setVisibility(View.INVISIBLE);
				owner.passPoint3.setVisibility(View.INVISIBLE);
				owner.passPoint4.setVisibility(View.INVISIBLE);
				break;
            // With one digit, slot 2 gets the highlight and only the first dot shows.
            case 1:
            	if (owner.app.isTablet())
	    		{
		    		owner.passLine1.setImageResource(R.drawable.passline_t);
		    		owner.passLine2.setImageResource(R.drawable.passline2_t);
		    		owner.passLine3.setImageResource(R.drawable.passline_t);
		    		owner.passLine4.setImageResource(R.drawable.passline_t);
	    		}
	        	else
	        	{
					owner.passLine1.setImageResource(R.drawable.passline);
					owner.passLine2.setImageResource(R.drawable.passline2);
					owner.passLine3.setImageResource(R.drawable.passline);
					owner.passLine4.setImageResource(R.drawable.passline);
	        	}
				owner.passPoint1.setVisibility(View.VISIBLE);
				owner.passPoint2.setVisibility(View.INVISIBLE);
				owner.passPoint3.setVisibility(View.INVISIBLE);
				owner.passPoint4.setVisibility(View.INVISIBLE);
				break;
            // With two digits, slot 3 gets the highlight and two dots show.
            case 2:
            	if (owner.app.isTablet())
	    		{
		    		owner.passLine1.setImageResource(R.drawable.passline_t);
		    		owner.passLine2.setImageResource(R.drawable.passline_t);
		    		owner.passLine3.setImageResource(R.drawable.passline2_t);
		    		owner.passLine4.setImageResource(R.drawable.passline_t);
	    		}
	        	else
	        	{
					owner.passLine1.setImageResource(R.drawable.passline);
					owner.passLine2.setImageResource(R.drawable.passline);
					owner.passLine3.setImageResource(R.drawable.passline2);
					owner.passLine4.setImageResource(R.drawable.passline);
	        	}
				owner.passPoint1.setVisibility(View.VISIBLE);
				owner.passPoint2.setVisibility(View.VISIBLE);
				owner.passPoint3.setVisibility(View.INVISIBLE);
				owner.passPoint4.setVisibility(View.INVISIBLE);
				break;
            // With three digits, slot 4 gets the highlight and three dots show.
            case 3:
            	if (owner.app.isTablet())
	    		{
		    		owner.passLine1.setImageResource(R.drawable.passline_t);
		    		owner.passLine2.setImageResource(R.drawable.passline_t);
		    		owner.passLine3.setImageResource(R.drawable.passline_t);
		    		owner.passLine4.setImageResource(R.drawable.passline2_t);
	    		}
	        	else
	        	{
					owner.passLine1.setImageResource(R.drawable.passline);
					owner.passLine2.setImageResource(R.drawable.passline);
					owner.passLine3.setImageResource(R.drawable.passline);
					owner.passLine4.setImageResource(R.drawable.passline2);
	        	}
				owner.passPoint1.setVisibility(View.VISIBLE);
				owner.passPoint2.setVisibility(View.VISIBLE);
				owner.passPoint3.setVisibility(View.VISIBLE);
				owner.passPoint4.setVisibility(View.INVISIBLE);
				break;
            case 4: //Entered four digits, continue to confirm or save the passcode
				// All four dots show, and the slot images keep their three-digit state because
				// this case sets none.
				owner.passPoint1.setVisibility(View.VISIBLE);
				owner.passPoint2.setVisibility(View.VISIBLE);
				owner.passPoint3.setVisibility(View.VISIBLE);
				owner.passPoint4.setVisibility(View.VISIBLE);
				if (owner.isConfirm)
				{
					// The field text equals passcode here, so this compares the second entry with
					// the stored first one.
					if (owner.password.equals(owner.passwordEdit.getText().toString())) //Confirmation passed
					{
						SharedPreferences.Editor editor = owner.prefs.edit();
						editor.putString("password", owner.password);
						// commit writes the new passcode synchronously, before the result is set
						// and the activity finishes.
						editor.commit();
						
						Intent intent = new Intent(owner.context, Activity_Setting.class);
				    	// Result code 1 is returned together with an intent naming
				    	// Activity_Setting.
				    	owner.setResult(1, intent); //Go back
				    	owner.finish(); 
				    	break;
					}
					else //The two passcodes do not match
					{
						//Toast notification
						Toast toast = Toast.makeText(owner.context, owner.getResources().getString(R.string.passcodedoesnotmatch), Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.TOP, 0, 0);
						toast.show();
						// Clearing password and isConfirm makes the next four digits count as a
						// fresh first entry.
						owner.password = "";
						// setText("") triggers this watcher again with length 0, which resets the
						// slots and hides the dots.
						owner.passwordEdit.setText("");
						owner.hintText.setText(R.string.setyourpasscode);
						owner.isConfirm = false;
						break;
					}
				}
				else //Is entering new passcode
				{
					owner.password = owner.passwordEdit.getText().toString(); //Save the first part and set for confirmation
					// Clearing the field re-enters this watcher at length 0, ready for the
					// confirmation entry.
					owner.passwordEdit.setText("");
					owner.hintText.setText(R.string.reenteryourpasscode);
					owner.isConfirm = true;
					break;
				}
		}
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after){}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count){}
	
}
