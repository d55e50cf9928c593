package com.evdaren.cashcam;

import android.view.MenuItem;

/**
 * A page opened from the options menu (tips, about, disclaimer, privacy policy): it only shows
 * its texts, and opening another menu page finishes it.
 */
public abstract class ActivityMenuPage extends ActivityBase {
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item, false, false, true);
		return true;
	}
	
	@Override
	protected void init() {}
}
