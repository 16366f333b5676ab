/*
 * Broadcast receiver whose onReceive takes the context and intent it is given and returns without
 * acting on them.
 */
package cooler.cpu.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootReceiver extends BroadcastReceiver {
    private static final String TAG = "BootReceiver";

    /** 
     * 在BroadcastReceiver中接收广播
     */
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
