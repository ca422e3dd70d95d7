/*
 * Feeds a list of page-size choices to an AdapterView. Each row shows the image resource stored
 * under "image" in its map and a radio button checked from the Boolean under "selected". Row views
 * are recycled through a ViewHolder kept as the view's tag.
 */
package com.renreria.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.easyinc.scanner.R;

import java.util.ArrayList;
import java.util.HashMap;

public class PageSizeAdapter extends BaseAdapter{
	/**
	 * Each map needs an Integer under "image" and a non-null Boolean under "selected". The list is
	 * held by reference, so changes to it show after notifyDataSetChanged.
	 */
	ArrayList<HashMap<String, Object>> items;
	LayoutInflater inflater;
	Context context;
	public PageSizeAdapter(Context context,ArrayList<HashMap<String, Object>> items){
		super();
		this.context=context;
		this.items=items;
		inflater=LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public final class ViewHolder{
		public ImageView image;
		public RadioButton radioButton;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder hold;
		// Only a fresh view is inflated and searched for its children; a recycled view brings its
		// holder in its tag.
		if(convertView==null){
			hold=new ViewHolder();
			convertView=inflater.inflate(R.layout.pagesize_item,null);
			hold.image=(ImageView) convertView.findViewById(R.id.pagesize_item_image);
			hold.radioButton=(RadioButton) convertView.findViewById(R.id.pagesize_item_rb);
			convertView.setTag(hold);
		}else{
			hold=(ViewHolder) convertView.getTag();
		}
		hold.image.setImageResource((Integer)items.get(position).get("image"));
		if((Boolean)items.get(position).get("selected")){
			hold.radioButton.setChecked(true);
		}else{
			hold.radioButton.setChecked(false);
		}
		return convertView;
	}
	
}
