/*
 * Robolectric tests of TemplateService. Each test starts the real service, sends battery
 * broadcasts with a temperature in tenths of a degree and checks the stored reading and the
 * warning notification. Further tests cover the subtracted cooling offset, the pause flag with its
 * twelve-minute reset, and the Settingss check box that sets that flag.
 */
package cooler.cpu.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import cooler.cpu.app.model.Contain;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TemplateServiceTest {

    private Application app;
    private SharedPreferences prefs;
    private NotificationManager notifications;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences(Contain.MyPREFERENCES, Context.MODE_PRIVATE);
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // create() and the start command run the service's setup, so it is listening before the
        // first broadcast.
        Robolectric.buildService(TemplateService.class).create().startCommand(0, 1);
    }

    private void battery(int tenths) {
        // Robolectric queues the broadcast, and the idle call delivers it before the assertions.
        // For example, 372 tenths is read as 37.2℃.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_TEMPERATURE, tenths));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void hotReadingIsStoredAndWarnsUntilItCools() {
        battery(372);
        assertEquals("37.2℃", prefs.getString(Contain.NHIETDOCANLUU, ""));
        Notification warning = shadowOf(notifications).getNotification(Contain.NOTI_ALWAY);
        // Inflates the notification's RemoteViews into a real view so the text and the click
        // target can be checked.
        View shown = warning.contentView.apply(app, new FrameLayout(app));
        assertEquals("37.2℃", ((TextView) shown.findViewById(R.id.tv_nhietdo)).getText().toString());

        shown.findViewById(R.id.layout_notification).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(CleanActivity.class.getName(), opened.getComponent().getClassName());

        battery(300);
        // 30.0℃ is no longer hot, so the warning notification is gone.
        assertNull(shadowOf(notifications).getNotification(Contain.NOTI_ALWAY));
    }

    @Test
    public void coolingOffsetIsSubtracted() {
        // With the cooling flag "1", 20 tenths are subtracted: 372 - 20 = 352, stored as "35.2℃".
        prefs.edit().putString(Contain.LAMMAT, "1").putInt(Contain.NHIETDO_GIAMDUOC, 20).commit();
        battery(372);
        assertEquals("35.2℃", prefs.getString(Contain.NHIETDOCANLUU, ""));
    }

    @Test
    public void pausedWarningPostsNothingAndResumesAfterTwelveMinutes() {
        prefs.edit().putString(Contain.CANCEL_NOTIFI, "1").putString(Contain.LAMMAT, "1").commit();
        battery(400);
        // While the pause flag is set, a 40.0℃ reading posts no notification at all.
        assertEquals(0, shadowOf(notifications).size());

        // Twelve minutes of main-looper time run the delayed reset, which sets both flags back to
        // an empty string.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(12));
        assertEquals("", prefs.getString(Contain.CANCEL_NOTIFI, null));
        assertEquals("", prefs.getString(Contain.LAMMAT, null));
    }

    @Test
    public void settingsCheckBoxPausesTheWarning() {
        Settingss settings = Robolectric.buildActivity(Settingss.class).setup().get();
        ((CheckBox) settings.findViewById(R.id.cb_pause_warning)).performClick();
        battery(400);
        assertEquals(0, shadowOf(notifications).size());
    }
}
