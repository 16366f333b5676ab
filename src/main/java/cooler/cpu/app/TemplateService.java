/*
 * Runs in the background, listening for battery-change broadcasts from onCreate until onDestroy,
 * and stores the battery temperature as text such as "37.2℃" in shared preferences. When LAMMAT
 * holds any value, the amount under NHIETDO_GIAMDUOC is subtracted from the reading first. If
 * CANCEL_NOTIFI is empty, a reading above 365 tenths of a degree posts a warning notification that
 * opens CleanActivity, and a lower reading cancels it. If CANCEL_NOTIFI is set, the notification
 * is cancelled and both flags are cleared twelve minutes later by a handler runnable.
 */
package cooler.cpu.app;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.TaskStackBuilder;
import android.support.v7.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import cooler.cpu.app.model.Contain;

import java.text.DecimalFormat;

public class TemplateService extends Service {

    /**
     * Created on the main thread with the service and used only to run the delayed flag reset.
     */
    Handler mHandler = new Handler();
    private NotificationManager notificationManager;
    SharedPreferences sharedPreferences;
    /**
     * Reassigned on every broadcast; the runnable uses whichever editor was set last, and it is
     * posted only after that assignment.
     */
    SharedPreferences.Editor editor;
    @Override
    public void onCreate() {
        // register receiver that tracks battery changes
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(batteryChangedReceiver, intentFilter);
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        super.onCreate();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so clients cannot bind; the service only runs when started.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(batteryChangedReceiver);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed, so the receiver
        // gets registered again.
        return START_STICKY;
    }

    BroadcastReceiver batteryChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            sharedPreferences = getSharedPreferences(Contain.MyPREFERENCES, Context.MODE_PRIVATE);
            editor = sharedPreferences.edit();
            DecimalFormat df = new DecimalFormat("0.0");
            String action = intent.getAction();

            if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                // The extra is in tenths of a degree Celsius and defaults to 0; a reading of 372
                // is stored as "37.2℃".
                int t = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
                if (sharedPreferences.getString(Contain.LAMMAT, "").equalsIgnoreCase("")){
                    editor.putString(Contain.NHIETDOCANLUU, df.format(t * 0.1) + "℃");
                    editor.commit();
                } else {
                    // With LAMMAT set, the stored reduction (default 0) is subtracted: 372 minus
                    // 20 is 352, stored as "35.2℃", and that adjusted value is also checked
                    // against the warning threshold.
                    t = t - sharedPreferences.getInt(Contain.NHIETDO_GIAMDUOC, 0);
                    editor.putString(Contain.NHIETDOCANLUU, df.format(t * 0.1) + "℃");
                    editor.commit();
                }
                if (sharedPreferences.getString(Contain.CANCEL_NOTIFI, "").equalsIgnoreCase("")) {
                    // 365 tenths is 36.5℃: a value of 372 posts the warning, while 365 cancels it.
                    if (t > 365) {
                        canh_bao_nhiet_do(df.format(t * 0.1) + "℃");
                    } else {
                        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                        notificationManager.cancel(Contain.NOTI_ALWAY);
                    }
                } else {
                    notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    notificationManager.cancel(Contain.NOTI_ALWAY);
                    // Each broadcast while the flag is set posts another copy 720000 ms (twelve
                    // minutes) ahead; the first copy to run clears both flags and its
                    // removeCallbacks drops the copies still queued.
                    mHandler.postDelayed(runnable, 720000);
                }
            }
        }
    };

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            editor.putString(Contain.CANCEL_NOTIFI, "");
            editor.commit();
            editor.putString(Contain.LAMMAT, "");
            editor.commit();
            mHandler.removeCallbacks(runnable);
        }
    };

    /**
     * Builds a notification from the notifi layout with the temperature text and posts it under
     * NOTI_ALWAY, the same id the receiver cancels, so each new warning replaces the last.
     */
    public void canh_bao_nhiet_do(String nhietDo) {
        RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.notifi);
        NotificationCompat.Builder mBuilder = (NotificationCompat.Builder)new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.icon)
                .setContent(remoteViews);
        Log.i("thanhnv", "=======");

        Intent resultIntent = new Intent(this,  CleanActivity.class);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        // The parent stack of CleanActivity is added so that Back from the opened screen follows
        // its declared parents.
        stackBuilder.addParentStack(CleanActivity.class);
        stackBuilder.addNextIntent(resultIntent);
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.layout_notification, resultPendingIntent);

        remoteViews.setTextViewText(R.id.tv_nhietdo, nhietDo);
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.notify(Contain.NOTI_ALWAY, mBuilder.build());

    }
}
