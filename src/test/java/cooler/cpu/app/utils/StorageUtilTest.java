/*
 * Checks the conversion from bytes to a value and a unit, including the cap at GB.
 */
package cooler.cpu.app.utils;

import static org.junit.Assert.assertEquals;

import cooler.cpu.app.model.Contain;

import org.junit.Test;

public class StorageUtilTest {

    private static void assertContain(long bytes, float value, String suffix) {
        Contain contain = StorageUtil.convertContain(bytes);
        // The tolerance absorbs float rounding from the repeated divisions.
        assertEquals(value, contain.value, 0.001f);
        assertEquals(suffix, contain.suffix);
    }

    @Test
    public void stepsOf1024StopAtGigabytes() {
        assertContain(1023, 1023, "B");
        assertContain(1536, 1.5f, "KB");
        assertContain(5L * 1024 * 1024, 5, "MB");
        // 3 TiB is not raised to a fourth unit and stays as 3072 GB.
        assertContain(3L * 1024 * 1024 * 1024 * 1024, 3072, "GB");
    }
}
