/*
 * Drives the four-slot passcode display on the login screen and checks the code when it is
 * complete. After each edit, afterTextChanged switches on the text length. For lengths 0 to 3, the
 * line at the next digit's slot gets passline2 and the rest get passline (the _t images on
 * tablets), with one dot shown per typed character. At four characters, a matching code posts
 * message 0 to LoginHandler after a short delay. A wrong code empties the field and shows a toast
 * at the top of the screen.
 */
package com.renreria.tinyscanfree;

import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.easyinc.scanner.R;

class LoginPasscodeWatcher implements TextWatcher {
	final Activity_Login loginActivity;
	
	LoginPasscodeWatcher(Activity_Login loginActivity){
		this.loginActivity = loginActivity;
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

		// Only the length decides the display. Any length above four matches no case and changes
		// nothing.
		switch (s.toString().length()) 
		{
		// Nothing typed yet, or the field was just cleared after a wrong code: slot 1 is marked
		// and all dots are hidden.
		case 0:
			if (loginActivity.app.isTablet()) 
			{
				loginActivity.passLine1.setImageResource(R.drawable.passline2_t);
				loginActivity.passLine2.setImageResource(R.drawable.passline_t);
				loginActivity.passLine3.setImageResource(R.drawable.passline_t);
				loginActivity.passLine4.setImageResource(R.drawable.passline_t);
			} 
			
			else 
			{
				loginActivity.passLine1.setImageResource(R.drawable.passline2);
				loginActivity.passLine2.setImageResource(R.drawable.passline);
				loginActivity.passLine3.setImageResource(R.drawable.passline);
				loginActivity.passLine4.setImageResource(R.drawable.passline);
			}
			
			
	        loginActivity.passDot1.setVisibility(View.INVISIBLE);
	        loginActivity.passDot2.setVisibility(View.INVISIBLE);
	        loginActivity.passDot3.setVisibility(View.INVISIBLE);
	        loginActivity.passDot4.setVisibility(View.INVISIBLE);
	        break;
		// First character: slot 2 is marked and dot 1 shows. Cases 2 and 3 move the mark and add a
		// dot one step at a time.
		case 1:
			if (loginActivity.app.isTablet()) 
			{
				loginActivity.passLine1.setImageResource(R.drawable.passline_t);
				loginActivity.passLine2.setImageResource(R.drawable.passline2_t);
				loginActivity.passLine3.setImageResource(R.drawable.passline_t);
				loginActivity.passLine4.setImageResource(R.drawable.passline_t);
			} 
			
			else 
			{
				loginActivity.passLine1.setImageResource(R.drawable.passline);
				loginActivity.passLine2.setImageResource(R.drawable.passline2);
				loginActivity.passLine3.setImageResource(R.drawable.passline);
				loginActivity.passLine4.setImageResource(R.drawable.passline);
			}
			loginActivity.passDot1.setVisibility(View.VISIBLE);
	        loginActivity.passDot2.setVisibility(View.INVISIBLE);
	        loginActivity.passDot3.setVisibility(View.INVISIBLE);
	        loginActivity.passDot4.setVisibility(View.INVISIBLE);
	        break;
		case 2:
			if (loginActivity.app.isTablet()) 
			{
				loginActivity.passLine1.setImageResource(R.drawable.passline_t);
				loginActivity.passLine2.setImageResource(R.drawable.passline_t);
				loginActivity.passLine3.setImageResource(R.drawable.passline2_t);
				loginActivity.passLine4.setImageResource(R.drawable.passline_t);
			}
			
			else 
			{
				loginActivity.passLine1.setImageResource(R.drawable.passline);
				loginActivity.passLine2.setImageResource(R.drawable.passline);
				loginActivity.passLine3.setImageResource(R.drawable.passline2);
				loginActivity.passLine4.setImageResource(R.drawable.passline);
			}
			
			
	        loginActivity.passDot1.setVisibility(View.VISIBLE);
	        loginActivity.passDot2.setVisibility(View.VISIBLE);
	        loginActivity.passDot3.setVisibility(View.INVISIBLE);
	        loginActivity.passDot4.setVisibility(View.INVISIBLE);
	        break;
		case 3:
			if (loginActivity.app.isTablet()) 
			{
				loginActivity.passLine1.setImageResource(R.drawable.passline_t);
				loginActivity.passLine2.setImageResource(R.drawable.passline_t);
				loginActivity.passLine3.setImageResource(R.drawable.passline_t);
				loginActivity.passLine4.setImageResource(R.drawable.passline2_t);
			} 
			
			else 
			{
				loginActivity.passLine1.setImageResource(R.drawable.passline);
				loginActivity.passLine2.setImageResource(R.drawable.passline);
				loginActivity.passLine3.setImageResource(R.drawable.passline);
				loginActivity.passLine4.setImageResource(R.drawable.passline2);
			}
			
			
	        loginActivity.passDot1.setVisibility(View.VISIBLE);
	        loginActivity.passDot2.setVisibility(View.VISIBLE);
	        loginActivity.passDot3.setVisibility(View.VISIBLE);
	        loginActivity.passDot4.setVisibility(View.INVISIBLE);
	        break;
		// Line images are not touched here, so they keep what the previous length set.
		case 4:
			loginActivity.passDot1.setVisibility(View.VISIBLE);
			loginActivity.passDot2.setVisibility(View.VISIBLE);
			loginActivity.passDot3.setVisibility(View.VISIBLE);
			loginActivity.passDot4.setVisibility(View.VISIBLE);
			// The field's full text is compared to the stored passcode with exact, case-sensitive
			// equality.
			if(loginActivity.passcodeEdit.getText().toString().equals(loginActivity.passcode))
			{
				Message msg = new Message();
				msg.what = 0;
				// LoginHandler receives this no sooner than 100 ms later, after all four dots have
				// been set visible.
				loginActivity.handler.sendMessageDelayed(msg, 100);
			}
			
			else
			{
				// Setting empty text fires this watcher again, and case 0 then resets the lines
				// and dots.
				loginActivity.passcodeEdit.setText("");
				Toast t = Toast
						.makeText(
								loginActivity.context,
								loginActivity.getResources()
										.getString(R.string.passcodedoesnotmatch),
								Toast.LENGTH_SHORT);
				t.setGravity(Gravity.TOP, 0, 0);
		        t.show();
			}
	        
	        break;
		}
	}
}
