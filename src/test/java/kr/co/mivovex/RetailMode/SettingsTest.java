/*
 * Robolectric tests of the passcode keypad and the settings list: enter presses keypad buttons for
 * each character of a string and click taps a settings row by its title id, so each test drives
 * the screens as a user would and then checks the values stored in RetailModeApp and the screens
 * or services started. Every test begins from the application's defaults.
 */
package kr.co.mivovex.RetailMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.util.Arrays;

import kr.co.mivovex.RetailMode.Galaxy_A5_RMS.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    RetailModeApp app = (RetailModeApp) RuntimeEnvironment.getApplication();

    static ActPasscode passcode(Intent intent) {
        return Robolectric.buildActivity(ActPasscode.class, intent).setup().get();
    }

    static void enter(ActPasscode p, String code) {
        int[] keys = { R.id.btn0, R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.btn5, R.id.btn6, R.id.btn7, R.id.btn8, R.id.btn9 };
        for (char c : code.toCharArray()) {
            // A '<' presses the back key; any other character must be a digit, whose offset from
            // '0' picks its button.
            p.findViewById(c == '<' ? R.id.btnBack : keys[c - '0']).performClick();
        }
    }

    ActSetting settings() {
        return Robolectric.buildActivity(ActSetting.class).setup().get();
    }

    static void click(ActSetting s, int titleId) {
        // The position comes from the title's index in ActSetting.rows, and no row view is passed
        // since onItemClick reads only the position.
        s.list.performItemClick(null, Arrays.asList(ActSetting.rows).indexOf(titleId), 0);
    }

    @Test
    public void passcodeIsSetOnFirstUseThenChecked() {
        ActPasscode p = passcode(null);
        // 12<34 leaves 134: the back key removes the 2, so three dots show and index 2 is the last
        // one visible.
        enter(p, "12<34");
        assertEquals(View.VISIBLE, p.ivDots[2].getVisibility());
        // The fourth digit completes 1344 as a new passcode and the screen asks for it again.
        enter(p, "4");
        assertEquals(app.getString(R.string.str_passcode_title_again), p.tvInfoTitle.getText().toString());
        enter(p, "1344");
        assertEquals("1344", app.getPasscode());
        assertFalse(app.isFirstPasscode());
        assertEquals(ActSetting.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());

        // A fresh screen now checks against the stored code; a wrong entry starts nothing, shows
        // the wrong-code text and clears every dot.
        p = passcode(null);
        enter(p, "9999");
        assertNull(shadowOf(p).getNextStartedActivity());
        assertEquals(app.getString(R.string.str_passcode_detail_wrong), p.tvInfoDetail.getText().toString());
        assertEquals(View.INVISIBLE, p.ivDots[0].getVisibility());
        enter(p, "1344");
        assertEquals(ActSetting.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mismatchedConfirmationStoresNothing() {
        ActPasscode p = passcode(null);
        enter(p, "1234");
        enter(p, "5678");
        assertEquals(app.getString(R.string.str_passcode_detail_wrong_confirm), p.tvInfoDetail.getText().toString());
        assertTrue(app.isFirstPasscode());
        // The mismatch stores nothing, so the passcode keeps the value the application held before
        // any was set.
        assertEquals("5444", app.getPasscode());
    }

    @Test
    public void switchRowsChangeTheAppValues() {
        ActSetting s = settings();
        // Each tap flips its switch once, so the asserts also fix the defaults: sound on, spec off
        // and scheduling on.
        click(s, R.string.sound_enable);
        click(s, R.string.spec_enable);
        click(s, R.string.play_time_scheduling);
        assertFalse(app.getSoundEnable());
        assertTrue(app.getSpecEnable());
        assertFalse(app.isScheduleEnabled());
    }

    @Test
    public void specCardRowMakesThePlayerShowItsPopup() throws Exception {
        ScreensTest.write("livedemo_screensaver/b.mp4", "");
        app.setScheduleEnabled(false);
        click(settings(), R.string.spec_card_enable);
        assertTrue(app.getSpecCardEnable());
        // The flag set through the row is read by a new player, which is expected to show its
        // tutorial popup.
        ActPlayer player = Robolectric.buildActivity(ActPlayer.class).setup().get();
        assertEquals(View.VISIBLE, player.layoutTutorial.getVisibility());
    }

    @Test
    public void choiceRowsStoreTimeoutTimesDaysAndLocale() {
        ActSetting s = settings();
        click(s, R.string.screen_timeout);
        // The third timeout choice is expected to be 60000 ms.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals(60000, app.getTimeout());

        click(s, R.string.start_time);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(7, 30);
        // updateTime only moves the picker; the set callback runs when the positive button is
        // clicked.
        time.onClick(time, DialogInterface.BUTTON_POSITIVE);
        assertEquals(7, app.getScheduleStartTimeHour());
        assertEquals(30, app.getScheduleStartTimeMinute());

        click(s, R.string.working_day);
        AlertDialog days = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's list fills on the looper, so it is idled before the first item, Sunday, is
        // tapped off; days are stored only when OK is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        days.getListView().performItemClick(null, 0, 0);
        days.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(app.getScheduleWorkingDay(0));
        assertTrue(app.getScheduleWorkingDay(1));

        click(s, R.string.select_locale);
        AlertDialog locales = ShadowAlertDialog.getLatestAlertDialog();
        int fr = Arrays.asList(shadowOf(locales).getItems()).indexOf("fr_FR");
        shadowOf(locales).clickOnItem(fr);
        assertEquals("fr_FR", app.getLocaleRetailMode());
    }

    @Test
    public void serviceGoesOffOnlyAfterTheRightServiceCode() {
        ActSetting s = settings();
        // Clears the start the application made at launch, so the next started service is the one
        // this test causes.
        shadowOf(app).clearStartedServices();
        click(s, R.string.service_enable);
        PasswordDialog d = (PasswordDialog) ShadowDialog.getLatestDialog();
        d.etPassword.setText("wrong");
        d.btnOk.performClick();
        assertTrue(app.isRetailServiceEnabled());
        d.etPassword.setText("M729Q16K8546");
        d.btnOk.performClick();
        assertFalse(app.isRetailServiceEnabled());
        assertEquals(RetailModeService.ACTION_ALARM_STOP, shadowOf(app).getNextStartedService().getAction());

        // Turning on asks for no code: the flag and the start action follow the tap at once.
        click(s, R.string.service_enable);
        assertTrue(app.isRetailServiceEnabled());
        assertEquals(RetailModeService.ACTION_ALARM_START, shadowOf(app).getNextStartedService().getAction());
    }

    @Test
    public void specAndPasscodeRowsOpenTheirScreens() {
        ActSetting s = settings();
        click(s, R.string.change_spec);
        assertEquals(ActTutorialEdit.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
        click(s, R.string.change_passcode);
        Intent change = shadowOf(s).getNextStartedActivity();
        // The first-use flag is cleared by hand so only the change extra puts the screen into
        // asking for a new passcode.
        app.setFirstPasscode(false);
        ActPasscode p = passcode(change);
        enter(p, "2468");
        enter(p, "2468");
        assertEquals("2468", app.getPasscode());
        assertTrue(p.isFinishing());
        // In change mode the screen closes after storing and opens no settings screen.
        assertNull(shadowOf(p).getNextStartedActivity());
    }
}
