/*
 * Supplies grid cells for a list of FileItem entries. Each position gets a freshly inflated folder
 * or file layout, sized from the current screen width, the tablet flag and the orientation. File
 * cells take their thumbnail straight from the application's bitmap cache when present, or else
 * start an ImageLoadTask that shows a white placeholder until it finishes. The public
 * selectionMode flag, written by outside code, is read on every getView call, so a change shows
 * only in cells built after it.
 */
package com.renreria.adpter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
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

public class GridAdapter
  extends BaseAdapter
{
  /**
   * Read in getView to decide whether the unselected mark and the selection overlay are made
   * visible; cells already on screen keep their state until rebuilt.
   */
  public boolean selectionMode = false;
  private Context context;
  private List<FileItem> items;
  private LayoutInflater inflater;
  private MyApplication app;
  private int screenWidth;
  
  public GridAdapter(Context context, List<FileItem> items)
  {
    this.context = context;
    this.items = items;
    this.inflater = LayoutInflater.from(context);
    this.app = MyApplication.from(context);
    this.screenWidth = this.app.getScreenWidth();
  }
  
  private int dpToPx(float dp)
  {
    // Multiplies by the display density and adds 0.5 so the int cast rounds to the nearest pixel;
    // for example density 1.5 and 45dp give 67.5 + 0.5 = 68.
    return (int)(this.context.getResources().getDisplayMetrics().density * dp + 0.5F);
  }
  
  public void setCachedImage(ImageView imageView, String key)
  {
    // A null key or view makes this a no-op rather than a failure.
    if ((key == null) || (imageView == null)) {
      return;
    }
    // Draws whatever the cache holds for the key; getView only calls this after checking that the
    // cached bitmap is non-null.
    imageView.setImageDrawable(this.app.getCachedBitmap(key));
  }
  
  public void loadImage(String path, ImageView imageView, String key)
  {
    // Nothing is loaded when any argument is null, when the file is missing, or when
    // ImageLoadTask.cancelPotentialWork returns false for this path and view; in those cases the
    // view keeps its current drawable.
    if ((key == null) || (path == null) || (imageView == null) || (!new File(path).exists()) || (!ImageLoadTask.cancelPotentialWork(path, imageView))) {
      return;
    }
    ImageLoadTask task = new ImageLoadTask(this.context, imageView, key);
    // The placeholder is decoded from R.drawable.white at a requested 200 by 240 on every call,
    // not cached.
    Bitmap placeholder = BitmapUtils.decodeSampledResource(this.context.getResources(), R.drawable.white, 200, 240);
    // The placeholder drawable, which carries the task, is set before execute so the view shows it
    // for as long as the task runs.
    imageView.setImageDrawable(new ImageLoadTask.AsyncDrawable(this.context.getResources(), placeholder, task));
    task.execute(new String[] { path });
  }
  
  public int getCount()
  {
    return this.items.size();
  }
  
  public Object getItem(int position)
  {
    // Returns null for every position, so callers must read the items list themselves rather than
    // use getItem.
    return null;
  }
  
  public long getItemId(int position)
  {
    // The id is just the position, so ids change when the list is reordered.
    return position;
  }
  
  @SuppressLint({"InflateParams"})
  public View getView(int position, View convertView, ViewGroup parent)
  {
    LinearLayout.LayoutParams params = null;
    FileItem item;
    if (this.items.get(position) != null) {
      item = this.items.get(position);
    } else {
      item = null;
    }
    // A new holder and a newly inflated view on every call: convertView is ignored and the holder
    // is never stored with setTag, so nothing carries over between calls.
    GridViewHolder holder = new GridViewHolder();
    View view;
    if (item.isFolder())
    {
      // Inflated with a null root, so the cell has no parent layout params until setLayoutParams
      // is called below.
      view = this.inflater.inflate(R.layout.griditem3_grid_folder_item, null);
      holder.folderLayout = ((RelativeLayout)view.findViewById(R.id.gridview_folder_relativelayout));
      holder.folderImage = ((ImageView)view.findViewById(R.id.grid_item3_folderimage));
      holder.thumbnail = ((ImageView)view.findViewById(R.id.grid_item3_image1));
      holder.selectedMark = ((ImageView)view.findViewById(R.id.griditem3_image2));
      holder.selectionOverlay = ((ImageView)view.findViewById(R.id.griditem3_image3));
      holder.unselectedMark = ((ImageView)view.findViewById(R.id.griditem3_image4));
      holder.folderName = ((TextView)view.findViewById(R.id.griditem3_folder));
      holder.countView = ((TextView)view.findViewById(R.id.griditem3_folder_textcount));
    }
    else
    {
      view = this.inflater.inflate(R.layout.griditem3_file_item, null);
      holder.fileLayout = ((RelativeLayout)view.findViewById(R.id.gridview_file_relativelayout));
      holder.thumbnail = ((ImageView)view.findViewById(R.id.grid_item3_image1));
      holder.selectedMark = ((ImageView)view.findViewById(R.id.griditem3_image2));
      holder.selectionOverlay = ((ImageView)view.findViewById(R.id.griditem3_image3));
      holder.unselectedMark = ((ImageView)view.findViewById(R.id.griditem3_image4));
      holder.folderName = ((TextView)view.findViewById(R.id.griditem3_folder));
      holder.timeView = ((TextView)view.findViewById(R.id.griditem3_time));
      holder.pageCountView = ((TextView)view.findViewById(R.id.griditem3_text));
    }
    if (item != null)
    {
      if (item.isFolder())
      {
        // A tablet in portrait: three columns with 80dp margin; in landscape: five columns with
        // 120dp; a phone: two columns with 45dp. Height is 1.2 times the width plus a caption band.
        if (this.app.isTablet())
        {
          if (this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Width is divided as an int before the 1.2 factor; for example a 1200px screen at
            // density 2 gives (1200 - 160) / 3 = 346 wide and (int)(346 * 1.2) + 112 = 527 high.
            params = new LinearLayout.LayoutParams((this.app.getScreenWidth() - dpToPx(80.0F)) / 3, (int)((this.app.getScreenWidth() - dpToPx(80.0F)) / 3 * 1.2D) + dpToPx(56.0F));
          } else if (this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // For example a 1920px landscape screen at density 2 gives (1920 - 240) / 5 = 336 wide
            // and (int)(336 * 1.2) + 112 = 515 high.
            params = new LinearLayout.LayoutParams((this.app.getScreenWidth() - dpToPx(120.0F)) / 5, (int)((this.app.getScreenWidth() - dpToPx(120.0F)) / 5 * 1.2D) + dpToPx(56.0F));
          }
        }
        else
        {
          // For example a 1080px screen at density 3 gives (1080 - 135) / 2 = 472 wide and
          // (int)(472 * 1.2) + 144 = 710 high.
          params = new LinearLayout.LayoutParams((this.app.getScreenWidth() - dpToPx(45.0F)) / 2, (int)((this.app.getScreenWidth() - dpToPx(45.0F)) / 2 * 1.2D) + dpToPx(48.0F));
        }
        holder.folderLayout.setLayoutParams(params);
        int count = item.getCount();
        holder.folderName.setText(item.getDisplayName());
        // Concatenation turns the count into a String; passing the bare int to setText would be
        // read as a string resource id.
        holder.countView.setText("" + count);
        // The folder icon is shown for every folder cell regardless of selection.
        holder.folderImage.setVisibility(View.VISIBLE);
        // unselectedMark is only made visible in selection mode and never hidden otherwise, since
        // each view is freshly inflated.
        if (item.isSelected())
        {
          holder.selectedMark.setVisibility(View.VISIBLE);
          holder.unselectedMark.setVisibility(View.INVISIBLE);
        }
        else
        {
          holder.selectedMark.setVisibility(View.INVISIBLE);
          if (this.selectionMode) {
            holder.unselectedMark.setVisibility(View.VISIBLE);
          }
        }
        // Outside selection mode the overlay keeps whatever visibility the layout file gives it.
        if (this.selectionMode) {
          holder.selectionOverlay.setVisibility(View.VISIBLE);
        }
      }
      else
      {
        if (this.app.isTablet())
        {
          if (this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // File cells are two pixels wider than folder cells under the same settings, while the
            // heights are identical.
            params = new LinearLayout.LayoutParams((this.app.getScreenWidth() - dpToPx(80.0F)) / 3 + 2, (int)((this.app.getScreenWidth() - dpToPx(80.0F)) / 3 * 1.2D) + dpToPx(56.0F));
          } else if (this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            params = new LinearLayout.LayoutParams((this.app.getScreenWidth() - dpToPx(120.0F)) / 5 + 2, (int)((this.app.getScreenWidth() - dpToPx(120.0F)) / 5 * 1.2D) + dpToPx(56.0F));
          }
        }
        else
        {
          params = new LinearLayout.LayoutParams((this.app.getScreenWidth() - dpToPx(45.0F)) / 2 + 2, (int)((this.app.getScreenWidth() - dpToPx(45.0F)) / 2 * 1.2D) + dpToPx(48.0F));
        }
        holder.fileLayout.setLayoutParams(params);
        // Only the first image path is used, so a file item needs at least one path here.
        String path = item.getImagePaths().get(0);
        // Thumbnails are cached under "main" + path
        String key = "main" + path;
        // The count is read before item.refresh() runs below, so the page count shows the value
        // from before the refresh.
        int count = item.getCount();
        if (item.isSelected())
        {
          holder.selectedMark.setVisibility(View.VISIBLE);
          holder.unselectedMark.setVisibility(View.INVISIBLE);
        }
        else
        {
          holder.selectedMark.setVisibility(View.INVISIBLE);
          if (this.selectionMode) {
            holder.unselectedMark.setVisibility(View.VISIBLE);
          }
        }
        if (this.selectionMode) {
          holder.selectionOverlay.setVisibility(View.VISIBLE);
        }
        item.refresh();
        // A cache hit is drawn at once; a miss goes through loadImage and an asynchronous decode.
        if (this.app.getCachedBitmap(key) != null) {
          setCachedImage(holder.thumbnail, key);
        } else {
          loadImage(path, holder.thumbnail, key);
        }
        holder.pageCountView.setText("" + count);
        holder.folderName.setText(item.getDisplayName());
        holder.timeView.setText(item.getTime());
      }
    }
    return view;
  }
  
  /**
   * The holder fills only the fields its layout has: folder cells set folderLayout, folderImage
   * and countView, file cells set fileLayout, timeView and pageCountView; the other fields stay
   * null.
   */
  public final class GridViewHolder
  {
    public RelativeLayout fileLayout;
    public TextView folderName;
    public RelativeLayout folderLayout;
    public ImageView folderImage;
    public ImageView thumbnail;
    public ImageView selectedMark;
    public ImageView selectionOverlay;
    public ImageView unselectedMark;
    public TextView timeView;
    public TextView pageCountView;
    public TextView countView;
    
    public GridViewHolder() {}
  }
}
