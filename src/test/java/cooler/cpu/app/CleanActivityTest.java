/*
 * Robolectric tests of the clean screen against the real CleanerService. Each test installs fake
 * packages with set cache sizes, starts CleanActivity and polls the main looper while the
 * background scan runs. The tests then check the list, the animated total, the process kill, the
 * delayed finish screen, and that leaving early stops it. scanAndClear lets the last three tests
 * share the scan and clear steps.
 */
package cooler.cpu.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cooler.cpu.app.services.CleanerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CleanActivityTest {

    private Application app;
    private ActivityController<CleanActivity> controller;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The host binds no service by itself: hand CleanActivity the real CleanerService's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CleanerService.class),
                Robolectric.setupService(CleanerService.class).onBind(null));
    }

    /**
     * Adding FLAG_INSTALLED makes the host report the package as installed. The attached
     * PackageStats gives the cache size that the size query returns.
     */
    private void install(String packageName, long cacheSize, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.flags = flags | ApplicationInfo.FLAG_INSTALLED;
        PackageStats stats = new PackageStats(packageName);
        stats.cacheSize = cacheSize;
        shadowOf(app.getPackageManager()).addPackage(info, stats);
    }

    /** Starts the clean screen and lets the scan run until its result is shown. */
    private CleanActivity scan() throws InterruptedException {
        controller = Robolectric.buildActivity(CleanActivity.class).setup();
        CleanActivity activity = controller.get();
        // Polls for at most 500 rounds of 10 ms each, about five seconds. Each round runs pending
        // main-looper work and sleeps so the scan thread can move on. The loop ends when the list
        // appears or the activity finishes, which is the empty case.
        for (int i = 0; i < 500 && activity.mListView.getVisibility() != View.VISIBLE
                && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return activity;
    }

    private void installThree() throws Exception {
        // a.none has no cache and is left out, so only a.one (10240) and b.two (2355) are listed.
        install("a.none", 0, 0);
        install("a.one", 10240, 0);
        install("b.two", 2355, 0);
        // The host lists apps in the order they were added. These two come after b.two: were they
        // not skipped, the clear click would kill one of them last.
        install("z.system", 0, ApplicationInfo.FLAG_SYSTEM);
        // Removing and adding the test app's own package again puts it last in the host's order,
        // after z.system.
        PackageInfo own = app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES);
        shadowOf(app.getPackageManager()).removePackage(own.packageName);
        shadowOf(app.getPackageManager()).installPackage(own);
    }

    private CleanActivity scanAndClear() throws Exception {
        // Lets the shadow media player accept any data source, so the clear click can start the
        // sound without media files.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        installThree();
        CleanActivity activity = scan();
        activity.clearButton.performClick();
        return activity;
    }

    @Test
    public void scanListsAppsWithCacheAndCountsUpToTheirTotal() throws Exception {
        installThree();
        CleanActivity activity = scan();

        // Two apps had cache, so two rows are expected.
        assertEquals(2, activity.mListView.getAdapter().getCount());
        // Two seconds of looper time is enough for the counter to run all its steps to the end
        // value.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // 12595 bytes are 12.3 KB: the counter ends there, off its steps of 5.
        assertEquals("12.3", activity.textCounter.getText().toString());
        assertEquals("KB", activity.sufix.getText().toString());
    }

    @Test
    public void emptyScanOpensFinishScreen() throws Exception {
        install("a.none", 0, 0);
        CleanActivity activity = scan();

        assertTrue(activity.isFinishing());
        assertEquals(FinishEmtry.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void clearKillsOtherAppsCleansAndFinishes() throws Exception {
        CleanActivity activity = scanAndClear();
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // The host records the last package whose background processes were killed. Seeing b.two
        // means the system app and the test app itself were not killed after it.
        assertEquals("b.two", shadowOf(am).getBackgroundPackage());
        // Clearing empties the list.
        assertEquals(0, activity.mListView.getAdapter().getCount());
        assertTrue(MainActivity.player.isPlaying());

        // After six seconds the screen has closed itself and opened the finish screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(activity.isFinishing());
        assertEquals(FinishEmtry.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backSoonAfterClearOpensNoFinishScreen() throws Exception {
        CleanActivity activity = scanAndClear();
        activity.onBackPressed();
        // The activity is destroyed well before its delay runs out, so the pending finish screen
        // must never start.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The back press starts only the main screen, and nothing is queued after it.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void listClickOpensAppDetails() throws Exception {
        installThree();
        CleanActivity activity = scan();

        ListView list = activity.mListView;
        // Row 0 is a.one because the list keeps the host's order and a.none was skipped. The
        // expected data string is therefore "package:a.one".
        list.performItemClick(null, 0, 0);
        Intent details = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:a.one", details.getDataString());
    }
}
