/*
 * Contract for building text from a prefix, a float value and a suffix.
 */
package cooler.cpu.app.utils;

public interface Formatter {
    public String format(String prefix, String suffix, float value);
}
