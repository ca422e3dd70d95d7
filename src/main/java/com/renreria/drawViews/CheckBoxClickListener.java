/*
 * Toggles a grid photo's selection when its image is tapped, then enables the delete button if any
 * photo is selected and disables it otherwise.
 */
package com.renreria.drawViews;

import android.view.View;
import android.widget.CheckBox;

import com.renreria.tinyscanfree.Activity_ListPhotos;

class CheckBoxClickListener implements View.OnClickListener
{
     final PhotoGridAdapter adapter;
     final CheckBox checkBox;
     final int position;
 
     CheckBoxClickListener(final PhotoGridAdapter adapter, final CheckBox checkBox, final int position)
     {
          this.adapter = adapter;
          this.checkBox = checkBox;
          this.position = position;
     }
 
     @Override
     public void onClick(View v)
     {
          // The checkbox still shows the old value, because it is not clickable and getView set it
          // from isSelected(), so the model is set to the opposite.
          if (checkBox.isChecked())
          {
               adapter.photos.get(position).setSelected(false);
          }
          else
          {
               adapter.photos.get(position).setSelected(true);
          }
          
          adapter.notifyDataSetChanged();
          // Stops at the first selected photo it finds.
          for (int i=0; i<adapter.photos.size(); i++) {
        	  if (adapter.photos.get(i).isSelected()) {
        		  Activity_ListPhotos.enableDeleteButton();
        		  return;
        	  }
          }
          // Reached only when no photo is checked.
          Activity_ListPhotos.disableDeleteButton();

     }
}
