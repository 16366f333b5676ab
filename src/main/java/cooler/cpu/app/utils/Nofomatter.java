/*
 * Joins prefix, value and suffix by plain concatenation, with no rounding.
 */
package cooler.cpu.app.utils;

public class Nofomatter implements Formatter {
    @Override
    public String format(String prefix, String suffix, float value) {
        return prefix + value + suffix;
    }
}
