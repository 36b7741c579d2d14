package kr.co.mivovex.RetailMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RetailModeAppTest {

    @Test
    public void startStartsServiceOnlyWhileServiceFlagIsOn() {
        RetailModeApp app = (RetailModeApp) RuntimeEnvironment.getApplication();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(RetailModeService.class.getName(), started.getComponent().getClassName());
        assertEquals(RetailModeService.ACTION_ALARM_START, started.getAction());

        app.setRetailServiceEnabled(false);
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

        Cursor c = app.getContentResolver().query(
                Uri.parse("content://kr.co.mivovex.RetailMode.Galaxy_A5_RMS.shopdemoCP"), null, null, null, null);
        c.moveToFirst();
        assertEquals(on.getIntExtra("randomno", -1), c.getInt(0));
        c.close();

        app.alarmStop();
        sent = shadowOf(app).getBroadcastIntents();
        assertEquals("shopdemo_off", sent.get(sent.size() - 1).getAction());
    }
}
