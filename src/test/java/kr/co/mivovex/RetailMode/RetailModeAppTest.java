/*
 * Robolectric tests of how the application object, RetailModeService and the shop-demo provider
 * work together: the service is started at application start only while its flag is on, the demo
 * broadcasts carry the number the provider then returns, and the service's start and stop actions
 * send those broadcasts, schedule one alarm and stop the service.
 */
package kr.co.mivovex.RetailMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RetailModeAppTest {

    @Test
    public void startStartsServiceOnlyWhileServiceFlagIsOn() {
        RetailModeApp app = (RetailModeApp) RuntimeEnvironment.getApplication();
        // Robolectric runs the application's onCreate before the test, so the first queued service
        // start is the one it made; getNextStartedService also takes it off the queue.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(RetailModeService.class.getName(), started.getComponent().getClassName());
        assertEquals(RetailModeService.ACTION_ALARM_START, started.getAction());

        app.setRetailServiceEnabled(false);
        // onCreate is called again by hand with the flag now off, and the queue is expected to
        // stay empty.
        app.onCreate();
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void alarmStartBroadcastCarriesTheNumberTheProviderReturns() {
        RetailModeApp app = (RetailModeApp) RuntimeEnvironment.getApplication();
        app.alarmStart();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent on = sent.get(sent.size() - 1);
        assertEquals("shopdemo_on", on.getAction());

        // The query goes through the content resolver to the provider by its authority, and its
        // one row must match the extra of the last on broadcast.
        Cursor c = app.getContentResolver().query(
                Uri.parse("content://kr.co.mivovex.RetailMode.Galaxy_A5_RMS.shopdemoCP"), null, null, null, null);
        c.moveToFirst();
        assertEquals(on.getIntExtra("randomno", -1), c.getInt(0));
        c.close();

        app.alarmStop();
        sent = shadowOf(app).getBroadcastIntents();
        assertEquals("shopdemo_off", sent.get(sent.size() - 1).getAction());
    }

    @Test
    public void serviceStartsAndStopsTheDemoOnItsActions() {
        RetailModeApp app = (RetailModeApp) RuntimeEnvironment.getApplication();
        Intent start = new Intent(app, RetailModeService.class).setAction(RetailModeService.ACTION_ALARM_START);
        // startCommand(0, 1) calls onStartCommand with no flags and start id 1, after create has
        // run.
        RetailModeService service = Robolectric.buildService(RetailModeService.class, start).create().startCommand(0, 1).get();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals("shopdemo_on", sent.get(sent.size() - 1).getAction());
        assertEquals(1, shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());

        // The stop action is delivered by calling onStartCommand directly with start id 2; the
        // service is then expected to have stopped itself.
        service.onStartCommand(new Intent(RetailModeService.ACTION_ALARM_STOP), 0, 2);
        sent = shadowOf(app).getBroadcastIntents();
        assertEquals("shopdemo_off", sent.get(sent.size() - 1).getAction());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
