/*
 * Watches the four-digit passcode field while a passcode is being changed, and moves through three
 * stages using flags on the owner activity. Lengths 0 to 3 highlight the next empty slot and show
 * one dot per digit, while length 4 acts on the entered code. The old code is checked against
 * savedPassword first, which sets isOldCorrect. Then a new code is kept in newPassword and
 * isConfirm is set. A second entry must match it before the new code is written to preferences and
 * the activity finishes.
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

class ResetPassTextWatcher implements TextWatcher
{
final Activity_ResetPass owner;
ResetPassTextWatcher(Activity_ResetPass owner)
{
	this.owner = owner;
}
	@Override
	public void afterTextChanged(Editable s)
	{
		String passcode = s.toString();
		// The length after each edit selects the case. Lengths above 4 match no case and change
		// nothing.
		switch (passcode.length()) //Set images of passlines and passpoints
		{
        case 0:
        	// Tablets use the _t images. The passline2 image marks the slot whose number is one
        	// more than the digit count, so slot 1 here.
        	if (owner.app.isTablet())
    		{
	    		owner.passwordLine1.setImageResource(R.drawable.passline2_t);
	    		owner.passwordLine2.setImageResource(R.drawable.passline_t);
	    		owner.passwordLine3.setImageResource(R.drawable.passline_t);
	    		owner.passwordLine4.setImageResource(R.drawable.passline_t);
    		}
        	else
        	{
				owner.passwordLine1.setImageResource(R.drawable.passline2);
				owner.passwordLine2.setImageResource(R.drawable.passline);
				owner.passwordLine3.setImageResource(R.drawable.passline);
				owner.passwordLine4.setImageResource(R.drawable.passline);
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
	    		owner.passwordLine1.setImageResource(R.drawable.passline_t);
	    		owner.passwordLine2.setImageResource(R.drawable.passline2_t);
	    		owner.passwordLine3.setImageResource(R.drawable.passline_t);
	    		owner.passwordLine4.setImageResource(R.drawable.passline_t);
    		}
        	else
        	{
				owner.passwordLine1.setImageResource(R.drawable.passline);
				owner.passwordLine2.setImageResource(R.drawable.passline2);
				owner.passwordLine3.setImageResource(R.drawable.passline);
				owner.passwordLine4.setImageResource(R.drawable.passline);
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
	    		owner.passwordLine1.setImageResource(R.drawable.passline_t);
	    		owner.passwordLine2.setImageResource(R.drawable.passline_t);
	    		owner.passwordLine3.setImageResource(R.drawable.passline2_t);
	    		owner.passwordLine4.setImageResource(R.drawable.passline_t);
    		}
        	else
        	{
				owner.passwordLine1.setImageResource(R.drawable.passline);
				owner.passwordLine2.setImageResource(R.drawable.passline);
				owner.passwordLine3.setImageResource(R.drawable.passline2);
				owner.passwordLine4.setImageResource(R.drawable.passline);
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
	    		owner.passwordLine1.setImageResource(R.drawable.passline_t);
	    		owner.passwordLine2.setImageResource(R.drawable.passline_t);
	    		owner.passwordLine3.setImageResource(R.drawable.passline_t);
	    		owner.passwordLine4.setImageResource(R.drawable.passline2_t);
    		}
        	else
        	{
				owner.passwordLine1.setImageResource(R.drawable.passline);
				owner.passwordLine2.setImageResource(R.drawable.passline);
				owner.passwordLine3.setImageResource(R.drawable.passline);
				owner.passwordLine4.setImageResource(R.drawable.passline2);
        	}
			owner.passPoint1.setVisibility(View.VISIBLE);
			owner.passPoint2.setVisibility(View.VISIBLE);
			owner.passPoint3.setVisibility(View.VISIBLE);
			owner.passPoint4.setVisibility(View.INVISIBLE);
			break;
        case 4: //Entered new four-digit passcode, set the new passcode and save it to the preference if it's possible
			// All four dots show, and the slot images keep their three-digit state because this
			// case sets none.
			owner.passPoint1.setVisibility(View.VISIBLE);
			owner.passPoint2.setVisibility(View.VISIBLE);
			owner.passPoint3.setVisibility(View.VISIBLE);
			owner.passPoint4.setVisibility(View.VISIBLE);
			// Once the old code has been verified, further entries are treated as the new code.
			if (owner.isOldCorrect) 
			{
				if (owner.isConfirm) //Is confirming
				{
					// The field text equals passcode at this point, so this compares the second
					// entry with the first.
					if (owner.newPassword.equals(owner.passwordEdit.getText().toString())) //The new passcode matches
					{
						SharedPreferences.Editor editor = owner.prefs.edit();
						editor.putString("password", owner.newPassword); //Change the password
						// commit writes the preference synchronously, before the activity returns
						// its result and finishes.
						editor.commit();
						
						Intent intent = new Intent(owner.context, Activity_ChangePass.class);
				    	owner.setResult(1, intent); //Return to passcode format setting
				    	owner.finish(); 
				    	break;
					}
					else //The new passcode does not match
					{
						//Toast notification of wrong passcode
						Toast toast = Toast.makeText(owner.context, owner.getResources().getString(R.string.thepasscoddidnotmatch), Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.TOP, 0, 0);
						toast.show();
						// Clearing newPassword and isConfirm restarts the new-code stage.
						// isOldCorrect is left untouched, so the old code does not have to be
						// entered again.
						owner.newPassword = ""; 
						// setText("") triggers this watcher again with length 0, which resets the
						// slots and hides the dots.
						owner.passwordEdit.setText("");
						owner.hintText.setText(R.string.enteryournewpasscode);
						owner.isConfirm = false;
						break;
					}
				}
				else //Is entering new passcode
				{
					// The first entry is kept so that the next four digits can be compared with
					// it.
					owner.newPassword = owner.passwordEdit.getText().toString();
					// Clearing the field re-enters this watcher at length 0, ready for the
					// confirmation entry.
					owner.passwordEdit.setText("");
					owner.hintText.setText(R.string.reenteryourpasscode);
					owner.isConfirm = true;
					break;
				}
			}
			else //User is entering old passcode
			{
				//Verify the current passcode
				if(owner.savedPassword.equals(passcode))
				{
					// The old code matched, so the field is cleared for the new code and
					// isOldCorrect moves later entries to the next stage.
					owner.hintText.setText(R.string.enteryournewpasscode);
					owner.passwordEdit.setText("");
					owner.isOldCorrect = true;
				}
				else
				{
					// On a wrong old code the flags stay unset, so the next four digits are
					// checked against the saved code again.
					owner.passwordEdit.setText("");
					Toast toast = Toast.makeText(owner.context, owner.getResources().getString(R.string.wrongpasscodetryangain), Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.TOP, 0, 0);
					toast.show();
				}
			}
			// Only the old-code branches reach this break, because the new-code branches leave the
			// switch earlier.
			break;
		}
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after){}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count){}
	
}
