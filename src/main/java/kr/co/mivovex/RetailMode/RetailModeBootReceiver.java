/*
 * Restarts RetailModeService and tracks the cover state. After boot completes it sends the service
 * the alarm-start action, then 100 ms later asks it to wake up if the screen is off. An
 * emergency-state change whose reason equals MODE_DISABLED resends the start action. Two cover
 * broadcasts set or clear the service's static isCoverOpened flag, which RetailModeApp checks
 * before launching the player.
 */
package kr.co.mivovex.RetailMode;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;

public class RetailModeBootReceiver extends BroadcastReceiver {
	private static final String LOG_TAG = "RetailModeReceiver";
	
	/** Retail Mode Exception Type */
	public static final int MODE_DISABLED = 5;
	
	private static boolean isDebug = false;

	RetailModeApp mApp;
	Context mContext;
	
	/** For wakeup */
	Handler mHandler = new Handler();

	
	
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if (isDebug) {
			Log.d(LOG_TAG, intent.getAction());
		}
		/** When phone boot complete */
		if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
			mContext = context;
			Intent serviceIntent = new Intent();
			serviceIntent.setClassName(mContext.getPackageName(), RetailModeService.class.getName());
			serviceIntent.setAction(RetailModeService.ACTION_ALARM_START);
			mContext.startService(serviceIntent);
			
			// Runs on the looper of the thread that created this receiver's Handler, after
			// onReceive has returned. It reaches the context through the mContext field saved
			// above.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					PowerManager pm = (PowerManager)mContext.getSystemService(Context.POWER_SERVICE);
					boolean isScreenOn = pm.isScreenOn();
					if (isScreenOn == false) {
						/** Ask the service to wake up */
						Intent intent = new Intent();
						intent.setClassName(mContext.getPackageName(), RetailModeService.class.getName());
						intent.setAction(RetailModeService.ACTION_WAKEUP);
						mContext.startService(intent);
					}
				}
			}, 100L);
		} 

		if (intent.getAction().equals("android.intent.action.EMERGENCY_STATE_CHANGED")) {
			mContext = context;
	        int exitReason = intent.getIntExtra("reason", 0);
	        if (exitReason == MODE_DISABLED) {
	        	Intent serviceIntent = new Intent();
				serviceIntent.setClassName(mContext.getPackageName(), RetailModeService.class.getName());
				serviceIntent.setAction(RetailModeService.ACTION_ALARM_START);
				mContext.startService(serviceIntent);
	        }
		}
		
		
		if (intent.getAction().equals("com.samsung.grms.retails.SCOVER_OPEN")) {
	    	RetailModeService.isCoverOpened = true;
	    } 
	    if (intent.getAction().equals("com.samsung.grms.retails.SCOVER_CLOSE")) {
	    	RetailModeService.isCoverOpened = false;
	    } 
	}
}
