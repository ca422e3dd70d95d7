/*
 * Feeds a single-choice list of named processing options to an AdapterView. Each row shows the
 * String under "name" in its map and a radio button set from the Boolean under "selected". Rows
 * are recycled through a ViewHolder stored in the view's tag.
 */
package com.renreria.adpter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.easyinc.scanner.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ProcessAdapter extends BaseAdapter {
	Context context;
	LayoutInflater inflater;
	/**
	 * Held by reference. Every map needs both keys, and "selected" must not be null because it is
	 * unboxed for setChecked.
	 */
	ArrayList<HashMap<String, Object>> items;
	
	public ProcessAdapter(Context context,
			ArrayList<HashMap<String, Object>> items) {
		this.context = context;
		this.items = items;
		inflater = LayoutInflater.from(context);
	}

	public final class ViewHolder {
		public TextView text;
		public RadioButton radioButton;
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

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflated with a null parent, so the layout root's own layout parameters are not applied.
		if (convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.process_item, null);
			holder.text = (TextView) convertView.findViewById(R.id.process_item_text);
			holder.radioButton = (RadioButton) convertView.findViewById(R.id.process_item_rb);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.text.setText((String) items.get(position).get("name"));
		holder.radioButton.setChecked((Boolean) items.get(position).get("selected"));
		return convertView;
	}
}
