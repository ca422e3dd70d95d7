/*
 * Handles a tap in the default-process dialog in the same way as the page-size one. It updates the
 * summary, marks only the tapped row as selected among the seven rows SettingsFragment built,
 * stores the position under "processid", refreshes the adapter and closes the dialog. It depends
 * on processItems and dialog already being set by the fragment's process click branch.
 */
package com.renreria.tinyscanfree;

import android.view.View;
import android.widget.AdapterView;

import com.renreria.adpter.ProcessAdapter;

class ProcessClickListener  implements AdapterView.OnItemClickListener {
    final SettingsFragment settings;
    final ProcessAdapter processAdapter;
    ProcessClickListener(SettingsFragment settings,ProcessAdapter processAdapter){
        this.settings=settings;
        this.processAdapter=processAdapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        settings.processPref.setSummary(settings.processNames[position]);
        // Seven matches the seven processNames rows; all are cleared so only the tapped one ends
        // up marked.
        for (int i = 0; i < 7; i++) {
            settings.processItems.get(i).put("selected", false);
        }
        settings.processItems.get(position).put("selected", true);
        settings.editor = settings.prefs.edit();
        // Stored as a position, later used to index processNames for the summary in onResume.
        settings.editor.putInt("processid", position);
        settings.editor.commit();
        processAdapter.notifyDataSetChanged();
        settings.dialog.dismiss();
    }
}
