/*
 * Static helpers that write device settings for brightness, rotation, and the screen-off timeout,
 * plus a reflective locale reader, a factory-mode file check, and a media-scan broadcast. The
 * settings writers put values into Settings.System and then call BackupManager.dataChanged for the
 * settings provider. They swallow exceptions, so a failed write leaves the setting as it was and
 * gives no signal. The retail service calls setScreenTimeout on each schedule pass.
 */
package kr.co.mivovex.RetailMode;

import android.annotation.SuppressLint;
import android.app.backup.BackupManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

@SuppressLint("NewApi") 
public class SystemConfig {
	private static final String LOG_TAG = "RetailModeApp";
	private static boolean isDebug = false;

	/**
	 * Manual mode is set first so automatic brightness doesn't override the fixed level. The
	 * system level is then set to 255 and this window to 1.0, so the window shows the change at
	 * once.
	 */
	public static void setScreenBrightness100(Context context, android.view.Window window ){
		try {
			Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
			Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
			android.view.WindowManager.LayoutParams lp = window.getAttributes();
			lp.screenBrightness = 1.0f ;
			window.setAttributes(lp);
			BackupManager.dataChanged("com.android.providers.settings");
		} catch( Exception e ){
			// no need to handle
		}
	}

	/**
	 * Works like setScreenBrightness100 at 80 percent: 204 is 0.8 × 255.
	 */
	public static void setScreenBrightness80(Context context, android.view.Window window ){
		try {
			Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
			Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 204);
			android.view.WindowManager.LayoutParams lp = window.getAttributes();
			lp.screenBrightness = 0.8f ;
			window.setAttributes(lp);
			BackupManager.dataChanged("com.android.providers.settings");
		} catch( Exception e ){
			// no need to handle
		}
	}

	/**
	 * Only turns automatic brightness off; the level and the window argument are left alone.
	 */
	public static void setScreenBrightnessOffAuto(Context context, android.view.Window window ){
		try {
			Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
		} catch( Exception e ){
			// no need to handle
		}
	}

	/**
	 * Sets full brightness for the system and the window without changing the brightness mode.
	 */
	public static void setScreenBrightnessF100(Context context, android.view.Window window ){
		try {
			Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
			android.view.WindowManager.LayoutParams lp = window.getAttributes();
			lp.screenBrightness = 1.0f ;
			window.setAttributes(lp);
			BackupManager.dataChanged("com.android.providers.settings");
		} catch( Exception e ){
			// no need to handle
		}
	}

	/**
	 * Returns language_country, for example en_US, or null when one of the listed reflection
	 * exceptions is thrown.
	 */
	public static String getLocale(){
		// reads the current configuration through the hidden ActivityManagerNative
		try {
			Class<?> amnClass = Class.forName( "android.app.ActivityManagerNative" );
			Method methodGetDefault = amnClass.getMethod( "getDefault" );
			methodGetDefault.setAccessible( true );
			// getDefault is static, so invoke ignores the class object passed as the receiver.
			Object amn = methodGetDefault.invoke( amnClass );

			Method methodGetConfiguration = amnClass.getMethod( "getConfiguration" );
			methodGetConfiguration.setAccessible( true );
			Configuration config = (Configuration)methodGetConfiguration.invoke(amn);
			String locale = config.locale.getLanguage()+"_"+config.locale.getCountry();
			return locale;
		} catch (ClassNotFoundException e) {
		} catch (NoSuchMethodException e) {
		} catch (IllegalArgumentException e) {
		} catch (IllegalAccessException e) {
		} catch (InvocationTargetException e) {
		}
		return null;
	}

	/**
	 * Does nothing when the current locale can't be read or already equals language_country; a
	 * call with "ko" and "KR" while the locale is ko_KR changes nothing. Otherwise it sends an
	 * empty update to the config content provider and broadcasts the language-change action; the
	 * arguments themselves are only compared.
	 */
	public static void setLocaleDCT(Context applicationContext, String language, String country ){
		String localeStr = SystemConfig.getLocale();
		if (isDebug) Log.d(LOG_TAG, "setLocaleDCT:localeStr:"+localeStr);
		if( localeStr != null ){
			String localeSetStr = String.format("%s_%s", language, country );
			if (isDebug) Log.d(LOG_TAG, "setLocaleDCT:localeSetStr:"+localeSetStr);
			if( localeSetStr !=null ){
				if( !localeSetStr.equals(localeStr)){
					Uri uri = Uri.parse("content://kr.co.mivovex.RetailModeConfigDCT/");
					applicationContext.getContentResolver().update(uri, null, null, null);
					
					// locale broadcast
					Intent intent = new Intent();
					intent.setAction("retailmode.intent.action.CHANGE_LANGUAGE");
					applicationContext.sendBroadcast(intent); 
				}
			}
		}
	}

	/**
	 * Turns auto-rotate on; the inner try keeps a failure on the extra rotation_lock key from
	 * skipping the backup notice.
	 */
	public static void setRotateUnlock(Context context){
		try {
			Settings.System.putInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
			try {
				Settings.System.putInt(context.getContentResolver(), "rotation_lock", 0);
			} catch (Exception e) {
				// the value may not exist on the device
			}

			BackupManager.dataChanged("com.android.providers.settings");
		} catch( Exception e ){
			// no need to handle
		}
	}

	/**
	 * The timeout is written unchanged as milliseconds in SCREEN_OFF_TIMEOUT.
	 */
	public static void setScreenTimeout(Context context,int timeout){
		try {
			Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, timeout);
			BackupManager.dataChanged("com.android.providers.settings");
		} catch( Exception e ){
			// no need to handle
		}
	}

	/**
	 * Returns false only when the file is read and its first line lacks "ON". A missing or
	 * unreadable file counts as factory mode and gives true, while an empty file yields "" and
	 * gives false.
	 */
	public static boolean isFactoryUserMode() {

		String line = "";
		boolean result = true;	// factory mode on

		try {
			BufferedReader in = new BufferedReader(new FileReader(
					"/efs/FactoryApp/factorymode"));
			line = in.readLine();
			if( line != null )	line = line.trim();
			else				line = "";

			in.close();
		} catch (IOException e) {
			if (isDebug) Log.d(LOG_TAG, "isFactoryUserMode:error:" + e.getMessage());

			result = true;

			if (isDebug) Log.d(LOG_TAG, "isFactoryUserMode:true");
			return result;
		}


		if (line.contains("ON")) {	
			result = true;

			if (isDebug) Log.d(LOG_TAG, "isFactoryUserMode:true");
		} else {	
			result = false;

			if (isDebug) Log.d(LOG_TAG, "isFactoryUserMode:false");


		}

		return result;
	}

	public static void sendBroadcastMediaScan(Context context) {
		// Broadcasts ACTION_MEDIA_MOUNTED for the storage path, which prompts media scanners to
		// rescan it.
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file:///storage/sdcard0")));
	}
}
