/*
 * Converts a byte count into a display value and a unit, dividing by 1024 per unit up to GB.
 */
package cooler.cpu.app.utils;

import cooler.cpu.app.model.Contain;

public class StorageUtil {

    private static final String[] SUFFIXES = {"B", "KB", "MB", "GB"};

    /**
     * Splits a byte count into a value and a suffix, in steps of 1024: 1536 gives 1.5 and "KB".
     */
    public static Contain convertContain(long bytes) {
        Contain contain = new Contain();
        float value = bytes;
        int unit = 0;
        // The unit check caps the result at GB, so larger counts stay in GB: 3 TiB gives 3072 and
        // "GB".
        while (value >= 1024 && unit < SUFFIXES.length - 1) {
            value /= 1024;
            unit++;
        }
        contain.value = value;
        contain.suffix = SUFFIXES[unit];
        return contain;
    }
}
