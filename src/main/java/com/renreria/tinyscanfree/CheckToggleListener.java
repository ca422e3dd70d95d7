/*
 * Toggles the checkbox of one grid cell's view holder when the view it is attached to is clicked.
 */
package com.renreria.tinyscanfree;

import android.view.View;

class CheckToggleListener implements View.OnClickListener{
	final LocalAlbumDetailActivity.ImageAdapter adapter;
	final LocalAlbumDetailActivity.ImageAdapter.ImageViewHolder holder;
	CheckToggleListener(LocalAlbumDetailActivity.ImageAdapter adapter,LocalAlbumDetailActivity.ImageAdapter.ImageViewHolder holder)
	{
		this.adapter=adapter;
		this.holder=holder;
	}
						@Override
						public void onClick(View v) {	
							// setChecked fires any change listener registered on the checkbox,
							// just as a direct tap on it would.
							if (holder.checkBox.isChecked()) {
								holder.checkBox.setChecked(false);
							}else {
								holder.checkBox.setChecked(true);
							}
							
						}
					}
