/*
 * Stand-in for the device's battery under Robolectric (application= in robolectric.properties): a
 * phone always holds a sticky battery broadcast, so this one is sent when the app is created.
 */
package idteam.app.crazypianofree.host;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;

public class BatteryApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        battery.putExtra(BatteryManager.EXTRA_LEVEL, 45);
        battery.putExtra(BatteryManager.EXTRA_SCALE, 50);
        battery.putExtra(BatteryManager.EXTRA_TEMPERATURE, 295);
        sendStickyBroadcast(battery);
    }
}
