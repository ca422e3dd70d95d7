/*
 * Drives the four-slot passcode display on the home-back screen and checks the code once four
 * characters are in. After every edit, afterTextChanged chooses a case by text length. For 0 to 3
 * characters it gives the line at the next digit's slot the passline2 image and the other lines
 * passline (the _t images on tablets), and shows one dot per typed character. At four characters,
 * a match posts message 0 to the screen's handler, while a mismatch clears the field and shows a
 * toast.
 */
package com.renreria.tinyscanfree;

import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.easyinc.scanner.R;

class HomePasscodeWatcher implements TextWatcher {
	
	final Activity_HomeBack homeActivity;
	
	HomePasscodeWatcher(Activity_HomeBack homeActivity){
		this.homeActivity = homeActivity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after) 
	{
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
		
	}

	@Override
	public void afterTextChanged(Editable s) 
	{
		// Only the length of the text is used here. Lengths above four match no case and leave the
		// display as it was.
		switch (s.toString().length()) 
		{
		// Empty field, as at start or after a wrong code: slot 1 is marked as next and no dots are
		// shown.
		case 0:
			if (homeActivity.app.isTablet()) 
			{
				homeActivity.passwordLine1.setImageResource(R.drawable.passline2_t);
				homeActivity.passwordLine2.setImageResource(R.drawable.passline_t);
				homeActivity.passwordLine3.setImageResource(R.drawable.passline_t);
				homeActivity.passwordLine4.setImageResource(R.drawable.passline_t);
			} 
			
			else 
			{
				homeActivity.passwordLine1.setImageResource(R.drawable.passline2);
				homeActivity.passwordLine2.setImageResource(R.drawable.passline);
				homeActivity.passwordLine3.setImageResource(R.drawable.passline);
				homeActivity.passwordLine4.setImageResource(R.drawable.passline);
			}
			homeActivity.passPoint1.setVisibility(View.INVISIBLE);
			homeActivity.passPoint2.setVisibility(View.INVISIBLE);
			homeActivity.passPoint3.setVisibility(View.INVISIBLE);
			homeActivity.passPoint4.setVisibility(View.INVISIBLE);
			break;
		// One character typed: slot 2 is marked and only the first dot shows. Cases 2 and 3 shift
		// the same pattern one slot each.
		case 1:
			if (homeActivity.app.isTablet()) 
			{
				homeActivity.passwordLine1.setImageResource(R.drawable.passline_t);
				homeActivity.passwordLine2.setImageResource(R.drawable.passline2_t);
				homeActivity.passwordLine3.setImageResource(R.drawable.passline_t);
				homeActivity.passwordLine4.setImageResource(R.drawable.passline_t);
			} 
			
			else 
			{
				homeActivity.passwordLine1.setImageResource(R.drawable.passline);
				homeActivity.passwordLine2.setImageResource(R.drawable.passline2);
				homeActivity.passwordLine3.setImageResource(R.drawable.passline);
				homeActivity.passwordLine4.setImageResource(R.drawable.passline);
			}
			homeActivity.passPoint1.setVisibility(View.VISIBLE);
			homeActivity.passPoint2.setVisibility(View.INVISIBLE);
			homeActivity.passPoint3.setVisibility(View.INVISIBLE);
			homeActivity.passPoint4.setVisibility(View.INVISIBLE);
			break;
		case 2:
			if (homeActivity.app.isTablet()) 
			{
				homeActivity.passwordLine1.setImageResource(R.drawable.passline_t);
				homeActivity.passwordLine2.setImageResource(R.drawable.passline_t);
				homeActivity.passwordLine3.setImageResource(R.drawable.passline2_t);
				homeActivity.passwordLine4.setImageResource(R.drawable.passline_t);
			} 
			
			else 
			{
				homeActivity.passwordLine1.setImageResource(R.drawable.passline);
				homeActivity.passwordLine2.setImageResource(R.drawable.passline);
				homeActivity.passwordLine3.setImageResource(R.drawable.passline2);
				homeActivity.passwordLine4.setImageResource(R.drawable.passline);
			}
			homeActivity.passPoint1.setVisibility(View.VISIBLE);
			homeActivity.passPoint2.setVisibility(View.VISIBLE);
			homeActivity.passPoint3.setVisibility(View.INVISIBLE);
			homeActivity.passPoint4.setVisibility(View.INVISIBLE);
	        break;
		case 3:
			if (homeActivity.app.isTablet()) 
			{
				homeActivity.passwordLine1.setImageResource(R.drawable.passline_t);
				homeActivity.passwordLine2.setImageResource(R.drawable.passline_t);
				homeActivity.passwordLine3.setImageResource(R.drawable.passline_t);
				homeActivity.passwordLine4.setImageResource(R.drawable.passline2_t);
			} 
			
			else 
			{
				homeActivity.passwordLine1.setImageResource(R.drawable.passline);
				homeActivity.passwordLine2.setImageResource(R.drawable.passline);
				homeActivity.passwordLine3.setImageResource(R.drawable.passline);
				homeActivity.passwordLine4.setImageResource(R.drawable.passline2);
			}
			homeActivity.passPoint1.setVisibility(View.VISIBLE);
			homeActivity.passPoint2.setVisibility(View.VISIBLE);
			homeActivity.passPoint3.setVisibility(View.VISIBLE);
			homeActivity.passPoint4.setVisibility(View.INVISIBLE);
			break;
			
		// No line image is set in this case, so the lines keep whatever images the previous length
		// gave them.
		case 4:
			homeActivity.passPoint1.setVisibility(View.VISIBLE);
			homeActivity.passPoint2.setVisibility(View.VISIBLE);
			homeActivity.passPoint3.setVisibility(View.VISIBLE);
			homeActivity.passPoint4.setVisibility(View.VISIBLE);
			// The whole field text must equal the stored password exactly, with case counting.
			if (homeActivity.passEdit.getText().toString().equals(homeActivity.password)) 
			{
				Message msg = new Message();
				msg.what = 0;
				// The handler acts on this at least 100 ms later, after the fourth dot has already
				// been made visible.
				homeActivity.handler.sendMessageDelayed(msg, 100);
			}
			
			else 
			{
				// Clearing the field runs this watcher again with empty text, so case 0 resets the
				// lines and dots.
				homeActivity.passEdit.setText("");
				Toast t = Toast.makeText(homeActivity.context,homeActivity.getResources().getString(R.string.passcodedoesnotmatch), Toast.LENGTH_SHORT);
				t.setGravity(Gravity.TOP, 0, 0);
				t.show();
			}
			break;
		}
		
		
	}

}
