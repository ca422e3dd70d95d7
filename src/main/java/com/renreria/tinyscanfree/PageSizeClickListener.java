/*
 * Handles a tap in the default page-size dialog. It sets the preference summary to the tapped name
 * and moves the single "selected" flag in SettingsFragment's row list to the tapped position. It
 * then stores the position under "pagesize", redraws the adapter and closes the dialog.
 * SettingsFragment must have built pageSizeItems and the dialog before this listener is attached,
 * which its page-size click branch does.
 */
package com.renreria.tinyscanfree;

import android.view.View;
import android.widget.AdapterView;

import com.renreria.adpter.PageSizeAdapter;

class PageSizeClickListener  implements AdapterView.OnItemClickListener {
    final SettingsFragment settings;
    final PageSizeAdapter pageSizeAdapter;
    PageSizeClickListener(SettingsFragment settings, PageSizeAdapter pageSizeAdapter){
        this.settings=settings;
        this.pageSizeAdapter=pageSizeAdapter;
        }
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
        settings.pageSizePref.setSummary(settings.pageSizeNames[position]);
        // Six is the number of rows the fragment builds, one per page size. Clearing every row
        // before marking one leaves exactly one row selected.
        for(int i=0;i<6;i++){
        settings.pageSizeItems.get(i).put("selected", false);
        }
        settings.pageSizeItems.get(position).put("selected", true);
        settings.editor = settings.prefs.edit();
        // The stored value is the list position, which indexes pageSizeNames when the summary is
        // rebuilt in onResume.
        settings.editor.putInt("pagesize", position);
        settings.editor.commit();
        // Needed because the adapter draws from the same map objects that were just changed.
        pageSizeAdapter.notifyDataSetChanged();
        settings.dialog.dismiss();
        }
        
        }
