/*
 * Robolectric tests of the demo screens, fed by files written under RetailMedia on the emulated
 * external storage: a screen-off broadcast inside the schedule starts ActPlayer, which builds its
 * playlist, shows subtitles and leaves on a tap; the player keeps its spec-card counter running;
 * ActTutorial takes spec texts from files, saved values or string resources and opens its overlays
 * and promotion; ActTutorialEdit saves or discards edits; and PasswordDialog runs its callback
 * only for the right service code. Each test starts from a fresh application, so values set in one
 * do not carry over.
 */
package kr.co.mivovex.RetailMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import kr.co.mivovex.RetailMode.Galaxy_A5_RMS.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    RetailModeApp app = (RetailModeApp) RuntimeEnvironment.getApplication();

    /**
     * Parent folders are created first; the media files are written with plain text or nothing,
     * and the assertions look only at names, order and visibility.
     */
    static void write(String path, String text) throws IOException {
        File f = new File(Environment.getExternalStorageDirectory(), "RetailMedia/" + path);
        f.getParentFile().mkdirs();
        FileWriter w = new FileWriter(f);
        w.write(text);
        w.close();
    }

    /**
     * The type extra chooses the spec card layout: the tests expect B to give specCard_Type 1 and
     * a missing extra to give 0.
     */
    static ActTutorial tutorial(String type) {
        return Robolectric.buildActivity(ActTutorial.class, new Intent().putExtra("type", type)).setup().get();
    }

    @Test
    public void screenOffInScheduleStartsPlayerWhichPlaysListAndLeavesOnTap() throws IOException {
        // Written out of name order: the assertions below expect intro.mp4 first, then b.mp4, then
        // the image.
        write("livedemo_screensaver/b.mp4", "");
        write("livedemo_screensaver/a.png", "");
        write("livedemo_screensaver/intro.mp4", "");
        // Setup is marked complete and the start and end hours both set to 0 before the broadcast;
        // with these settings the test expects the player to be started.
        Settings.Secure.putInt(app.getContentResolver(), "user_setup_complete", 1);
        app.setScheduleStartTimeHour(0);
        app.setScheduleEndTimeHour(0);

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // The broadcast is delivered on the main looper, so it must be idled before the started
        // activity can be read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ActPlayer.class.getName(), started.getComponent().getClassName());

        ActPlayer player = Robolectric.buildActivity(ActPlayer.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, player.mPlayDataList.size());
        assertEquals("intro.mp4", player.mPlayDataList.get(0).uriSource.getLastPathSegment());
        assertEquals("b.mp4", player.mPlayDataList.get(1).uriSource.getLastPathSegment());
        assertTrue(player.mPlayDataList.get(2).isImage);
        assertEquals(1, player.mPlayIndex);
        assertEquals(View.VISIBLE, player.mVideoView.getVisibility());
        // The video is moved to 4.5 s and update is called directly, and the subtitle for that
        // point is expected to be showing.
        player.mVideoView.seekTo(4500);
        player.update();
        assertEquals(View.VISIBLE, player.subtitle.getVisibility());
        assertEquals("Pick up the phone and try it", player.subtitle.getText().toString());

        // A touch up at the origin is expected to finish the player and start the home screen
        // through a CATEGORY_HOME intent.
        player.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertTrue(player.isFinishing());
        assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void playerOnImageRunsOneChainAndKeepsTickingPastHalfHour() throws Exception {
        // Links to a missing file: the host cannot decode image files, so the views stay empty.
        File dir = new File(Environment.getExternalStorageDirectory(), "RetailMedia/livedemo_screensaver");
        dir.mkdirs();
        for (String n : new String[] {"x.png", "y.png"})
            Files.createSymbolicLink(new File(dir, n).toPath(), Paths.get("missing"));
        app.setScheduleStartTimeHour(0);
        app.setScheduleEndTimeHour(0);
        app.setSpecCardEnable(true);
        ActivityController<ActPlayer> c = Robolectric.buildActivity(ActPlayer.class).create().start().resume();
        ActPlayer player = c.get();
        // A second pause and resume happens before any time passes; after two seconds of idling
        // the player is still expected at index 1 with the video hidden.
        c.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertEquals(View.GONE, player.mVideoView.getVisibility());
        assertEquals(1, player.mPlayIndex);

        Field network = ActPlayer.class.getDeclaredField("isNetwork");
        network.setAccessible(true);
        network.set(player, true);
        TimeZone zone = TimeZone.getDefault();
        try {
            // The offset makes local time land exactly on a half hour: at 10:07:00.000 UTC the
            // remainder is 7 minutes, the offset is minus 7 minutes and local time reads
            // 10:00:00.000.
            TimeZone.setDefault(new SimpleTimeZone((int) -(System.currentTimeMillis() % 1800000), "half-hour"));
            shadowOf(Looper.getMainLooper()).idleFor(300, TimeUnit.MILLISECONDS);
        } finally {
            // The default zone is restored even if idling throws, so later tests see the usual
            // zone.
            TimeZone.setDefault(zone);
        }
        int counter = player.specCard_Counter;
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        // The spec-card counter must still change in the second after the half-hour mark.
        assertTrue(counter != player.specCard_Counter);
    }

    @Test
    public void screenOffOutsideWorkingDaysStartsNothing() throws IOException {
        write("livedemo_screensaver/b.mp4", "");
        Settings.Secure.putInt(app.getContentResolver(), "user_setup_complete", 1);
        app.setScheduleStartTimeHour(0);
        app.setScheduleEndTimeHour(0);
        java.util.ArrayList<Boolean> days = new java.util.ArrayList<Boolean>();
        for (int i = 0; i < 7; i++) days.add(false);
        // All seven working days are off, Sunday first, so whatever the date the screen-off
        // broadcast must start nothing.
        app.setScheduleWorkingDay(days);

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void specCardShowsResourceTextsAndOpensAndClosesOverlays() {
        ActTutorial t = tutorial("B");
        assertEquals(1, t.specCard_Type);
        assertEquals(app.getString(R.string.str_usp_default1), t.tvUsp01.getText().toString());
        assertEquals(app.getString(R.string.str_price_12), t.tvPrice12.getText().toString());
        // Type B is expected to hide the second price line and, with no promotion files, the
        // extension button.
        assertEquals(View.GONE, t.tvPrice21.getVisibility());
        assertEquals(View.GONE, t.btnExtension.getVisibility());

        t.btnSpec.performClick();
        assertEquals(View.VISIBLE, t.layoutSpec.getVisibility());
        t.onBackPressed();
        assertEquals(View.GONE, t.layoutSpec.getVisibility());
        t.btnDisclaimer.performClick();
        assertEquals(View.VISIBLE, t.layoutDisclaimer.getVisibility());
        t.ivDisclaimerClose.performClick();
        assertEquals(View.GONE, t.layoutDisclaimer.getVisibility());
        assertEquals(0, tutorial(null).specCard_Type);
    }

    @Test
    public void specCardTakesFilesThenSavedValues() throws IOException {
        // The usp file tests two rules: a leading number in brackets is dropped, and a written
        // backslash-n becomes a line break; a missing third line leaves the third text empty.
        write("USP/usp.txt", "(3) Fast charge\nWide\\nscreen\n");
        // Four price lines are given; the test expects the third at tvPrice21, the second row of
        // prices shown and the third row hidden.
        write("Price/price.txt", "A\nB\nC\nD\n");
        ActTutorial t = tutorial("A");
        assertEquals("Fast charge", t.tvUsp01.getText().toString());
        assertEquals("Wide\nscreen", t.tvUsp02.getText().toString());
        assertEquals("", t.tvUsp03.getText().toString());
        assertEquals("C", t.tvPrice21.getText().toString());
        assertEquals(View.VISIBLE, t.tvPrice22.getVisibility());
        assertEquals(View.GONE, t.tvPrice31.getVisibility());

        // With spec values enabled and some saved, saved values win over the files, and fields
        // without a saved value fall back to string resources rather than file lines.
        app.setSpecEnable(true);
        app.setStringUsp1("Saved");
        app.setStringPrice31("9");
        t = tutorial("A");
        assertEquals("Saved", t.tvUsp01.getText().toString());
        assertEquals(app.getString(R.string.str_usp_default2), t.tvUsp02.getText().toString());
        assertEquals("9", t.tvPrice31.getText().toString());
    }

    @Test
    public void promotionImagesShowButtonAndOpenPager() throws IOException {
        write("Promotion/b.png", "");
        write("Promotion/promotion.jpg", "");
        ActTutorial t = tutorial("A");
        assertEquals(View.VISIBLE, t.btnExtension.getVisibility());
        t.btnExtension.performClick();
        assertEquals(View.VISIBLE, t.layoutExtension.getVisibility());
        assertEquals(2, t.pager.getAdapter().getCount());
        // promotion.jpg is expected first even though b.png sorts before it.
        assertTrue(t.promotionImagePaths.get(0).endsWith("promotion.jpg"));
    }

    @Test
    public void promotionTextNeedsPackageAndActivity() throws IOException {
        // A single line is not enough: without a second line naming the activity the extension
        // button stays hidden.
        write("Promotion/promotion.txt", "com.example.app\n");
        assertEquals(View.GONE, tutorial("A").btnExtension.getVisibility());
        write("Promotion/promotion.txt", "com.example.app\ncom.example.app.Main\n");
        ActTutorial t = tutorial("A");
        assertEquals(3, t.promotionType);
        t.btnExtension.performClick();
        // With both lines, promotion type 3 is expected and the button starts the named activity.
        assertEquals("com.example.app.Main", shadowOf(t).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void specEditorLoadsDefaultsPicksIconAndSaves() {
        ActTutorialEdit e = Robolectric.buildActivity(ActTutorialEdit.class).setup().get();
        assertEquals(app.getString(R.string.str_usp_default1), e.tvUsp01.getText().toString());
        e.ivUspIcon01.performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // Picking the third icon, position 2, is expected to store icon index 3.
        shadowOf(picker).clickOnItem(2);
        e.tvUsp01.setText("New");
        e.btnSave.performClick();
        assertEquals("New", app.getStringUsp1());
        // Fields left untouched are saved with their default texts.
        assertEquals(app.getString(R.string.str_price_12), app.getStringPrice12());
        assertEquals(3, app.getUspIconIndex1());
        assertTrue(e.isFinishing());
    }

    @Test
    public void specEditorCancelStoresNothingAndResetRefillsDefaults() {
        app.setStringUsp1("Kept");
        ActTutorialEdit e = Robolectric.buildActivity(ActTutorialEdit.class).setup().get();
        assertEquals("Kept", e.tvUsp01.getText().toString());
        // Once one value is saved, the other fields open empty instead of showing defaults.
        assertEquals("", e.tvUsp02.getText().toString());
        e.btnReset.performClick();
        assertEquals(app.getString(R.string.str_usp_default1), e.tvUsp01.getText().toString());
        // Reset only refills the views; Cancel then closes without storing, so the saved values
        // stay as they were.
        e.btnCancel.performClick();
        assertEquals("Kept", app.getStringUsp1());
        assertEquals("", app.getStringUsp2());
    }

    @Test
    public void serviceCodeDialogRunsCallbackOnlyOnRightCode() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        final boolean[] ran = { false };
        PasswordDialog d = new PasswordDialog(a, new PasswordDialog.OperationCallback() {
            public void onOk() { ran[0] = true; }
        });
        d.show();
        // The code check is case-sensitive: the lower-case form is refused with a toast and the
        // dialog stays open.
        d.etPassword.setText("m729q16k8546");
        d.btnOk.performClick();
        assertFalse(ran[0]);
        assertTrue(d.isShowing());
        assertEquals("Wrong Number", ShadowToast.getTextOfLatestToast());
        d.etPassword.setText("M729Q16K8546");
        d.btnOk.performClick();
        assertTrue(ran[0]);
        assertFalse(d.isShowing());
    }
}
