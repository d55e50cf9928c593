/*
 * Holds two flags shared by all activities in the process. Both start false in each new process
 * and are kept only in memory.
 */
package com.evdaren.cashcam;

import android.app.Application;

public class ApplicationCashCam extends Application {
	private boolean mDescriptionNeedsRefresh = false;
	private boolean mDescriptionInitialized = false;
	
	@Override
    public void onCreate() {
        super.onCreate();
    }
	
	public void setDescriptionInitialized(boolean value) {
		mDescriptionInitialized = value;
	}
	
	public boolean getDescriptionInitialized() {
		return mDescriptionInitialized;
	}
	
	public void setDescriptionNeedsRefresh(boolean value) {
		mDescriptionNeedsRefresh = value;
	}
	
	public boolean getDescriptionNeedsRefresh() {
		return mDescriptionNeedsRefresh;
	}
}
