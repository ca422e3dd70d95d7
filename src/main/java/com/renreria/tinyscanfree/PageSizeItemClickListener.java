/*
 * Applies a page size picked from the dialog list. It shows the size's name, stores its index in
 * the app, marks it as the only selected row, refreshes the list and closes the dialog.
 */
package com.renreria.tinyscanfree;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.renreria.adpter.PageSizeAdapter;

class PageSizeItemClickListener implements AdapterView.OnItemClickListener{
	final DetectToolbarClickListener owner;
	final PageSizeAdapter adapter;
	final AlertDialog dialog;
	PageSizeItemClickListener(DetectToolbarClickListener owner,PageSizeAdapter adapter,AlertDialog dialog){
		this.owner=owner;
		this.adapter=adapter;
		this.dialog=dialog;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {	
		owner.activity.sizeText.setText(owner.activity.sizeNames[position]);
		owner.activity.app.setPageSize(position);
		// Clears six rows by fixed count before the tapped row is marked, so only one row stays
		// selected.
		for(int i=0;i<6;i++){
			owner.activity.sizeList.get(i).put("selected", false);
		}
		owner.activity.sizeList.get(position).put("selected", true);
		adapter.notifyDataSetChanged();
		dialog.dismiss();
	}
}
