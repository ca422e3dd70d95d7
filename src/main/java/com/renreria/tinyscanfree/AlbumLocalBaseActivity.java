/*
 * Base for the album screens: each instance joins MyApplication.activities and ActivityTracker on
 * create and leaves the tracker on destroy. It listens for the "ExitApp" broadcast through an
 * AlbumCloseReceiver registered in onResume. startActivityForResult is gated so that one launch
 * goes through per resume; later calls are dropped until onResume reopens the gate.
 */
package com.renreria.tinyscanfree;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Window;

import com.example.localalbum.common.ActivityTracker;

public class AlbumLocalBaseActivity extends BaseActivity
{
    /**
     * False from onCreate, true from onDestroy, for subclasses to check.
     */
    protected boolean destroyed;
    private boolean startAllowed = true;

    protected boolean canStartActivity() {
        return startAllowed;
    }

    protected void disableStartActivity() {
        startAllowed = false;
    }

    protected BroadcastReceiver exitReceiver = new AlbumCloseReceiver(this);
    
    @Override
    @SuppressLint("InlinedApi")
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        MyApplication.activities.add(this);
        destroyed = false;
    	requestWindowFeature(Window.FEATURE_NO_TITLE);

        ActivityTracker.getInstance().addActivity(this);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
        ActivityTracker.getInstance().removeActivity(this);
        
        try{
        	// Any exception is ignored, such as the IllegalArgumentException thrown when the
        	// activity was destroyed before onResume ever registered the receiver.
        	this.unregisterReceiver(exitReceiver);
        	}
        catch(Exception e){
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        startAllowed = true;

        IntentFilter filter = new IntentFilter();  
        filter.addAction("ExitApp");  
        this.registerReceiver(exitReceiver, filter);
    }
    
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        if (canStartActivity()) {
            disableStartActivity();
            super.startActivityForResult(intent, requestCode);
        }
    }

}
