/*
 * Launches the system camera and has it write the full-size photo to the album manager's capture
 * path. The result returns to the activity with request code 1.
 */
package com.renreria.tinyscanfree;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.example.localalbum.common.AlbumManager;

import java.io.File;

class CaptureImageClickListener implements View.OnClickListener{
	final LocalAlbumActivity activity;
	CaptureImageClickListener(LocalAlbumActivity activity)
	{
		this.activity=activity;
	}
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                String p = AlbumManager.getInstance().getCapturePath();
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(p)));
                activity.startActivityForResult(intent, 1);
            }
        }
