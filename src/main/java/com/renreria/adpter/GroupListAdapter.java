/*
 * Lists FileItem display names one row per entry, inflating a fresh group_item2 row on every call.
 * Every row but the last shows the icon view. The last row hides the icon and shows the badge view
 * instead, and that badge gets the removal drawable only when the adapter was built with removable
 * true.
 */
package com.renreria.adpter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.data.model.FileItem;
import com.easyinc.scanner.R;

import java.util.ArrayList;

public class GroupListAdapter
  extends BaseAdapter
{
  Context context;
  ArrayList<FileItem> items;
  LayoutInflater inflater;
  /**
   * Only affects the last row's badge image; when false the badge keeps the image from the layout
   * file.
   */
  boolean removable;
  
  public GroupListAdapter(Context context, ArrayList<FileItem> items, boolean removable)
  {
    this.context = context;
    this.items = items;
    this.removable = removable;
    this.inflater = LayoutInflater.from(context);
  }
  
  public int getCount()
  {
    return this.items.size();
  }
  
  public Object getItem(int position)
  {
    // Returns the FileItem itself, so callers can cast the result.
    return this.items.get(position);
  }
  
  public long getItemId(int position)
  {
    return position;
  }
  
  @SuppressLint({"ViewHolder"})
  public View getView(int position, View convertView, ViewGroup parent)
  {
    ViewHolder holder = new ViewHolder();
    // convertView is ignored and the holder stored with setTag is never read back, so each call
    // inflates and binds a new row.
    View view = this.inflater.inflate(R.layout.group_item2, null);
    holder.nameView = ((TextView)view.findViewById(R.id.group_item2_text));
    holder.iconView = ((ImageView)view.findViewById(R.id.group_item2_image));
    holder.badgeView = ((ImageView)view.findViewById(R.id.group_item2_image2));
    view.setTag(holder);
    holder.nameView.setText(this.items.get(position).getDisplayName());
    // The last row shows the badge instead of the icon
    if (position == this.items.size() - 1)
    {
      // INVISIBLE, not GONE, so the hidden view still takes space and rows stay aligned.
      holder.iconView.setVisibility(View.INVISIBLE);
      if (this.removable) {
        holder.badgeView.setImageResource(R.drawable.moveout_yichu);
      }
      holder.badgeView.setVisibility(View.VISIBLE);
    }
    else
    {
      holder.iconView.setVisibility(View.VISIBLE);
      holder.badgeView.setVisibility(View.INVISIBLE);
    }
    return view;
  }
  
  public final class ViewHolder
  {
    public ImageView badgeView;
    public ImageView iconView;
    public TextView nameView;
    
    public ViewHolder() {}
  }
}
