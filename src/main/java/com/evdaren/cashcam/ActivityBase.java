/*
 * Provides a shared base for the app's screens. onCreate sets up a custom action bar and a
 * Preferences helper, and each subclass's setContentView call then runs its init hook once the
 * layout exists. The options menu hides the saved-request group when no saved data exists. Menu
 * choices go through a dispatcher that takes three flags, opens the matching screen and decides
 * whether to finish the current one. The stored REQUESTPAGE value decides which form page the
 * request item reopens.
 */
package com.evdaren.cashcam;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.evdaren.cashcam.helpers.Preferences;

public abstract class ActivityBase extends Activity {
	private Integer mLayoutResID;	
	
	protected Context mContext;	
	protected Activity mActivity;
	protected Preferences mPreferences;
	
	/**
	 * Subclasses look up their views here, which works because this hook only runs from
	 * setContentView after the layout is inflated.
	 */
	protected abstract void init();
	
	protected ActionBar mActionBar;
	protected Menu mMenu;	
	
	//On Created Override
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		initBase();	
	}
	
	//Content View Override 
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Calling the hook right after inflation means findViewById in init sees the new layout.
		init();
	}

    //Create Options Menu
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		mMenu = menu;
		
		//Inflate The Menu And Add It To The Action Bar
		getMenuInflater().inflate(R.menu.activity_main, menu);
		
		// mPreferences is created in initBase during onCreate, so it exists by the time the menu
		// is built.
		if(!mPreferences.savedDataExists())
			menu.setGroupVisible(R.id.group_saved_request, false);
		
        return true;
	}

	//Options Item Selected
	@Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
		super.onOptionsItemSelected(item);		
		// All three flags default to false, so the request item also finishes this screen after
		// opening the form page.
		onOptionsItemSelected(item, false, false, false);
        return true;
    }
	
	//Options Item Selected
    public boolean onOptionsItemSelected(MenuItem item, boolean isHome, boolean isForm, boolean isMenuPage)
    {
        boolean handled = true;
        
		switch (item.getItemId()) 
		{
			// Respond to the action bar's Up/Home button
			case android.R.id.home:
			{
				 break;
			}
	
			case R.id.menu_request:
			{		
				Intent intent = null;
				
				// For example, REQUESTPAGE 2 opens ActivityContactInfo, while any value other than
				// 1, 2 or 3 leaves intent null and the item does nothing.
				if(mPreferences.getValueInt(Preferences.Key.REQUESTPAGE) == 1)
				{
					intent = new Intent(this.mContext, ActivityDescription.class);
				}
				
				else if(mPreferences.getValueInt(Preferences.Key.REQUESTPAGE) == 2)
				{
					intent = new Intent(this.mContext, ActivityContactInfo.class);
				}
				
				else if(mPreferences.getValueInt(Preferences.Key.REQUESTPAGE) == 3)
				{
					intent = new Intent(this.mContext, ActivityConfirmation.class);
				}
				
				if(intent != null)
				{
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					Bundle extras = new Bundle();
					// Every reopened form page receives isEdit set to true.
					extras.putBoolean("isEdit", true); 
					intent.putExtras(extras);			
					
					startActivity(intent);
					
					if(!isHome)
						finish();
				}
				
				break;
			}
			
			case R.id.menu_home:
			{
				if(!isHome)
				{
					Intent i = new Intent(mContext, ActivityMain.class);
					// On form pages the main screen is started without CLEAR_TOP, so activities
					// above an existing main screen are not cleared.
					if(!isForm)
						i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);			
					
					startActivity(i);
				}
				
				break;
			}	
			
			case R.id.menu_tips:
			{
				Intent i = new Intent(mContext, ActivityTips.class);				
				startActivity(i);	
				
				// Only menu pages close themselves when opening another information page.
				if(isMenuPage)
					finish();
				
				break;
			}
	          
			case R.id.menu_about:
			{
				Intent i = new Intent(mContext, ActivityAbout.class);				
				startActivity(i);	
				
				if(isMenuPage)
					finish();
				
				break;
			}
			
			case R.id.menu_disclaimer:
			{
				Intent i = new Intent(mContext, ActivityDisclaimer.class);				
				startActivity(i);	
				
				if(isMenuPage)
					finish();
				
				break;
			}
			
			case R.id.menu_privacy_policy:
			{
				Intent i = new Intent(mContext, ActivityPrivacyPolicy.class);				
				startActivity(i);	
				
				if(isMenuPage)
					finish();
				
				break;
			}
	
			default:
				// Items not listed above fall back to the platform handling, and its result is
				// returned.
				handled = super.onOptionsItemSelected(item);
		}
		
		return handled;
    }

	//Initialize Base Itens
	protected void initBase()
	{
		// The application context, not the activity itself, is used for intents and for
		// Preferences.
		this.mContext = this.getApplicationContext();			
		this.mActivity = this;
		
		//Get Action Bar
		mActionBar = this.getActionBar();
		
		//Hide Blue Strip From Support Actionbar
		mActionBar.hide();
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayUseLogoEnabled(false);
		mActionBar.setDisplayShowTitleEnabled(false);
		
		//Show New Custom Action Bar
		LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		// The view is inflated without a parent, and setCustomView then attaches it to the action
		// bar.
		final View actionBarSeparator = inflater.inflate(R.layout.action_bar_custom_view, null);
		mActionBar.setCustomView(actionBarSeparator);
		mActionBar.setDisplayShowCustomEnabled(true);
		mActionBar.show();
		
		//Preferences
		mPreferences = new Preferences(this.mContext);
	}
	
	

}
