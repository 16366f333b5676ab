/*
 * Plain holder for one scanned app: its package, label, icon and cached bytes.
 */
package cooler.cpu.app.model;

import android.graphics.drawable.Drawable;

/**
 * One app found by the cache scan, as its row in the clean list shows it.
 */
public class Item_Cache {

    public String packageName;
    public String applicationName;
    public Drawable icon;
    /**
     * Bytes, taken from the system's package stats; the scan only creates entries with a value
     * above zero.
     */
    public long cacheSize;

    public Item_Cache(String packageName, String applicationName, Drawable icon, long cacheSize) {
        this.packageName = packageName;
        this.applicationName = applicationName;
        this.icon = icon;
        this.cacheSize = cacheSize;
    }
}
