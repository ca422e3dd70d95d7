/*
 * Save button handler that hides the keyboard and then checks three things: a name was typed,
 * storage is mounted, and the name is not taken. When a check fails it shows a toast and makes the
 * field tappable again. On success it builds a folder name, creates the folder under savePath,
 * shows the progress bar and starts SavePhotoWriteTask on a new thread with the name as typed.
 */
package com.renreria.tinyscanfree;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.easyinc.scanner.R;

import java.io.File;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Locale;

class SavePhotoSaveListener implements View.OnClickListener
{
final Activity_SavePhoto owner;
SavePhotoSaveListener(Activity_SavePhoto owner)
{
	this.owner = owner;
}
	@Override
	@SuppressLint("SimpleDateFormat")
	public void onClick(View v)
	{
		//Hide keyboard
		owner.nameEdit.setFocusable(false);
		// getCurrentFocus can return null when no view has focus, and the keyboard is hidden only
		// when a focused view exists.
		if (owner.getCurrentFocus()!=null)
		{
			InputMethodManager imm = (InputMethodManager)owner.getSystemService(Context.INPUT_METHOD_SERVICE);
			  imm.hideSoftInputFromWindow(owner.getCurrentFocus().getWindowToken(), 0);
		}
		// Because of trim, a name made only of spaces counts as empty.
		if (owner.nameEdit.getText().toString().trim().equals("")) //Filename box is empty
		{ 
			Toast toast = Toast.makeText(owner.context, owner.getResources().getString(R.string.filenameisrequired), Toast.LENGTH_SHORT);
			toast.show();
			// The field takes a tap again after a refused name.
			owner.nameEdit.setFocusableInTouchMode(true);
		}
		else if (owner.isSdCardMounted())
		{
			//Save the pictures
			String rawName = owner.nameEdit.getText().toString();
			// folderName starts as the typed name and changes only when that name contains invalid
			// characters.
			String folderName = owner.nameEdit.getText().toString();
			// The taken-name check uses the typed name, not the sanitized folder name.
			if (owner.isNameTaken(rawName))
			{
				Toast toast = Toast.makeText(owner.context, owner.getResources().getString(R.string.filealreadyexists), Toast.LENGTH_SHORT);
				toast.show();
				owner.nameEdit.setFocusableInTouchMode(true);
			}
			else
			{
				String timeLabel = "";
				if (!owner.isValidFileName(rawName)) //Filename contains invalid characters, save the real filename to the preference and create a valid folder name for it
				{
					Timestamp tsTemp = new Timestamp(System.currentTimeMillis());
			        SimpleDateFormat name = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
			        timeLabel = name.format(tsTemp);
					// Each of * / \ " : ? | < > becomes a dash, and the 14 yyyyMMddHHmmss digits
					// are appended. For example, "a:b" becomes "a-b-" followed by those digits.
					folderName = folderName.replaceAll("([*/\\\\\":?|<>])", "-") + "-" + timeLabel;
					// The mapping links the sanitized folder name to the name the user typed.
					owner.saveNameMapping(folderName, rawName);
				}
				File folder = new File (owner.savePath + "/" + folderName);
				folder.mkdirs();
				// The bar stays visible until the handler hides it after the writer has finished.
				owner.progressBar.setVisibility(View.VISIBLE); //Show progress bar
				//Start a new task
				new Thread(new SavePhotoWriteTask(this, folder, rawName)).start();
			}
		}
		else
		{
			Toast toast = Toast.makeText(owner.context, owner.getResources().getString(R.string.sdcardnotready), Toast.LENGTH_SHORT);
			toast.show();
			owner.nameEdit.setFocusableInTouchMode(true);
		}
	}
	
}
