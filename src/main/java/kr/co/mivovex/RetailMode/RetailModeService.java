/*
 * Runs as a sticky background service that drives the retail demo. Each start command is routed by
 * its action: it starts or stops the app's alarms, re-runs the schedule pass, or wakes the screen,
 * and every action is skipped while a blocking file exists on the device. While the service is
 * enabled, the schedule pass re-arms itself with a one-shot alarm two seconds out. Each pass
 * compares the app's schedule status with the last one seen and wakes the screen on an off-to-on
 * change. The same pass shows or hides a draggable floating icon, which fades through a handler
 * loop that also nudges its position; tapping the icon opens the tutorial screen.
 */
package kr.co.mivovex.RetailMode;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import java.io.File;
import java.lang.ref.WeakReference;

import kr.co.mivovex.RetailMode.Galaxy_A5_RMS.R;

public class RetailModeService extends Service implements SharedPreferences.OnSharedPreferenceChangeListener {
	private static final String LOG_TAG = "RetailModeService";
	private static boolean isDebug = false;

	public static final String ACTION_START_BROWSER = "action.start.browser";
	public static final String ACTION_ALARM_STOP = "action.alarm.stop";
	public static final String ACTION_ALARM_START = "action.alarm.start";
	public static final String ACTION_ALARM_SCHEDULE	= "action.alarm.schedule";
	public static final String ACTION_WAKEUP = "action.wakeup";

	Handler mHandler = new Handler();

	public static boolean isCoverOpened = true;
	RetailModeApp mApp;
	/**
	 * The last schedule status seen by optionInitSchedule. It is seeded from the app in onCreate,
	 * so the first pass wakes the screen only on a real off-to-on change.
	 */
	public int ScheduleStatus = RetailModeApp.SCHEDULE_STATUS_ON;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mApp = (RetailModeApp)getApplication();

		ScheduleStatus = mApp.getScheduleStatus();
		if (isDebug)Log.d(LOG_TAG, "onCreate");
		// The overlay is added once per service instance and stays GONE until a schedule pass
		// decides to show it; onDestroy removes it.
		AddTopView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		RemoveTopView();
		if (isDebug)Log.d(LOG_TAG, "onDestroy");
	}

	ImageView ivTopView = null;

	private void AddTopView() {
		ivTopView = new ImageView(this);
		ivTopView.setImageResource(R.mipmap.home_btn_a);
		ivTopView.setScaleType(ImageView.ScaleType.FIT_XY);
		// A system-alert window that never takes focus and lets touches outside its bounds pass
		// through to the windows below.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
				WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
				WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
        		PixelFormat.TRANSLUCENT);
		params.gravity = Gravity.TOP | Gravity.LEFT;
		// The starting position in pixels from the top-left corner, because gravity is TOP|LEFT;
		// dragging and moveTopView later change these same params.
		params.x = 60;
		params.y = 660;

        WindowManager wm = (WindowManager)getSystemService(WINDOW_SERVICE);
		wm.addView(ivTopView, params);

		ivTopView.setVisibility(View.GONE);
		ivTopView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try{
		            Intent intent = new Intent(RetailModeService.this, ActTutorial.class);
		    		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

					// specCard_Type flips on each fade-in, so the extra names the image on screen:
					// 0 means home_btn_a is showing and sends "A", 1 means home_btn_b is showing
					// and sends "B".
					if( specCard_Type==0 ){
						intent.putExtra("type","A");
					}else{
						intent.putExtra("type","B");
					}
					startActivity(intent);
				} catch (Exception e) {

				}
			}
		});

		// Returning true consumes every event, so the click listener only fires through the
		// explicit callOnClick on ACTION_UP.
		ivTopView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getActionMasked();

				WindowManager.LayoutParams params = (WindowManager.LayoutParams)ivTopView.getLayoutParams();
		        WindowManager wm = (WindowManager)getSystemService(WINDOW_SERVICE);

				switch( action ){
					case MotionEvent.ACTION_DOWN:
				        // The finger and window start points are kept so each move is applied as
				        // an offset from them rather than as accumulated deltas.
				        saveX = event.getRawX();
				        saveY = event.getRawY();
						savePX = params.x;
						savePY = params.y;
						break;
					case MotionEvent.ACTION_UP:
						// A release within 75 pixels of the press on both axes counts as a tap.
						// For example, a press at (100,700) and a release at (160,740) move 60 and
						// 40, which opens the tutorial; a release at (180,700) moves 80 and is
						// treated as a drag.
						if( Math.abs(event.getRawX() - saveX)<75 && Math.abs(event.getRawY() - saveY)<75 ){
							ivTopView.callOnClick();
						}
						break;
					case MotionEvent.ACTION_MOVE:
			    		// The new position is the window's start plus the finger's travel since
			    		// ACTION_DOWN.
			    		params.x = (int) (savePX + (event.getRawX() - saveX));
				    	params.y = (int) (savePY + (event.getRawY() - saveY));
						wm.updateViewLayout(ivTopView, params);
						break;
				}
				return true;
			}
		});
	}

	float saveX, saveY, savePX, savePY;

	private void RemoveTopView(){
		if( ivTopView != null ){
	        WindowManager wm = (WindowManager)getSystemService(WINDOW_SERVICE);
			wm.removeView(ivTopView);
			// Cleared so that a second call does nothing.
			ivTopView = null;
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (isDebug)Log.d(LOG_TAG, "onStartCommand");
		// START_STICKY lets the system restart the service with a null intent, and such a start is
		// ignored.
		if (intent!=null) {
			String action = intent.getAction();
			if (isDebug)Log.d(LOG_TAG, "onStartCommand " + action);
			if(!BlockRetailMode()){
				if( ACTION_ALARM_START.equals(action) ){
					// retail mode start
					RetailModeApp app = (RetailModeApp)getApplication();

					if( app.isRetailServiceEnabled() ){
						app.alarmStart();
						// This starts the self-rescheduling loop of schedule passes.
						optionInitSchedule();
					}
					else {
						stopSelf();
					}
				}else if( ACTION_ALARM_STOP.equals(action) ){
					// retail mode stop
					RetailModeApp app = (RetailModeApp)getApplication();
					app.alarmStop();
					stopSelf();
				}else{
					// ACTION_ALARM_SCHEDULE is the action the loop's own alarm delivers, so each
					// delivery runs one more pass.
					if( ACTION_ALARM_SCHEDULE.equals(action) ){
						optionInitSchedule();
					}
					if( ACTION_WAKEUP.equals(action) ){
						RetailModeApp app = (RetailModeApp)getApplication();
						// A wakeup acts only when the service is enabled and the schedule is
						// currently on.
						if( app.isRetailServiceEnabled() && app.getScheduleStatus() == app.SCHEDULE_STATUS_ON ){
							app.wakeupScreenAndStartPlay();
						}
					}
				}
			}
		}
		return START_STICKY;
	}

	/**
	 * Returns true only when the file exists; any exception raised while checking counts as not
	 * blocked.
	 */
	public static boolean BlockRetailMode(){
		// retail mode is blocked while the credential file exists
		try{
			File f = new File("/efs/sec_efs/retailmode/credential.txt");
			if( f.exists()) return true;
		} catch( Exception e){
		}
		return false;
	}

	/**
	 * Each pass re-arms the alarm, syncs the screen with the schedule, applies the timeout
	 * setting, then updates the icon.
	 */
	private void optionInitSchedule(){
		if (isDebug)Log.d(LOG_TAG, "RetailModeService::optionInitSchedule");

		if( mApp != null ){

			if( !mApp.isRetailServiceEnabled() ){
				return;
			}

			// 다음 잠시 후 활성화 알람 등록
            Intent serviceIntent = new Intent(getApplicationContext(), RetailModeService.class); // try to start RetailModeService
		    serviceIntent.setAction(ACTION_ALARM_SCHEDULE);
		    // The request code and intent are fixed, so every pass builds the same pending intent
		    // for the next ACTION_ALARM_SCHEDULE delivery.
		    PendingIntent mAlarmWatchDog = PendingIntent.getService(this, 10100, serviceIntent, PendingIntent.FLAG_ONE_SHOT);
		    AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			// On API 21 and above, setExact keeps the 2000 ms delay from being deferred by alarm
			// batching; older versions use set.
			if( Build.VERSION.SDK_INT>20 ){
				// 정확한 시간으로 등록
				alarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 2000, mAlarmWatchDog);
			}else{
				alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 2000, mAlarmWatchDog);
			}

			// 화면을 ON OFF
			int status = mApp.getScheduleStatus();
			boolean isWakeup = false;

			// Only a change from OFF to ON wakes the screen here; ON to ON and ON to OFF do
			// nothing at this step.
			if( (ScheduleStatus ==  mApp.SCHEDULE_STATUS_OFF) && (status ==  mApp.SCHEDULE_STATUS_ON) ){
				isWakeup = true;
				mApp.wakeupScreenAndStartPlay();
			}

			// Stored after the comparison, so the next pass compares against this status.
			ScheduleStatus = status;

			// screentimeout change
			SystemConfig.setScreenTimeout(this.getApplicationContext(), mApp.getTimeout());

			// 화면 강제 깨움 해야 한다면
			PowerManager powermanager = (PowerManager) this.getSystemService( Context.POWER_SERVICE );
			if( powermanager!=null ){
				// Covers the screen going off while the schedule stays on; isWakeup stops the
				// screen being woken twice in the same pass.
				if( !powermanager.isScreenOn() && status ==  mApp.SCHEDULE_STATUS_ON ){
					if( !isWakeup ){
						mApp.wakeupScreenAndStartPlay();
					}
				}
			}
		}

		// spec card icon, shown only over the launcher
		if( mApp.getSpecCardEnable() ){
			@SuppressWarnings("deprecation")
            java.util.List<ActivityManager.RunningTaskInfo> infos = ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).getRunningTasks(1);
            // Only the top task's package decides: this app's own packages hide the icon, the
            // launcher shows it, and any other package also hides it because showIcon starts
            // false.
            String mPackageName = infos.get(0).topActivity.getPackageName();
            boolean showIcon = false;
            if( mPackageName.startsWith("kr.co.mivovex.RetailMode.") ){
                showIcon = false;
            }else if( mPackageName.startsWith("com.sec.android.app.launcher") ){
                showIcon = true;
            }
            if( showIcon ){
                // A fade starts only when visibility needs to change, so repeated passes with the
                // same top app don't restart the animation.
                if( ivTopView.getVisibility() == View.GONE ){
                    startFadeIn();
                }
            }else{
            	if( ivTopView.getVisibility() == View.VISIBLE ){
                    startFadeOut();
            	}
            }
		}else{
			ivTopView.setVisibility(View.GONE);
		}
	}

	// alpha effect
	private void startFadeIn(){
		// Each fade-in swaps to the other of the two images and flips specCard_Type, then rises
		// from fully transparent by 10 per tick.
		if( specCard_Type==0 ){
			ivTopView.setImageResource(R.mipmap.home_btn_b);
			specCard_Type = 1;
		}else{
			specCard_Type = 0;
			ivTopView.setImageResource(R.mipmap.home_btn_a);
		}

		isAlphaLoop = true;
		alpha = 0;
		alpha_dir = 10;
		ivTopView.setVisibility(View.VISIBLE);
		updateAlpha();
	}

	private void startFadeOut(){
		// The fade-out starts opaque and drops by 50 per tick: 205, 155, 105, 55, 5, then -45 is
		// clamped to 0. The view is GONE after six ticks.
		isAlphaLoop = true;
		alpha = 255;
		alpha_dir = -50;
		ivTopView.setVisibility(View.VISIBLE);
		updateAlpha();
	}

	/**
	 * Runs every 33 ms through mAlphaHandler while isAlphaLoop is true. Reaching 0 ends the loop
	 * and hides the view. Going past 255 clamps the value, and a fade-in never ends the loop, so
	 * the fully shown icon keeps ticking. Every 61st tick at full opacity, about 2 s, shifts its
	 * position slightly.
	 */
	private void updateAlpha(){
		alpha += alpha_dir;
		if( alpha <=0 ){
			alpha = 0;
			isAlphaLoop = false;
			ivTopView.setVisibility(View.GONE);
		}else if( alpha > 255 ){
			alpha = 255;

			// location movement
			movCounter++;
			if( movCounter > 60 ){
				movCounter = 0;
				moveTopView();
			}
		}
		// The alpha, from 0 to 255, is applied to the drawable rather than to the view.
		ivTopView.getDrawable().setAlpha(alpha);
		// The next tick is always queued; once the loop has ended, the handler sees isAlphaLoop
		// false and does nothing.
		mAlphaHandler.sleep(33);
	}


	private void moveTopView(){
		WindowManager.LayoutParams params = (WindowManager.LayoutParams)ivTopView.getLayoutParams();
        WindowManager wm = (WindowManager)getSystemService(WINDOW_SERVICE);

        int rx = (int)(Math.random() * 10)-4;	// -4 ~ 5
        int ry = (int)(Math.random() * 10)-4;   // -4 ~ 5

        int mov_x = params.x + rx;
        int mov_y = params.y + ry;
        int min_x = 10;
        // The clamp keeps the icon at least 10 pixels inside an area 1080 wide and 1920-100 tall,
        // measured with the drawable's intrinsic size.
        int max_x = 1080 - ivTopView.getDrawable().getIntrinsicWidth() - 10;

        int min_y = 10;
        int max_y = (1920-100) - ivTopView.getDrawable().getIntrinsicHeight() - 10;

        if( mov_x < min_x ) mov_x = min_x;
        if( mov_x > max_x ) mov_x = max_x;

        if( mov_y < min_y ) mov_y = min_y;
        if( mov_y > max_y ) mov_y = max_y;
        params.x = mov_x;
        params.y = mov_y;
        wm.updateViewLayout(ivTopView, params);
	}

	boolean isAlphaLoop = false;
	int alpha = 0;
	int alpha_dir = 0;
	/**
	 * Built during service construction on the main thread, so the alpha ticks run there too.
	 */
	AlphaHandler mAlphaHandler = new AlphaHandler(this);
	int specCard_Type = 0;
	int movCounter = 0;

    /**
     * The handler holds the service weakly so queued tick messages don't keep a destroyed service
     * alive; any exception raised inside a tick is swallowed.
     */
    private static class AlphaHandler extends Handler {
        WeakReference<RetailModeService> _parent;
        public AlphaHandler(RetailModeService parent) {
            _parent = new WeakReference<RetailModeService>(parent);
        }

        @Override
        public void handleMessage(Message msg) {
        	try{
            	if( _parent != null ){
            		RetailModeService svc = _parent.get();
                	if( svc.isAlphaLoop ){
                		svc.updateAlpha();
                	}
            	}
        	} catch( Exception e){

        	}
        }

        public void sleep(long delayMillis) {
            // Queued ticks are removed first, so at most one is pending and overlapping fade calls
            // never drive two loops at once.
            this.removeMessages(0);
            sendMessageDelayed(obtainMessage(0), delayMillis);
        }
    }


	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		if (isDebug)Log.d(LOG_TAG, "RetailModeService::onSharedPreferenceChanged " + key);
	}
}
