/*
 * Runs a full-screen kiosk player that loops a playlist of videos and images, with optional SMI
 * subtitles under the video. onCreate builds the view stack in code: a progress bar, then the
 * VideoView, the subtitle bar and the ImageView, each drawn over the ones before it. onResume
 * posts initMedia once, which loads the playlist, installs the MediaPlayer listeners and starts
 * PlayNextProcess; each item then hands off to the next through the completion listener (videos)
 * or its fade animations (images). onStart turns on a 300 ms update loop driven by RefreshHandler
 * that finds stalled video, syncs subtitles, times the tutorial popup and runs a background
 * network check. Each lifecycle step and each tick finishes the activity when the app's schedule
 * status is off.
 */
package kr.co.mivovex.RetailMode;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

import kr.co.mivovex.RetailMode.Galaxy_A5_RMS.R;

/**
 * Player activity; the shared-preference listener callback only logs, and it is not registered
 * anywhere in this class.
 */
public class ActPlayer extends Activity implements SharedPreferences.OnSharedPreferenceChangeListener {
    private final static String LOG_TAG = "RetailModeApp";
    private final static boolean isDebug = false;

    VideoView mVideoView;
    ImageView mImageView;
    ImageView ivPlayerPopup;
    RelativeLayout layoutTutorial;
    RetailModeApp mApp;
    /**
     * Held by initMedia and stopMedia so that playlist setup and pausing do not interleave.
     */
    private Object lockObject = new Object();

    /**
     * Set only after initMedia has built the playlist and listeners, so onResume runs setup once
     * per instance; an exception before that point leaves it false and setup is retried on the
     * next resume.
     */
    boolean isInitMedia = false;
    /**
     * True once an item has been started; onResume's delayed task only applies locale and rotation
     * settings when it is set.
     */
    boolean isShowing   = false;

    Handler mHandler = new Handler();

    RelativeLayout layout = null;
    ProgressBar progressBar = null;
    int nPriceFontSize = 90;
    int nAniFontSize   = 0;

    int mPlayErrorCount = 0;

    TextView subtitle;
    /**
     * Cues in file order, bracketed by parseSMI with a blank cue at time 0 and one at
     * Long.MAX_VALUE so getSyncIndex always finds a later cue for any real position.
     */
    private ArrayList<smiData> parsedSmi = new ArrayList<smiData>();
    /**
     * Index into parsedSmi of the cue chosen on the latest update tick.
     */
    private int countSmi;

    // Closes the player when the cover is closed
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isDebug) Log.d(LOG_TAG, "onReceive");
            if (isDebug) Log.d(LOG_TAG, "onReceive : " + intent.getAction());

            if (intent != null) {
                String action = intent.getAction();
                // Both the null check and equals guard against broadcasts that carry no action.
                if (action != null && "com.samsung.grms.retails.SCOVER_CLOSE".equals(intent.getAction())) {
                    finish();
                }
            }
        }
    };

    /**
     * One subtitle cue: the start time in milliseconds taken from the SYNC line, and the HTML text
     * that stays on screen until the next cue begins.
     */
    class smiData {
        long time;
        String text;
        
        smiData(long t, String str) {
            time = t;
            text = str;
        }
        
        public long gettime() {
            return time;
        }
        
        public String gettext() {
            return text;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (isDebug) Log.d(LOG_TAG, "ActPlayer::onCreate");

        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mApp = (RetailModeApp) getApplication();

        // Returns before the receiver is registered and before any views exist; later callbacks
        // make the same status check first, so they do not touch the missing views.
        if (mApp.getScheduleStatus() == RetailModeApp.SCHEDULE_STATUS_OFF) {
            finish();
            return;
        }

        // Register the broadcast receiver
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.samsung.grms.retails.SCOVER_CLOSE");
        registerReceiver(mReceiver, intentFilter);

        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Lets the player turn the screen on and show over the lock screen, and keeps it awake
        // while playing.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                        WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
        );

        setContentView(R.layout.player);

        layout = (RelativeLayout)findViewById(R.id.layout);

        // Tutorial layer
        layoutTutorial = (RelativeLayout)findViewById(R.id.layoutTutorial);
        ivPlayerPopup = (ImageView)findViewById(R.id.ivPlayerPopup);
        // The tutorial type follows specCard_Type, which update flips each time the popup
        // reappears: type 0 goes with image a and sends "A", type 1 with image b and sends "B".
        ivPlayerPopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(ActPlayer.this, ActTutorial.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    if (specCard_Type == 0) {
                        intent.putExtra("type", "A");
                    } else {
                        intent.putExtra("type", "B");
                    }

                    startActivity(intent);
                } catch (Exception e) { }
            }
        });

        // Children added later draw on top, so the add order below puts the video over the
        // progress bar, the subtitle over the video, and the image over everything.
        mVideoView = new VideoView(this);
        RelativeLayout.LayoutParams params_v = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        params_v.addRule(RelativeLayout.CENTER_IN_PARENT);
        mVideoView.setLayoutParams(params_v);
        layout.setBackgroundColor(Color.BLACK);

        progressBar = new ProgressBar(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        layout.addView(progressBar, params);

        layout.addView(mVideoView);
        mVideoView.setVisibility(View.GONE);

        // subtitle
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        
        subtitle = new TextView(this);
        subtitle.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        subtitle.setBackgroundColor(Color.BLACK);
        // Placeholder text only; the bar stays hidden until update sets a non-blank cue.
        subtitle.setText(Html.fromHtml("smi position"));
        subtitle.setTextSize(30);
        subtitle.setTextColor(Color.WHITE);
        subtitle.setMinHeight(63);
        layout.addView(subtitle, params2);

        subtitle.setVisibility(View.GONE);

        // Image View
        mImageView = new ImageView(this);
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        mImageView.setLayoutParams(params1);
        mImageView.setVisibility(View.GONE);
        layout.addView(mImageView);

        // Hidden until update's spec-card cycle shows it.
        layoutTutorial.setVisibility(View.GONE);
    }

    /**
     * Builds the playlist and listeners, then starts the item at index 0; any exception is
     * swallowed and leaves isInitMedia false.
     */
    private void initMedia() {
        synchronized(lockObject) {
            try {
                makePlayList();

                mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mPlayErrorCount = 0;

                        if (isDebug) Log.d(LOG_TAG, "MediaPlayer::onCompletion");

                        // Hiding is posted, so it runs after the current callback returns, while
                        // stopPlayback and the next item start at once.
                        postVideoViewHidden();
                        mVideoView.stopPlayback();

                        PlayNextProcess();
                    }
                });

                mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        if (isDebug) Log.d(LOG_TAG, "MediaPlayer::onError");
                        // Returning true marks the error as handled, so MediaPlayer skips its
                        // default error handling and does not call the completion listener; the
                        // app is asked to start playback again after this activity closes.
                        finish();
                        mApp.wakeupScreenAndStartPlay();
                        return true;
                    }
                });

                mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        if (isDebug) Log.d(LOG_TAG, "MediaPlayer::onPrepared");
                        // Applied on every prepare, so a change to the sound setting takes effect
                        // from the next video.
                        if (mApp.getSoundEnable()) { mp.setVolume(1.0f, 1.0f); }
                        else                       { mp.setVolume(0.0f, 0.0f); }
                    }
                });

                isInitMedia = true;
                PlayNextProcess();
            } catch (Exception e) { }
        }
    }

    /**
     * Plays the item at mPlayIndex and then advances the index modulo the list size, so the list
     * loops: with 3 items, index 2 moves to 0. A video hands off through the completion listener
     * or update's stall check; an image schedules its own next call through its fade-out.
     */
    private void PlayNextProcess() {
        final PlayData item = mPlayDataList.get(mPlayIndex);
        if (item.isVideo) {
            mVideoView.setVideoURI(item.uriSource);

            // Subtitles are loaded for each video item; an item with no subtitle name turns them
            // off and drops the previous cues.
            if(!TextUtils.isEmpty(item.smiName)){
                parseSMI(item.smiName);
            }else{
                useSmi = false;
                parsedSmi.clear();
            }
            // Showing and starting the view are posted to the main handler, so they run after any
            // hide that was already queued.
            postVideoViewVisibleAndStart();
            isShowing = true;
        }

        // Image timing is a 400 ms fade-in, a hold, then a 400 ms fade-out. The hold is item.sleep
        // minus 800 when sleep exceeds 800, otherwise 2200: sleep 5000 gives 400 + 4200 + 400 =
        // 5000 ms in total, and sleep 0 gives 3000 ms.
        if (item.isImage) {
            mHandler.post(new Runnable() {
                public void run() {
                    progressBar.setVisibility(View.GONE);
                }
            });

            progressBar.setVisibility(View.GONE);
            mImageView.setVisibility(View.VISIBLE);

            AlphaAnimation endAni = new AlphaAnimation(1.0f, 0.0f);
            endAni.setFillAfter(true);
            endAni.setDuration(400);
            endAni.setAnimationListener(new AlphaAnimation.AnimationListener() {
                @Override public void onAnimationStart(Animation animation) {}
                @Override
                public void onAnimationEnd(Animation animation) {
                    // The next item is posted rather than called inside the animation callback, so
                    // the view is hidden before the next item starts.
                    mHandler.post(new Runnable() {
                        public void run() {
                            progressBar.setVisibility(View.GONE);
                            mImageView.setVisibility(View.GONE);
                            isShowing = false;
                            PlayNextProcess();
                        }
                    });
                }
                @Override public void onAnimationRepeat(Animation animation) {}
            });

            AlphaAnimation startAni = new AlphaAnimation( 0.0f, 1.0f );
            startAni.setDuration(400);
            startAni.setFillAfter( true );
            startAni.setAnimationListener(new AlphaAnimation.AnimationListener() {
                @Override public void onAnimationStart(Animation animation) {}
                @Override
                public void onAnimationEnd(Animation animation) {
                    int sleepTime = 2200;
                    if (item.sleep > 800) {
                        sleepTime = item.sleep - 800;
                    }

                    mHandler.postDelayed(new Runnable() {
                        public void run() {
                            mImageView.startAnimation(endAni);
                        }
                    }, sleepTime);
                }
                @Override public void onAnimationRepeat(Animation animation) {}
            });

            mImageView.startAnimation(startAni);
            mImageView.setImageURI(item.uriSource);
            mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

            isShowing = true;
        }

        // After this line mPlayIndex names the next item to play, not the one just started.
        mPlayIndex = (mPlayIndex + 1) % mPlayDataList.size();
    }

    /**
     * Clears whatever is on screen and starts the item at mPlayIndex, which is the one after the
     * item last started; update calls it at the half-hour marks.
     */
    private void PlayFirstProcess() {
        if(mImageView.getVisibility() == View.VISIBLE){
            mImageView.setVisibility(View.GONE);
        }

        if(mVideoView.getVisibility() == View.VISIBLE){
            postVideoViewHidden();
            mVideoView.stopPlayback();
        }

        isShowing = false;
        PlayNextProcess();
    }

    /**
     * Resets the index to 0 and replaces the list with the one FileListHelper returns, so playback
     * restarts from that list's first entry.
     */
    private void makePlayList() {
        if (isDebug) Log.d(LOG_TAG, "ActPlayer::makePlayList ");
        mPlayDataList.clear();
        mPlayIndex = 0;
        mPlayDataList = FileListHelper.getPlayDataList(this, mApp);
    }

    protected void postVideoViewVisibleAndStart() {
        mHandler.post(new Runnable() {
            public void run() {
                progressBar.setVisibility(View.GONE);
                mVideoView.setVisibility(View.VISIBLE);
                mVideoView.start();
            }
        });
    }

    /**
     * The progress bar shows in the gap between hiding one video and starting the next.
     */
    protected void postVideoViewHidden() {
        mHandler.post(new Runnable() {
            public void run() {
                mVideoView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            }
        });
    }

    protected Context getContext() {
        return this;
    }

    /**
     * Only pauses; onResume does not call start, so a visible paused video shows an unchanging
     * position and update's stall check moves on to the next item.
     */
    private void stopMedia() {
        synchronized(lockObject) {
            try {
                if (mVideoView != null) {
                    mVideoView.pause();
                    isShowing = false;
                }
            } catch (Exception e) { }
        }
    }

    /**
     * One playlist entry: sleep is the total display time in milliseconds for an image, smiName
     * the subtitle asset read from the folder named by the app's locale language, and the two
     * flags choose which branch of PlayNextProcess runs.
     */
    public static class PlayData{
        public int sleep = 0;
        public Uri uriSource;
        public boolean isImage;
        public boolean isVideo;
        public String smiName;
    }

    public ArrayList<PlayData> mPlayDataList = new ArrayList<PlayData>();
    /**
     * Position of the next entry PlayNextProcess will play.
     */
    int mPlayIndex = 0;

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (isDebug) Log.d(LOG_TAG, "ActPlayer::onDestroy");

        // The receiver is not registered when onCreate finished early
        try {
            // The exception covers the early-finish path in onCreate, where registerReceiver never
            // ran.
            unregisterReceiver(mReceiver);
        } catch (IllegalArgumentException e) { }
    }

    @Override
    protected void onPause() {
        if (isDebug) Log.d(LOG_TAG, "ActPlayer::onPause");

        super.onPause();

        // With the schedule off the activity closes instead of pausing.
        if (mApp.getScheduleStatus() == RetailModeApp.SCHEDULE_STATUS_OFF) {
            finish();
            return;
        }

        stopMedia();
    }

    @Override
    protected void onResume() {
        if (isDebug) Log.d(LOG_TAG, "ActPlayer::onResume");
        super.onResume();

        if (mApp.getScheduleStatus() == RetailModeApp.SCHEDULE_STATUS_OFF) {
            finish();
            return;
        }

        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
        );

        // Posted so setup runs after onResume returns; on later resumes only the view states are
        // reset. The video view is shown only while no image is, so update's stall check never
        // samples an idle video view during an image.
        mHandler.post(new Runnable() {
            public void run() {
                if (isInitMedia == false)
                    initMedia();

                optionInitStart();
                progressBar.setVisibility(View.GONE);
                if (mImageView.getVisibility() != View.VISIBLE)
                    mVideoView.setVisibility(View.VISIBLE);
            }
        });

        // One second after resume, locale and rotation settings are applied, but only if an item
        // has started by then.
        mHandler.postDelayed(new Runnable() {
            public void run() {
                if (isShowing) {
                    optionInitDelay();
                }
            }
        }, 1000);
    }

    private boolean useSmi = false;
    /**
     * Reads the asset at language/smiName line by line. A line containing "<SYNC" closes the
     * pending cue and opens a new one; later lines are appended to its text until the next SYNC
     * line or a "</BODY" line. For "<SYNC Start=1500><P Class=X>Hello" the time is the text
     * between the first '=' and the first '>' (1500), and the text is what follows the second '>'
     * ("Hello").
     */
    protected void parseSMI(String smiName) {
        if (isDebug) Log.d(LOG_TAG, "ActPlayer::parseSMI ");

        // Cleared first, so a file that cannot be opened or read leaves subtitles off.
        useSmi = false;

        boolean smistart	= false;

        InputStream srcStream = null;
        String lang = mApp.getLocaleLanguage();
        try
        {
            if (isDebug) Log.d(LOG_TAG, "ActPlayer::open " + lang + "/" + smiName);
            srcStream = getAssets().open(lang + "/" + smiName);
        }
        catch (IOException e) { srcStream = null; }

        if (srcStream != null) {
            parsedSmi.clear();
            // Leading blank cue at time 0, so positions before the first real cue map to index 0,
            // which update never displays.
            parsedSmi.add(new smiData(0, "&nbsp;"));
            
            try {
                BufferedReader in = new BufferedReader(new InputStreamReader(srcStream, "utf-8"));
                String s;
                long smitime = -1;
                String smitext = null;
                while ((s = in.readLine()) != null) {
                    if (isDebug) Log.d(LOG_TAG, "ActPlayer::read line " + s);
                    
                    if (s.contains("<SYNC") || s.contains("</BODY")) {
                        smistart = true;

                        // smitime of -1 means no cue is open yet, so the first SYNC line has
                        // nothing to flush.
                        if (smitime != -1) {
                            parsedSmi.add(new smiData(smitime, smitext));
                        }

                        // A "</BODY" line only flushes the last cue; it carries no time to parse.
                        if (!s.contains("</BODY")) {
                            smitime = Integer.parseInt(s.substring(s.indexOf("=")+1, s.indexOf(">")));
                            smitext = s.substring(s.indexOf(">")+1, s.length());
                            smitext = smitext.substring(smitext.indexOf(">")+1, smitext.length());
                        }
                    }
                    else if (smistart) {
                        // Continuation lines are joined without a separator.
                        smitext += s;												
                    } 
                }

                in.close();
                
                if (isDebug) Log.d(LOG_TAG, "ActPlayer::parse ok ");
						
                if (parsedSmi != null) if (isDebug) Log.d(LOG_TAG, "ActPlayer::parse ok " + parsedSmi.size());

                // Trailing sentinel: the last real cue stays current until the end of the video.
                parsedSmi.add(new smiData(Long.MAX_VALUE, "&nbsp;"));

                useSmi = true;
            } catch (IOException e) {
            } finally {
                try { srcStream.close(); } catch (IOException e) {}
            }
        }
    }
    
    /**
     * Sent with true from onStart and false from onStop, so the two broadcasts bracket the time
     * this activity is visible.
     */
    private void sendBroadcastScreenSaver(boolean isStart) {
        Intent intent = new Intent();
        if (isStart) {
            intent.setAction("retailmode.intent.action.START_SCREENSAVER");
        } else {
            intent.setAction("retailmode.intent.action.STOP_SCREENSAVER");
        }
        sendBroadcast(intent);
    }

    /**
     * Each message runs the parent's update only while isHandlerLoop is true. Since update queues
     * the next message itself, clearing the flag in onStop ends the loop after at most one more
     * message.
     */
    private static class RefreshHandler extends Handler {
        ActPlayer _parent;

        public RefreshHandler(ActPlayer parent) {
            _parent = parent;
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                if (_parent != null) {
                    if (_parent.isHandlerLoop) {
                        _parent.update();
                    }
                }
            } catch (Exception e) { }
        }

        /**
         * Removing pending messages first keeps at most one tick queued, even when onStart calls
         * update directly while a message is still pending.
         */
        public void sleep(long delayMillis) {
            this.removeMessages(0);
            sendMessageDelayed(obtainMessage(0), delayMillis);
        }
    }
    private RefreshHandler mRefreshHandler = new RefreshHandler(this);

    public boolean isHandlerLoop = false;

    /**
     * Sliding window of recent video positions; once a sixth sample arrives the oldest is dropped,
     * so the stall test always sees 5 samples, about 1.2 s apart at 300 ms spacing.
     */
    ArrayList<Long> mPlayPosQueue = new ArrayList<Long>();

    /**
     * Counts ticks from 0 to 59: values 0 to 10 show the popup (11 ticks, about 3.3 s) and 11 to
     * 59 hide it (49 ticks, about 14.7 s).
     */
    int specCard_Counter = 0;
    int specCard_Type = 1;
    /**
     * Written by the network-check thread and read on the main thread by update; isNetworkTest
     * false makes the next tick start a check.
     */
    private boolean isNetwork = false;
    private boolean isNetworkTest = false;
    
    @Override
    protected void onStart() {
        if (isDebug) Log.d(LOG_TAG, "ActPlayer::onStart ");

        super.onStart();

        // The flag must be set before the direct update call, because that call starts the handler
        // loop.
        isHandlerLoop = true;
        update();
        sendBroadcastScreenSaver(true);
        SystemConfig.setScreenBrightness80(getApplicationContext(), getWindow());
    }


    @Override
    protected void onStop() {
        if (isDebug) Log.d(LOG_TAG, "ActPlayer::onStop ");

        super.onStop();

        // Ends the update loop; playback itself is paused in onPause.
        isHandlerLoop = false;

        sendBroadcastScreenSaver(false);
        SystemConfig.setScreenBrightness100(getApplicationContext(), getWindow());
    }


    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (isDebug) Log.d(LOG_TAG, "ActPlayer::onTouchEvent ");

        final int action = event.getAction();

        switch (action & MotionEvent.ACTION_MASK)
        {
            // DOWN is consumed so that the matching UP is delivered here.
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_UP:
                if (isDebug) Log.d(LOG_TAG, "ActPlayer::injectHomeKey call");
                // Any tap leaves the player.
                injectHomeKey();

                return true;
            case MotionEvent.ACTION_MOVE:
                break;
        }

        return false;
    }

    private void optionInitStart() {
        if (isDebug) Log.d(LOG_TAG, "ActPlayer::optionInitStart");
    }

    /**
     * Reads the retail locale as two letters, a separator and two letters: "en_GB" gives language
     * "en" and country "GB". Shorter or null strings skip the locale step, but rotation is still
     * unlocked.
     */
    private void optionInitDelay() {
        if (isDebug) Log.d(LOG_TAG, "ActPlayer::optionInitDelay");

        String localeStr = mApp.getLocaleRetailMode();

        if (localeStr != null && localeStr.length() >= 5) {
            String language = localeStr.substring(0, 2);
            String country = localeStr.substring(3, 5);
            SystemConfig.setLocaleDCT(getApplicationContext(), language, country);
        }

        SystemConfig.setRotateUnlock(getApplicationContext());
    }

    private void injectHomeKey() {
        if (isDebug) Log.d(LOG_TAG, "ActPlayer::injectHomeKey");
        startHomeScreen();
        finish();
    }

    /**
     * With spec cards on, a tap opens the tutorial instead of the launcher.
     */
    private void startHomeScreen() {
        if (isDebug) Log.d(LOG_TAG, "ActTutorial::startHomeScreen");
        if(mApp.getSpecCardEnable()){
            try {
                Intent intent = new Intent(this, ActTutorial.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } catch (Exception e) { }
        }else{
            try {
                Intent homeIntent =    new Intent( Intent.ACTION_MAIN);
                homeIntent.addCategory( Intent.CATEGORY_HOME );
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity( homeIntent );
            } catch (Exception e) { }
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (isDebug) Log.d(LOG_TAG, "ActPlayer::onSharedPreferenceChanged " + key);
    }

    /**
     * Runs on every tick. Both branches end by queueing the next tick 300 ms later.
     */
    public void update() {
        if (mApp.getScheduleStatus() == RetailModeApp.SCHEDULE_STATUS_OFF) {
            finish();
            return;
        }

        // A visible video whose position is the same in all 5 samples is treated as stuck and
        // skipped; while the video is hidden the window is emptied so old samples do not carry
        // over.
        if (mVideoView != null) {
            if (mVideoView.getVisibility() == View.VISIBLE) {
                long pos = mVideoView.getCurrentPosition();

                mPlayPosQueue.add(pos);
                if (mPlayPosQueue.size() > 5) {
                    mPlayPosQueue.remove(0);

                    if (testVideoStopped()) {
                        mPlayPosQueue.clear();
                        if (isDebug) Log.d(LOG_TAG, "video player stoped !!@@ play next process");

                        postVideoViewHidden();
                        mVideoView.stopPlayback();
                        PlayNextProcess();
                    }
                }
            } else {
                mPlayPosQueue.clear();
            }
        }

        // Cues are matched against the video position even when an image item is playing, since
        // useSmi stays as the last video left it.
        if (useSmi){
            String aDebugText = null;
            long aDebugTime = 0;

            long pos = mVideoView.getCurrentPosition();
            countSmi = getSyncIndex(pos);

            subtitle.setVisibility(View.GONE);

            // Index 0 is the leading blank cue, so nothing shows before the first real cue. With
            // cues 0, 1500 "Hello", 4000 "Bye" and MAX, a position of 2000 gives index 1 and
            // "Hello".
            if (countSmi > 0) {   // check sync
                String text = parsedSmi.get(countSmi).gettext();
                if (text != null) {
                    aDebugText = text;
                    aDebugTime = pos;

                    if (isDebug) Log.d(LOG_TAG, "pos " + aDebugTime + " text " + aDebugText);
                    subtitle.setText(Html.fromHtml(aDebugText));

                    // Cues whose text is blank or "&nbsp;" act as clear markers and keep the bar
                    // hidden.
                    if (aDebugText.trim().length() > 0 && !aDebugText.equalsIgnoreCase("&nbsp;")) {
                        subtitle.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else {
            subtitle.setVisibility(View.GONE);
        }

        Calendar cal = Calendar.getInstance();
        // Matches only in the first 300 ms of second 0 at minutes :00 and :30, and only if the
        // last network check succeeded; with 300 ms ticks the window may be hit once or not at
        // all.
        if (cal.get(Calendar.MINUTE) % 30 == 0 && cal.get(Calendar.SECOND) == 0 && cal.get(Calendar.MILLISECOND) <= 300 && this.isNetwork == true) {
            if (isDebug) Log.d(LOG_TAG, "PlayFirstProcess ");
            PlayFirstProcess();
            mRefreshHandler.sleep(300);
        } else {
            // A check runs at minutes :28 and :58, and also on any tick where no check has started
            // yet, so the first tick after launch starts one.
            if ((cal.get(Calendar.MINUTE) % 30 == 28 && cal.get(Calendar.SECOND) == 0 && cal.get(Calendar.MILLISECOND) <= 300) || this.isNetworkTest == false) {
                if (isDebug) Log.d(LOG_TAG, "Check Internet ");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // isNetwork drops to false when each check starts and becomes true
                            // only after the first bytes of the response are read; any failure or
                            // timeout leaves it false.
                            isNetwork = false;
                            isNetworkTest = true;

                            if (isDebug) Log.d(LOG_TAG, "Network Test");

                            URL url = new URL("https://www.samsung.com/");
                            URLConnection urlConnection = url.openConnection();
                            urlConnection.setConnectTimeout(1000 * 30);
                            urlConnection.setReadTimeout(1000 * 30);
                            InputStream in = new BufferedInputStream(urlConnection.getInputStream());

                            byte[] tmp = new byte[10];
                            try {
                                in.read(tmp);
                                isNetwork = true;
                                if (isDebug) Log.d(LOG_TAG, "Network Test OK!@@");
                            } finally {
                                in.close();
                            }
                        } catch (Exception e) {
                            if (isDebug) Log.d(LOG_TAG, "URLConnection error : " + e.getMessage());
                        }
                    }
                }).start();
            }

            if (mApp.getSpecCardEnable()) {
                // Wraps at 60, so a full popup cycle is 60 ticks, about 18 s plus the time each
                // tick's work takes.
                specCard_Counter = (specCard_Counter + 1) % 60;

                if (isDebug) Log.d(LOG_TAG, "specCard_Counter " + specCard_Counter);

                if (specCard_Counter > 10) {
                    if (layoutTutorial.getVisibility() == View.VISIBLE) {
                        layoutTutorial.setVisibility(View.GONE);
                    }
                } else {
                    if (layoutTutorial.getVisibility() == View.GONE) {
                        // The popup type flips only when the popup goes from hidden to shown, so
                        // successive showings alternate images a and b.
                        if (specCard_Type == 0) {
                            specCard_Type = 1;
                            ivPlayerPopup.setImageResource(R.mipmap.player_popup_b);
                        } else {
                            specCard_Type = 0;
                            ivPlayerPopup.setImageResource(R.mipmap.player_popup_a);
                        }
                        layoutTutorial.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                layoutTutorial.setVisibility(View.GONE);
            }

            mRefreshHandler.sleep(300);
        }
    }

    /**
     * Returns true when every sample equals the base sample. While the base is not positive, each
     * new sample replaces it: 0, 0, 500, 500, 500 counts as stalled, while 0, 100, 200, ... does
     * not.
     */
    private boolean testVideoStopped() {
        boolean isAllSame = true;
        long saveBase = -1;

        String aDebugText = "";
        Iterator<Long> iterator = mPlayPosQueue.iterator();
        while (iterator.hasNext()) {
            long savePos = iterator.next();
            aDebugText += "/" + savePos;

            if (saveBase <= 0) {
                saveBase = savePos;
            } else {
                if (savePos != saveBase) { isAllSame = false; }
            }
        }

        if (isDebug) Log.d(LOG_TAG, "aDebugText " + aDebugText);

        return isAllSame;
    }

    /**
     * Returns the index just before the first cue that starts after playTime, which is the last
     * cue already started. It returns 0 when no cue starts later, and it skips index 0 when that
     * first cue is already later than playTime.
     */
    public int getSyncIndex(long playTime)
    {
        for(int i = 0; i < parsedSmi.size(); i++) {
            smiData d = parsedSmi.get(i);
            
            if(d.gettime() > playTime) {
                if (i > 0)
                    return i - 1;
            }
        }
        return 0;
    }
}
