/*
 * Click handler that switches the owner's screen to the PDF tab. It dims the image tab, shows the
 * PDF list and hides the album list, then stores the choice and reloads the root folder.
 */
package com.renreria.tinyscanfree;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

class PdfTabListener implements View.OnClickListener
{
final LocalAlbumActivity owner;
PdfTabListener(LocalAlbumActivity owner)
{
	this.owner = owner;
}
	@Override
	public void onClick(View v) 
	{
		// 0x99FFFFFF is white at alpha 0x99, used for the unselected tab.
		owner.imageTab.setTextColor(0x99FFFFFF);
		owner.pdfTab.setTextColor(0xFFFFFFFF);
		owner.imageTabIcon.setVisibility(View.INVISIBLE);
		owner.pdfTabIcon.setVisibility(View.VISIBLE);
		owner.pdfList.setVisibility(View.VISIBLE);
		owner.albumList.setVisibility(View.GONE);
		// The "pdf" flag is set to true so the chosen tab is remembered, and commit writes it
		// before the reload.
		SharedPreferences prefs = owner.getSharedPreferences("TinyFax", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("pdf",true);
		editor.commit();
		owner.loadFolder(owner.rootPath);
	}
}
