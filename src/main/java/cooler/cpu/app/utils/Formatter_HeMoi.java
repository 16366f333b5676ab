/*
 * Formats a float with one decimal digit between the given prefix and suffix.
 */
package cooler.cpu.app.utils;

import java.text.DecimalFormat;

public class Formatter_HeMoi implements Formatter {
    @Override
    public String format(String prefix, String suffix, float value) {
        // One decimal, as TemplateService formats: 12.34f prints as "12.3".
        return prefix + new DecimalFormat("0.0").format(value) + suffix;
    }
}
