package com.renreria.drawViews;

import android.view.View;

/**
 * Selecting a page shows its controls and hides them on every other page.
 */
class PhotoItemClickListener implements View.OnClickListener {
	final PhotoListAdapter adapter;
	final int position;

	PhotoItemClickListener(final PhotoListAdapter adapter,final int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		for(int i = 0; i < adapter.photoList.size(); i ++){
	    	if(i==position){
	    		adapter.photoList.get(i).setShowingControls(true);
	    	}else{
	    		adapter.photoList.get(i).setShowingControls(false);
	    	}
		}
	    adapter.notifyDataSetChanged();   
		adapter.activity.onPageClicked(position);
	}
}
