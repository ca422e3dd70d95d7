/*
 * Click handler that switches the owner's screen back to the photo tab. It highlights the image
 * tab, shows the album list, hides the PDF list, marks the owner as at its root, resets the title
 * and stores false under "pdf".
 */
package com.renreria.tinyscanfree;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.easyinc.scanner.R;

class PhotoTabListener implements View.OnClickListener
{
final LocalAlbumActivity owner;
PhotoTabListener(LocalAlbumActivity owner)
{
	this.owner = owner;
}
	@Override
	public void onClick(View v) 
	{
		owner.imageTab.setTextColor(0xFFFFFFFF);
		// 0x99FFFFFF is white at alpha 0x99, which dims the now unselected PDF tab.
		owner.pdfTab.setTextColor(0x99FFFFFF);
		owner.imageTabIcon.setVisibility(View.VISIBLE);
		owner.pdfTabIcon.setVisibility(View.INVISIBLE);
		owner.albumList.setVisibility(View.VISIBLE);
		owner.pdfList.setVisibility(View.GONE);
		owner.atRoot = true;
		owner.titleView.setText(R.string.photo);
		SharedPreferences prefs = owner.getSharedPreferences("TinyFax", Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("pdf",false);
        editor.commit();
	}
}
