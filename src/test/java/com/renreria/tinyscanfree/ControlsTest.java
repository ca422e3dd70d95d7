/*
 * Inflates screen and list-item layouts and checks that each listed control shows a drawable or
 * non-empty text, either itself or through a descendant. The shows helper recurses through view
 * groups. The test walks a table of layout and id rows and names any failing id in the assertion
 * message. A last check compares the shutter's current drawable when it is disabled and when it is
 * enabled.
 */
package com.renreria.tinyscanfree;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.easyinc.scanner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The controls that the screens find and listen to show a picture or a word. */
@RunWith(RobolectricTestRunner.class)
public class ControlsTest {

    /**
     * A null view, as from an id the layout lacks, matches no instanceof test and gives false. The
     * assertion then fails with the id's name instead of a NullPointerException.
     */
    static boolean shows(View view) {
        if (view instanceof ImageView) {
            return ((ImageView) view).getDrawable() != null;
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText().length() > 0;
        }
        // A group counts as showing something when any child does, searched depth first; an empty
        // group gives false.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void everyControlShowsAPictureOrAWord() {
        // Each row holds the layout id first, followed by the ids of the controls to check in that
        // layout.
        int[][] screens = {
            {R.layout.activity_main, R.id.main_camera, R.id.main_gallery, R.id.main_imagesearch, R.id.main_more,
                R.id.mainback, R.id.main_upgradepro, R.id.search_text_delete, R.id.main_selectall, R.id.main_sharelayout,
                R.id.main_uploadlayout, R.id.main_deletelayout, R.id.main_morelayout},
            {R.layout.activity_camera_preview, R.id.takepicture, R.id.batch_saveiamgeview},
            {R.layout.activity_pad_camera, R.id.takepicture, R.id.batch_saveiamgeview},
            {R.layout.activity_cropimage, R.id.detect_save},
            {R.layout.activity_morecrop, R.id.detect_save},
            {R.layout.activity_process_photo, R.id.process_rotate, R.id.process_save},
            {R.layout.activity_save_photo, R.id.save_photo_save, R.id.save_text_delete},
            {R.layout.actiivty_photolist, R.id.photolist_delete},
            {R.layout.griditem3_grid_folder_item, R.id.grid_item3_folderimage},
        };
        LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());
        for (int[] screen : screens) {
            // A null parent is enough here, since only drawables and text are read, never sizes.
            View layout = inflater.inflate(screen[0], null);
            for (int i = 1; i < screen.length; i++) {
                // The entry name, such as main_camera, becomes the assertion message, so a failure
                // names its control.
                String name = RuntimeEnvironment.getApplication().getResources().getResourceEntryName(screen[i]);
                assertTrue(name, shows(layout.findViewById(screen[i])));
            }
        }
        // The shutter looks different while it cannot be pressed.
        ImageView shutter = inflater.inflate(R.layout.activity_camera_preview, null).findViewById(R.id.takepicture);
        shutter.setEnabled(false);
        // getCurrent returns the drawable for the view's present state; two distinct objects mean
        // the two states draw different pictures.
        Object disabled = shutter.getDrawable().getCurrent();
        shutter.setEnabled(true);
        assertNotSame(disabled, shutter.getDrawable().getCurrent());
    }
}
