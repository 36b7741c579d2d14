/*
 * Holds the retail-demo settings in two private SharedPreferences files and decides when the demo
 * player should launch. On creation it starts RetailModeService with the alarm-start action if the
 * stored service flag is on, then registers a receiver for screen-off. On each screen-off the
 * receiver checks the service flag and getScheduleStatus. If both allow it,
 * wakeupScreenAndStartPlay checks setup completion, the service's block check, the play files and
 * the cover flag before starting ActPlayer. Every getter and setter reopens its preferences file
 * and reassigns mSharedPreferences, so that field only reflects the file last touched.
 */
package kr.co.mivovex.RetailMode;

import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.provider.Settings;
import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import kr.co.mivovex.RetailMode.Galaxy_A5_RMS.shopdemoCP;

public class RetailModeApp extends Application{ 	
	private final static String LOG_TAG = "RetailModeApp";
	private static boolean isDebug = false;
	
	/**
	 * Backing file for the passcode, timeout, service, sound, spec, schedule and tutorial keys.
	 */
	private static String preferences_name = "retailmode_config";
	/**
	 * Backing file for the language and country keys and for the USP text, USP icon index and
	 * price keys.
	 */
	private static String preferences_share_name = "RetailMode";

	/**
	 * Null until the first accessor runs; after that it points at whichever of the two files was
	 * opened last.
	 */
	public SharedPreferences mSharedPreferences;
	
	
    /**
     * Return values of getScheduleStatus. The screen-off receiver acts only on SCHEDULE_STATUS_ON.
     * Neither field is final.
     */
    public static int SCHEDULE_STATUS_ON  = 1;
    public static int SCHEDULE_STATUS_OFF = 2;
    
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (isDebug) { 
			Log.d(LOG_TAG, "onConfigurationChanged");
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		if (isDebug) { 
			Log.d(LOG_TAG, "onCreate");
		}
		// Both branches do the same work: they start the service and rewrite the flag whenever
		// isRetailServiceEnabled is true, whether or not an instance is already running. Writing
		// true stores the value explicitly, so a default that came from the factory-user-mode
		// branch becomes a saved value.
		if (isRetailModeServiceRunning() == false) {
			if (isRetailServiceEnabled()) {
				startRetailModeService();
				setRetailServiceEnabled(true);
			}
		} else {
			if (isRetailServiceEnabled()) {
				startRetailModeService();
				setRetailServiceEnabled(true);
			}
		}		
		
		// Runs on every process start, whatever the service flag says; the receiver rechecks the
		// flag on each event.
		registerForScreenOffBroadcast();
	}
	
	
	
	/**
	 * Scans up to 1024 running services and matches RetailModeService by its fully qualified class
	 * name. A null or empty list gives false.
	 */
	private boolean isRetailModeServiceRunning() {
		ActivityManager am = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> list = am.getRunningServices(1024);
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				ActivityManager.RunningServiceInfo info = list.get(i);
				if (info.service.getClassName().equals(RetailModeService.class.getName())) {
					return true;
				}
			}			
		}
		return false;
	}
	
	/**
	 * Explicit intent built from the package and class name, with the same action.alarm.start
	 * action that RetailModeBootReceiver sends after boot.
	 */
	private void startRetailModeService() {
		Intent intent = new Intent();
        intent.setClassName(getPackageName(), RetailModeService.class.getName());
        intent.setAction(RetailModeService.ACTION_ALARM_START);
        startService(intent);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		if (isDebug) { 
			Log.d(LOG_TAG, "onLowMemory");
		}
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		if (isDebug) { 
			Log.d(LOG_TAG, "onTerminate");
		}
	}
	
	/** Alarm Start */
	public void alarmStart() {
		if (isDebug) { 
			Log.d(LOG_TAG, "alarmStart");
		}
		sendFWRetailModeStartBroadcast();
	}
	
	/** Alarm Stop */
	public void alarmStop() {
		if (isDebug) { 
			Log.d(LOG_TAG, "alarmStop");
		}
		sendFWRetailModeStopBroadcast();
	}
	
	/** Tell the framework that the shop demo starts */
	private void sendFWRetailModeStartBroadcast() {
		// The start and stop broadcasts carry the same two extras, the package name and a fresh
		// value from shopdemoCP.generateRandomNo. They differ only in the action string.
		Intent intent = new Intent();
		intent.setAction("shopdemo_on"); 
		intent.putExtra("package", getPackageName());
		intent.putExtra("randomno", shopdemoCP.generateRandomNo(this));
		sendBroadcast(intent);
	}
	
    /**
     * Mirror of the start broadcast, using action shopdemo_off.
     */
    private void sendFWRetailModeStopBroadcast () {
		Intent intent = new Intent();
		intent.setAction("shopdemo_off"); 
		intent.putExtra("package", getPackageName());
		intent.putExtra("randomno", shopdemoCP.generateRandomNo(this));
		sendBroadcast(intent);
	}
    
    
	/**
	 * Read and written only inside lockObject blocks, so the receiver is registered at most once
	 * per Application instance.
	 */
	boolean isRegistered = false;
	private Object lockObject = new Object();
	/**
	 * Reacts to screen-off only. It ignores a null intent or action and starts playback only when
	 * the service flag is on and the schedule reports ON.
	 */
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {		 
		public void onReceive(Context context, Intent intent) {
			if (isDebug) { 
			    Log.d(LOG_TAG, "onReceive");
			}
			if (isDebug) {
				Log.d(LOG_TAG, "onReceive : " + intent.getAction());
			}
			
			if (intent != null) {	
				String action = intent.getAction();
				if (action != null) {
					/**
					 *  Play Retail Mode on Screen off 
					 */
					if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
						if (isRetailServiceEnabled() == true) {
							if (getScheduleStatus() == SCHEDULE_STATUS_ON) {
								wakeupScreenAndStartPlay();
							}
						}
					} 					
				} 
			}
		}
    };
	 
	/**
	 * The filter holds only ACTION_SCREEN_OFF. That broadcast is delivered only to receivers
	 * registered at runtime like this one, not to ones declared in the manifest.
	 */
	private void registerForScreenOffBroadcast() {
		synchronized (lockObject) {
			if (!isRegistered) {
				IntentFilter ifilter = new IntentFilter();
				/**
				 * Listen screen off 
				 *   to play Retail Mode File 
				 */
				ifilter.addAction(Intent.ACTION_SCREEN_OFF);
				
				registerReceiver(mReceiver, ifilter);
				isRegistered = true;
			}
		}
	}
	
	/**
	 * The flag check keeps unregisterReceiver from throwing when the receiver is not registered.
	 */
	private void unregisterForScreenOffBroadcast() {
		synchronized (lockObject) {
			if (isRegistered) {
				unregisterReceiver(mReceiver);
				isRegistered = false;
			} 
		}	
	}
	
	
    /* USER */
    
    // getter & setter
    public String getPasscode() {
    	// Falls back to a built-in default until setPasscode stores a value.
    	mSharedPreferences = getSharedPreferences(preferences_name, MODE_PRIVATE);
    	String ret = mSharedPreferences.getString("passcode", "5444");
    	return ret;
    }
    
    public void setPasscode(String passcode) {
    	mSharedPreferences = getSharedPreferences(preferences_name, MODE_PRIVATE);
    	mSharedPreferences.edit().putString("passcode", passcode).commit();
    }
    
    /**
     * Reads true until setFirstPasscode(false) has been stored.
     */
    public boolean isFirstPasscode() {
    	mSharedPreferences = getSharedPreferences(preferences_name, MODE_PRIVATE);
    	boolean ret = mSharedPreferences.getBoolean("first", true);
    	return ret;
    }
    
    public void setFirstPasscode(boolean isFirst) {
    	mSharedPreferences = getSharedPreferences(preferences_name, MODE_PRIVATE);
    	mSharedPreferences.edit().putBoolean("first", isFirst).commit();
    }  
    
    /**
     * Defaults to 30000 when unset. Values are stored as given, with no range check.
     */
    public int getTimeout() {
    	mSharedPreferences = getSharedPreferences(preferences_name, MODE_PRIVATE);
    	int ret = mSharedPreferences.getInt("timeout", 30000);
    	return ret;
    }
    
    public void setTimeout(int timeout) {
    	mSharedPreferences = getSharedPreferences(preferences_name, MODE_PRIVATE);
    	mSharedPreferences.edit().putInt("timeout", timeout).commit();
    }
    

    
    
    /*************************
     * getter & setter Locale
     *************************/
    
    public String getLocaleRetailMode() {
    	// Joins language and country with an underscore, so en and US give en_US. If the device
    	// locale has no country, the result is en_, which is three characters long, and
    	// getLocaleLanguage then falls back to en.
    	return String.format("%s_%s", getLocaleRetailModeLanguage(), getLocaleRetailModeCountry());
    }
    
    /**
     * "--" marks an unset value. On first read the device language is copied from the current
     * configuration and saved. From then on, changing the device locale does not change the
     * result; only setLocaleRetailMode replaces it.
     */
    public String getLocaleRetailModeLanguage() {
    	mSharedPreferences = getSharedPreferences(preferences_share_name, MODE_PRIVATE);
    	String ret = mSharedPreferences.getString("language", "--");
    	if ("--".equals(ret)) {
    		ret = getResources().getConfiguration().locale.getLanguage();
    		setLocaleRetailModeLanguage(ret);
    	}
    	return ret;
    }
    
    private void setLocaleRetailModeLanguage(String language) {
    	mSharedPreferences = getSharedPreferences(preferences_share_name, MODE_PRIVATE);
    	mSharedPreferences.edit().putString("language", language).commit();
    }
    
    /**
     * Uses the same lazy save as the language getter. An empty device country is saved as an empty
     * string and returned as is on later reads, not looked up again.
     */
    public String getLocaleRetailModeCountry() {
    	mSharedPreferences = getSharedPreferences(preferences_share_name, MODE_PRIVATE);
    	String ret = mSharedPreferences.getString("country", "--");
    	if ("--".equals(ret)) {
    		ret = getResources().getConfiguration().locale.getCountry();
    		setLocaleRetailModeCountry(ret);
    	}
    	return ret;
    }
    
    private void setLocaleRetailModeCountry(String country) {
    	mSharedPreferences = getSharedPreferences(preferences_share_name, MODE_PRIVATE);
    	mSharedPreferences.edit().putString("country", country).commit();
    }
    
    /**
     * Accepts only five-character strings and splits them by position, so en_US stores en and US.
     * The character at index 2 is not checked. Null or any other length leaves both keys
     * unchanged.
     */
    public void setLocaleRetailMode(String locale) {
    	if (locale != null && locale.length() == 5) {
    		String language = locale.substring(0, 2);
    		String country = locale.substring(3, 5);
    		setLocaleRetailModeLanguage(language);
    		setLocaleRetailModeCountry(country);
    	}
    }
    
    /**
     * Keeps only the two-letter language, except for zh_HK, zh_TW, es_US and pt_BR, which keep
     * their region. For example zh_CN gives zh, es_ES gives es and pt_BR gives pt_BR. Falls back
     * to en when the combined locale string is not exactly five characters.
     */
    public String getLocaleLanguage() {
    	String ret = "en";
    	String locale = getLocaleRetailMode();
    	if (locale != null && locale.length() == 5) {
    		ret = locale.substring(0, 2);
    		if (ret.equals("zh")) {
    			if (locale.equals("zh_HK")) {
    				ret = "zh_HK";
    			} else if (locale.equals("zh_TW")) {
    				ret = "zh_TW";
    			}
    		} else if (ret.equals("es")) {
    			if (locale.equals("es_US")) {
    				ret = "es_US";
    			}
    		} else if (ret.equals("pt")) {
    			if (locale.equals("pt_BR")) {
    				ret = "pt_BR";
    			}
    		}    		
    	}
    	return ret;
    }
    
    
    //serivce 
    public boolean isRetailServiceEnabled() {
    	// The default applies only while service_enabled has never been written: true under
    	// SystemConfig.isFactoryUserMode(), false otherwise.
    	mSharedPreferences = getSharedPreferences(preferences_name, MODE_PRIVATE);
    	boolean ret = SystemConfig.isFactoryUserMode() ? 
    			mSharedPreferences.getBoolean("service_enabled", true) :
    		    mSharedPreferences.getBoolean("service_enabled", false);
    	return ret;
    }
    
    public void setRetailServiceEnabled(boolean enable) {
    	mSharedPreferences = getSharedPreferences(preferences_name, MODE_PRIVATE);
    	mSharedPreferences.edit().putBoolean("service_enabled", enable).commit();
    }
    
    /**
     * Sound defaults to on; the two spec flags below default to off.
     */
    public boolean getSoundEnable() {
    	mSharedPreferences = getSharedPreferences(preferences_name, MODE_PRIVATE);
    	boolean ret = mSharedPreferences.getBoolean("sound", true);
    	return ret;
    }
    
    public void setSoundEnable(boolean soundEnabled) {
    	mSharedPreferences = getSharedPreferences(preferences_name, MODE_PRIVATE);
    	mSharedPreferences.edit().putBoolean("sound", soundEnabled).commit();
    }
    
    public boolean getSpecCardEnable() {
    	mSharedPreferences = getSharedPreferences(preferences_name, MODE_PRIVATE);
    	boolean ret = mSharedPreferences.getBoolean("spec_card_info", false);
    	return ret;
    }
    
    public void setSpecCardEnable(boolean enabled) {
    	mSharedPreferences = getSharedPreferences(preferences_name, MODE_PRIVATE);
    	mSharedPreferences.edit().putBoolean("spec_card_info", enabled).commit();
    }
    
    public boolean getSpecEnable() {
    	mSharedPreferences = getSharedPreferences(preferences_name, MODE_PRIVATE);
    	boolean ret = mSharedPreferences.getBoolean("spec_info", false);
    	return ret;
    }
    
    public void setSpecEnable(boolean enabled) {
    	mSharedPreferences = getSharedPreferences(preferences_name, MODE_PRIVATE);
    	mSharedPreferences.edit().putBoolean("spec_info", enabled).commit();
    }
    
    /**
     * Defaults to true, so getScheduleStatus applies the day and time limits unless scheduling is
     * explicitly turned off.
     */
    public boolean isScheduleEnabled() {
    	mSharedPreferences = getSharedPreferences(preferences_name, MODE_PRIVATE);
    	boolean ret = mSharedPreferences.getBoolean("schedule_enabled", true);
    	return ret;
    }
    
    public void setScheduleEnabled(boolean enable) {
    	mSharedPreferences = getSharedPreferences(preferences_name, MODE_PRIVATE);
    	mSharedPreferences.edit().putBoolean("schedule_enabled", enable).commit();
    }
    
    /**
     * With nothing saved, the start and end getters give a window from 9:00 to 22:00.
     */
    public int getScheduleStartTimeHour() {
    	mSharedPreferences = getSharedPreferences(preferences_name, MODE_PRIVATE);
    	int ret = mSharedPreferences.getInt("schedule_start_time_hour", 9);
    	return ret;
    }
    
    public void setScheduleStartTimeHour(int hour) {
    	mSharedPreferences = getSharedPreferences(preferences_name, MODE_PRIVATE);
    	mSharedPreferences.edit().putInt("schedule_start_time_hour", hour).commit();
    }
    
    public int getScheduleStartTimeMinute() {
    	mSharedPreferences = getSharedPreferences(preferences_name, MODE_PRIVATE);
    	int ret = mSharedPreferences.getInt("schedule_start_time_minute", 0);
    	return ret;
    }
    
    public void setScheduleStartTimeMinute(int minute) {
    	mSharedPreferences = getSharedPreferences(preferences_name, MODE_PRIVATE);
    	mSharedPreferences.edit().putInt("schedule_start_time_minute", minute).commit();
    }
    
    public int getScheduleEndTimeHour() {
    	mSharedPreferences = getSharedPreferences(preferences_name, MODE_PRIVATE);
    	int ret = mSharedPreferences.getInt("schedule_end_time_hour", 22);
    	return ret;
    }
    
    public void setScheduleEndTimeHour(int hour) {
    	mSharedPreferences = getSharedPreferences(preferences_name, MODE_PRIVATE);
    	mSharedPreferences.edit().putInt("schedule_end_time_hour", hour).commit();
    }
    
    public int getScheduleEndTimeMinute() {
    	mSharedPreferences = getSharedPreferences(preferences_name, MODE_PRIVATE);
    	int ret = mSharedPreferences.getInt("schedule_end_time_minute", 0);
    	return ret;
    }
    
    public void setScheduleEndTimeMinute(int minute) {
    	mSharedPreferences = getSharedPreferences(preferences_name, MODE_PRIVATE);
    	mSharedPreferences.edit().putInt("schedule_end_time_minute", minute).commit();
    }
    
    /**
     * Writes one key per index, schedule_day_time_0 upward, matching the positions
     * getScheduleWorkingDay reads. Each entry is committed on its own, and keys past the list's
     * size keep their old values.
     */
    public void setScheduleWorkingDay(ArrayList<Boolean> arr) {
    	mSharedPreferences = getSharedPreferences(preferences_name, MODE_PRIVATE);
    	for (int i = 0 ; i < arr.size() ; i++) {
    		mSharedPreferences.edit().putBoolean("schedule_day_time_" + i, arr.get(i)).commit();	
    	}
    }
    
    /**
     * The position is a Date.getDay() value, 0 for Sunday through 6 for Saturday. A day with no
     * saved entry counts as a working day.
     */
    public boolean getScheduleWorkingDay(int position) {
    	mSharedPreferences = getSharedPreferences(preferences_name, MODE_PRIVATE);
    	boolean ret = mSharedPreferences.getBoolean("schedule_day_time_" + position, true);
    	return ret;
    }
    
    /**
     * Returns 0 until a value is saved.
     */
    public int getLastTutorial() {
    	mSharedPreferences = getSharedPreferences(preferences_name, MODE_PRIVATE);
    	int ret = mSharedPreferences.getInt("last_tutorial", 0);
    	return ret;
    }
    
    public void setLastTutorial(int value) {
    	mSharedPreferences = getSharedPreferences(preferences_name, MODE_PRIVATE);
    	mSharedPreferences.edit().putInt("last_tutorial", value).commit();
    }
    
    /**
     * Returns ON whenever scheduling is disabled. Otherwise today's working-day flag must be set,
     * and the current local time, counted in minutes since midnight, must fall inside the saved
     * window.
     */
    public int getScheduleStatus() {
    	int res = SCHEDULE_STATUS_ON;
    	if (isScheduleEnabled() == true) {
    	    Date d = new Date();
    	    int dayofweek = d.getDay(); //0:Sun, 1:Mon, ..., 6:Sat
    	    if (getScheduleWorkingDay(dayofweek) == false) {
    	    	res = SCHEDULE_STATUS_OFF;
    	    } else {
    	    	int schedule_start_time_hour = getScheduleStartTimeHour();
    	    	int schedule_start_time_minute = getScheduleStartTimeMinute();
    	    	int schedule_end_time_hour = getScheduleEndTimeHour();
    	    	int schedule_end_time_minute = getScheduleEndTimeMinute();
    	    	
    	    	// With the defaults, 9:00 to 22:00 gives start 540 and end 1320. At 21:59 the
    	    	// current sum is 1319, which is ON; at 22:00 it is 1320, which is OFF, because the
    	    	// end is exclusive.
    	    	int start_minute = schedule_start_time_hour * 60 + schedule_start_time_minute;
    	    	int end_minute = schedule_end_time_hour * 60 + schedule_end_time_minute;
    	    	
    	    	// Calendar.getInstance uses the default time zone, so the window is compared
    	    	// against device local time.
    	    	Calendar cal = Calendar.getInstance ( );
    	    	int cur_hour = cal.get ( Calendar.HOUR_OF_DAY );
    	    	int cur_minute = cal.get ( Calendar.MINUTE );
    	    	int cur_sum_minute = cur_hour * 60 + cur_minute;
    	    	
    	    	// Start before end means a same-day window. Otherwise, for example start 22:00
    	    	// (1320) and end 6:00 (360), 23:00 (1380) and 3:00 (180) are ON and 12:00 (720) is
    	    	// OFF. Equal start and end leave the off range empty, so the whole day is ON. The
    	    	// weekday flag is always today's, so at 3:00 Saturday, Saturday's flag decides
    	    	// even though the window opened on Friday.
    	    	if (start_minute < end_minute) {
    	    		if ( cur_sum_minute >= start_minute && cur_sum_minute < end_minute) {
    	    			res = SCHEDULE_STATUS_ON;
    	    		} else {
    	    			res = SCHEDULE_STATUS_OFF;	
    	    		}
    	    	} else {
    	    		// schedule runs past midnight: off only between end and start
    	    		if ( cur_sum_minute >= end_minute && cur_sum_minute < start_minute) {
    	    			res = SCHEDULE_STATUS_OFF;	
    	    		} else {
    	    			res = SCHEDULE_STATUS_ON;
    	    		}
    	    	}
    	    }
    	} else {
    		res = SCHEDULE_STATUS_ON;
    	}
    	return res;
    }
 
    public void wakeupScreenAndStartPlay() {
    	// A missing setting reads as 0, so a device whose setup has not finished never starts the
    	// player.
    	int user_setup_complete = Settings.Secure.getInt(getContentResolver(), "user_setup_complete", 0);
		if (user_setup_complete == 0) {
			return;
		}
		
		/** Block Test for mode*/
		if (isDebug) { 
			Log.d(LOG_TAG, "wakeup test block mode");
		}
    	// The remaining guards also return silently, in this order: the service's block check, the
    	// presence of play files, then the cover flag.
    	if (RetailModeService.BlockRetailMode()) {
    		return;
    	}
    	
    	/** play file check */
    	if (isDebug) { 
        	Log.d(LOG_TAG, "wakeup test play files");
        }
    	if (!FileListHelper.isExistPlayFiles(getApplicationContext(), this)) {
			return ;
		}
    	
    	/** cover check */
    	if (isDebug) { 
        	Log.d(LOG_TAG, "wakeup test cover");
        }
    	// isCoverOpened is a static flag that RetailModeBootReceiver sets and clears from the cover
    	// open and close broadcasts.
    	if (RetailModeService.isCoverOpened == false) {
    		return;
    	}
    	
    	if (isDebug) { 
    		Log.d(LOG_TAG, "wakeup !!@@");
    	}
    	
		Intent intentPlayer = new Intent(this, ActPlayer.class);
		// NEW_TASK is required to start an activity from the Application context. Combined with
		// CLEAR_TASK, it clears any activities already in the player's task first, so a fresh
		// ActPlayer starts each time.
		intentPlayer.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intentPlayer);
    }
    
    
    
    /**
     * Three USP text slots. Each returns an empty string until set and lives in the same file as
     * the locale keys.
     */
    public void setStringUsp1(String str) {
    	mSharedPreferences = getSharedPreferences(preferences_share_name, MODE_PRIVATE);
    	mSharedPreferences.edit().putString("save_usp1", str).commit(); // save string
    }
    
    public String getStringUsp1() {
    	mSharedPreferences = getSharedPreferences(preferences_share_name, MODE_PRIVATE);
    	String ret = mSharedPreferences.getString("save_usp1", ""); // get string
    	return ret;
    }
    
    public void setStringUsp2(String str) {
    	mSharedPreferences = getSharedPreferences(preferences_share_name, MODE_PRIVATE);
    	mSharedPreferences.edit().putString("save_usp2", str).commit(); // save string
    }
    
    public String getStringUsp2() {
    	mSharedPreferences = getSharedPreferences(preferences_share_name, MODE_PRIVATE);
    	String ret = mSharedPreferences.getString("save_usp2", ""); // get string
    	return ret;
    }
    
    public void setStringUsp3(String str) {
    	mSharedPreferences = getSharedPreferences(preferences_share_name, MODE_PRIVATE);
    	mSharedPreferences.edit().putString("save_usp3", str).commit(); // save string
    }
    
    public String getStringUsp3() {
    	mSharedPreferences = getSharedPreferences(preferences_share_name, MODE_PRIVATE);
    	String ret = mSharedPreferences.getString("save_usp3", ""); // get string
    	return ret;
    }
    
    /**
     * Icon indexes for the three USP slots. Each reads 0 while unset.
     */
    public void setUspIconIndex1(int idx) {
    	mSharedPreferences = getSharedPreferences(preferences_share_name, MODE_PRIVATE);
    	mSharedPreferences.edit().putInt("save_usp1_icon_idx", idx).commit();
    }
    
    public int getUspIconIndex1() {
    	mSharedPreferences = getSharedPreferences(preferences_share_name, MODE_PRIVATE);
    	int ret = mSharedPreferences.getInt("save_usp1_icon_idx", 0);
    	return ret;
    }
    
    public void setUspIconIndex2(int idx) {
    	mSharedPreferences = getSharedPreferences(preferences_share_name, MODE_PRIVATE);
    	mSharedPreferences.edit().putInt("save_usp2_icon_idx", idx).commit();
    }
    
    public int getUspIconIndex2() {
    	mSharedPreferences = getSharedPreferences(preferences_share_name, MODE_PRIVATE);
    	int ret = mSharedPreferences.getInt("save_usp2_icon_idx", 0);
    	return ret;
    }
    
    public void setUspIconIndex3(int idx) {
    	mSharedPreferences = getSharedPreferences(preferences_share_name, MODE_PRIVATE);
    	mSharedPreferences.edit().putInt("save_usp3_icon_idx", idx).commit();
    }
    
    public int getUspIconIndex3() {
    	mSharedPreferences = getSharedPreferences(preferences_share_name, MODE_PRIVATE);
    	int ret = mSharedPreferences.getInt("save_usp3_icon_idx", 0);
    	return ret;
    }
    
    /**
     * Six price strings keyed by two digits, 11 through 32. Each returns an empty string until
     * set.
     */
    public void setStringPrice11(String str) {
    	mSharedPreferences = getSharedPreferences(preferences_share_name, MODE_PRIVATE);
    	mSharedPreferences.edit().putString("save_price_11", str).commit(); // save string
    }
    
    public String getStringPrice11() {
    	mSharedPreferences = getSharedPreferences(preferences_share_name, MODE_PRIVATE);
    	String ret = mSharedPreferences.getString("save_price_11", ""); // get string
    	return ret;
    }
    
    public void setStringPrice12(String str) {
    	mSharedPreferences = getSharedPreferences(preferences_share_name, MODE_PRIVATE);
    	mSharedPreferences.edit().putString("save_price_12", str).commit(); // save string
    }
    
    public String getStringPrice12() {
    	mSharedPreferences = getSharedPreferences(preferences_share_name, MODE_PRIVATE);
    	String ret = mSharedPreferences.getString("save_price_12", ""); // get string
    	return ret;
    }
    
    public void setStringPrice21(String str) {
    	mSharedPreferences = getSharedPreferences(preferences_share_name, MODE_PRIVATE);
    	mSharedPreferences.edit().putString("save_price_21", str).commit(); // save string
    }
    
    public String getStringPrice21() {
    	mSharedPreferences = getSharedPreferences(preferences_share_name, MODE_PRIVATE);
    	String ret = mSharedPreferences.getString("save_price_21", ""); // get string
    	return ret;
    }
    
    public void setStringPrice22(String str) {
    	mSharedPreferences = getSharedPreferences(preferences_share_name, MODE_PRIVATE);
    	mSharedPreferences.edit().putString("save_price_22", str).commit(); // save string
    }
    
    public String getStringPrice22() {
    	mSharedPreferences = getSharedPreferences(preferences_share_name, MODE_PRIVATE);
    	String ret = mSharedPreferences.getString("save_price_22", ""); // get string
    	return ret;
    }
    
    public void setStringPrice31(String str) {
    	mSharedPreferences = getSharedPreferences(preferences_share_name, MODE_PRIVATE);
    	mSharedPreferences.edit().putString("save_price_31", str).commit(); // save string
    }
    
    public String getStringPrice31() {
    	mSharedPreferences = getSharedPreferences(preferences_share_name, MODE_PRIVATE);
    	String ret = mSharedPreferences.getString("save_price_31", ""); // get string
    	return ret;
    }
    
    public void setStringPrice32(String str) {
    	mSharedPreferences = getSharedPreferences(preferences_share_name, MODE_PRIVATE);
    	mSharedPreferences.edit().putString("save_price_32", str).commit(); // save string
    }
    
    public String getStringPrice32() {
    	mSharedPreferences = getSharedPreferences(preferences_share_name, MODE_PRIVATE);
    	String ret = mSharedPreferences.getString("save_price_32", ""); // get string
    	return ret;
    }
	
}
