/*
 * The start: runs MainActivity in the Robolectric host through its lifecycle, lets the posted and
 * periodic work run for a few seconds, then pauses and destroys it; the app's log goes to stdout.
 * Run it with: mvn -q test -Dtest=StartApp
 */
package idteam.app.crazypianofree.host;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import idteam.app.crazypianofree.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        ShadowLog.stream = System.out;
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        app.pause().stop().destroy();
    }
}
