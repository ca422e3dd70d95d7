/*
 * Supplies list rows for FileItem entries, reusing convertView and keeping a ListViewHolder in its
 * tag. Each row picks the checkbox image from the item's selected state, and shows the checkbox
 * only while selectionMode is true. Folder rows show the folder block with a count and no time.
 * File rows show the item block, the time, and a thumbnail taken from the application's bitmap
 * cache or loaded through ImageLoadTask. Because rows are recycled, every property bound below is
 * set in both branches so a previous item's state does not show through.
 */
package com.renreria.adpter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrevio.tools.BitmapUtils;
import com.obrevio.tools.ImageLoadTask;
import com.data.model.FileItem;
import com.easyinc.scanner.R;
import com.renreria.tinyscanfree.MyApplication;

import java.io.File;
import java.util.List;

public class ListAdapter
  extends BaseAdapter
{
  Context context;
  List<FileItem> items;
  LayoutInflater inflater;
  MyApplication app;
  /**
   * Written by outside code and read on each getView call; rows already shown keep their old
   * checkbox visibility until rebound.
   */
  public boolean selectionMode = false;
  
  public ListAdapter(Context context, List<FileItem> items)
  {
    this.context = context;
    this.items = items;
    this.app = MyApplication.from(context);
    this.inflater = LayoutInflater.from(context);
  }
  
  public int getCount()
  {
    return this.items.size();
  }
  
  public Object getItem(int position)
  {
    // Returns null for every position, so callers must use the items list directly.
    return null;
  }
  
  public long getItemId(int position)
  {
    return position;
  }
  
  @SuppressLint({"InflateParams"})
  public View getView(int position, View convertView, ViewGroup parent)
  {
    ListViewHolder holder;
    // A row is inflated only when no recycled view is offered; otherwise the holder saved in its
    // tag is reused and its views are rebound.
    if (convertView == null)
    {
      holder = new ListViewHolder();
      convertView = this.inflater.inflate(R.layout.listitem, null);
      holder.image = ((ImageView)convertView.findViewById(R.id.listitem_image));
      holder.folderLayout = ((RelativeLayout)convertView.findViewById(R.id.listitem_main_floderlayout));
      holder.folderIcon = ((ImageView)convertView.findViewById(R.id.listitem_image3));
      holder.checkBox = ((ImageView)convertView.findViewById(R.id.listitem_image4));
      holder.nameView = ((TextView)convertView.findViewById(R.id.listitem_name));
      holder.timeView = ((TextView)convertView.findViewById(R.id.listitem_time));
      holder.countView = ((TextView)convertView.findViewById(R.id.listitem_other));
      holder.itemLayout = ((RelativeLayout)convertView.findViewById(R.id.listitemrl));
      holder.linearLayout = ((LinearLayout)convertView.findViewById(R.id.listitemlinear));
      convertView.setTag(holder);
    }
    else
    {
      holder = (ListViewHolder)convertView.getTag();
    }
    // For a null entry the row is returned exactly as inflated or as last bound, since nothing
    // below runs.
    if (this.items.get(position) != null)
    {
      FileItem item = this.items.get(position);
      if (this.items.get(position).isSelected()) {
        holder.checkBox.setImageResource(R.drawable.home_select_selected);
      } else {
        holder.checkBox.setImageResource(R.drawable.home_select_normal);
      }
      if (this.selectionMode)
      {
        holder.checkBox.setVisibility(View.VISIBLE);
      }
      else
      {
        // GONE, so the checkbox takes no space outside selection mode.
        Log.i("TAG", "unselected_gone");
        holder.checkBox.setVisibility(View.GONE);
      }
      // Refreshed before the count, folder and thumbnail reads.
      item.refresh();
      // Read after refresh, so the count reflects the refreshed item.
      int count = item.getCount();
      if (item.isFolder())
      {
        // The item block is hidden on folder rows, which keeps a recycled row's old thumbnail out
        // of sight without clearing it.
        holder.itemLayout.setVisibility(View.GONE);
        holder.folderLayout.setVisibility(View.VISIBLE);
      }
      else
      {
        holder.itemLayout.setVisibility(View.VISIBLE);
        holder.folderLayout.setVisibility(View.GONE);
        // Only the first image path is used, so a file item needs at least one path.
        String path = item.getImagePaths().get(0);
        // Thumbnails are cached under "main" + path
        String key = "main" + path;
        if (this.app.getCachedBitmap(key) != null) {
          setCachedImage(holder.image, key);
        } else {
          loadImage(path, holder.image, key);
        }
      }
      if (item.isFolder())
      {
        holder.timeView.setVisibility(View.GONE);
        // Concatenation turns the count into a String; a bare int would be taken as a string
        // resource id.
        holder.countView.setText("" + count);
      }
      else
      {
        holder.timeView.setVisibility(View.VISIBLE);
        // String concatenation also means a null time shows as the text "null".
        holder.timeView.setText("" + item.getTime());
        holder.countView.setText("" + count);
      }
      holder.nameView.setText(item.getDisplayName());
    }
    return convertView;
  }
  
  public void loadImage(String path, ImageView imageView, String key)
  {
    // cancelPotentialWork is called before the existence test, so it runs even when the file is
    // missing.
    if ((!ImageLoadTask.cancelPotentialWork(path, imageView)) || (!new File(path).exists())) {
      return;
    }
    ImageLoadTask task = new ImageLoadTask(this.context, imageView, key);
    // The placeholder is decoded at a requested 170 by 240 on every load.
    Bitmap placeholder = BitmapUtils.decodeSampledResource(this.context.getResources(), R.drawable.white, 170, 240);
    imageView.setImageDrawable(new ImageLoadTask.AsyncDrawable(this.context.getResources(), placeholder, task));
    task.execute(new String[] { path });
  }
  
  public void setCachedImage(ImageView imageView, String key)
  {
    // No null checks here; getView only calls this after finding a non-null cached bitmap for the
    // key.
    imageView.setImageDrawable(this.app.getCachedBitmap(key));
  }
  
  public final class ListViewHolder
  {
    public ImageView checkBox;
    public RelativeLayout folderLayout;
    public ImageView image;
    public ImageView folderIcon;
    public RelativeLayout itemLayout;
    public LinearLayout linearLayout;
    public TextView nameView;
    public TextView countView;
    public TextView timeView;
    
    public ListViewHolder() {}
  }
}
