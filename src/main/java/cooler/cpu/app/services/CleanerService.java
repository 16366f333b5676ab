/*
 * Bound service that clients reach through CleanerServiceBinder.getService(). scanCache runs a
 * TaskScan, which reports start, per-app progress and the found apps to the listener and stores
 * their byte total in mCacheSize. cleanCache reports that total as cleaned and resets it to zero,
 * so it only reports a real number after a completed scan. The flags and the size are plain fields
 * with no locking; the AsyncTask callbacks that change them run on the main thread.
 */
package cooler.cpu.app.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.IBinder;

import cooler.cpu.app.model.Item_Cache;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Bound service that scans the installed apps for cached bytes and asks the system to free them.
 * Results go to the one listener that is set; with none set they are dropped.
 */
public class CleanerService extends Service {

    /**
     * The scan callbacks arrive on the main thread from AsyncTask. The clean callbacks run on
     * whatever thread calls cleanCache.
     */
    public interface OnActionListener {
        void onScanStarted(Context context);

        void onScanProgressUpdated(Context context, int current, int max);

        void onScanCompleted(Context context, List<Item_Cache> apps);

        void onCleanStarted(Context context);

        void onCleanCompleted(Context context, long cacheSize);
    }

    public class CleanerServiceBinder extends Binder {
        public CleanerService getService() {
            return CleanerService.this;
        }
    }

    /**
     * A single binder for every client. Its getService returns this instance, and a client then
     * sets the listener directly on it.
     */
    private final CleanerServiceBinder mBinder = new CleanerServiceBinder();
    private OnActionListener mOnActionListener;
    private boolean mIsScanning = false;
    private boolean mIsCleaning = false;
    /**
     * Bytes found by the last completed scan. A clean sets it to zero, and a new scan replaces it.
     */
    private long mCacheSize = 0;

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public void setOnActionListener(OnActionListener listener) {
        mOnActionListener = listener;
    }

    public boolean isScanning() {
        return mIsScanning;
    }

    public boolean isCleaning() {
        return mIsCleaning;
    }

    public long getCacheSize() {
        return mCacheSize;
    }

    /**
     * Every call starts a new task, and nothing checks mIsScanning first. With the default serial
     * executor, a second scan waits for the first to finish.
     */
    public void scanCache() {
        new TaskScan().execute();
    }

    /**
     * Asks the system to free every app cache. Its answer is not awaited: the scanned size counts
     * as cleaned.
     */
    public void cleanCache() {
        mIsCleaning = true;
        if (mOnActionListener != null) {
            mOnActionListener.onCleanStarted(this);
        }
        // Long.MAX_VALUE asks the system to free as much storage as it can. The null observer
        // means no reply comes back.
        getPackageManager().freeStorageAndNotify(Long.MAX_VALUE, null);
        // The total is read before the reset, so listeners receive the scanned size and later
        // getCacheSize calls return 0.
        long cleaned = mCacheSize;
        mCacheSize = 0;
        mIsCleaning = false;
        if (mOnActionListener != null) {
            mOnActionListener.onCleanCompleted(this, cleaned);
        }
    }

    /**
     * Asks for each installed app's stats in turn, off the main thread; an app with cached bytes
     * becomes an Item_Cache.
     */
    private class TaskScan extends AsyncTask<Void, Integer, List<Item_Cache>> {

        @Override
        protected void onPreExecute() {
            mIsScanning = true;
            if (mOnActionListener != null) {
                mOnActionListener.onScanStarted(CleanerService.this);
            }
        }

        @Override
        protected List<Item_Cache> doInBackground(Void... params) {
            // Runs on a worker thread. The observer below reads pm and info, which is why they are
            // final.
            final PackageManager pm = getPackageManager();
            final List<Item_Cache> apps = new ArrayList<>();
            List<ApplicationInfo> packages = pm.getInstalledApplications(0);
            for (int i = 0; i < packages.size(); i++) {
                final ApplicationInfo info = packages.get(i);
                // getPackageSizeInfo answers on another thread. A fresh one-count latch for each
                // app makes the loop wait for that answer, so only one query is pending at a time
                // and progress counts answered apps. The latch also makes the observer's add to
                // apps visible to this thread.
                final CountDownLatch answered = new CountDownLatch(1);
                pm.getPackageSizeInfo(info.packageName, new IPackageStatsObserver.Stub() {
                    @Override
                    public void onGetStatsCompleted(PackageStats stats, boolean succeeded) {
                        // Failed queries and apps with an empty cache add no row.
                        if (succeeded && stats.cacheSize > 0) {
                            apps.add(new Item_Cache(info.packageName, pm.getApplicationLabel(info).toString(),
                                    pm.getApplicationIcon(info), stats.cacheSize));
                        }
                        answered.countDown();
                    }
                });
                try {
                    answered.await();
                } catch (InterruptedException e) {
                    // An interrupt ends the loop early, and the apps found so far are still
                    // returned.
                    break;
                }
                // Reports answered and total counts. For example, with 5 apps the values are 1/5
                // through 5/5.
                publishProgress(i + 1, packages.size());
            }
            return apps;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            if (mOnActionListener != null) {
                mOnActionListener.onScanProgressUpdated(CleanerService.this, values[0], values[1]);
            }
        }

        @Override
        protected void onPostExecute(List<Item_Cache> apps) {
            // Sums the cached bytes. For example, 10240 + 2355 = 12595, which cleanCache later
            // reports.
            long size = 0;
            for (Item_Cache app : apps) {
                size += app.cacheSize;
            }
            mCacheSize = size;
            // The flag is cleared before the listener runs, so isScanning() already returns false
            // inside onScanCompleted.
            mIsScanning = false;
            if (mOnActionListener != null) {
                mOnActionListener.onScanCompleted(CleanerService.this, apps);
            }
        }
    }
}
