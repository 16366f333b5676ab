/*
 * Bundles static string keys and one int code with four public, freely writable fields.
 */
package cooler.cpu.app.model;

public class Contain {

    public static final int NOTI_ALWAY = 111;
    public static final String CANCEL_NOTIFI = "CANCEL_NOTIFI";
    public static final String NHIETDO_GIAMDUOC = "NHIETDO_GIAMDUOC";
    public static final String MyPREFERENCES = "MyPreferences";
    public static final String NHIETDOCANLUU = "NHIETDOCANLUU";
    public static final String LAMMAT = "LAMMAT";

    /**
     * Fields start at zero or null; nothing here keeps free within total.
     */
    public long total;
    public long free;
    public float value;
    public String suffix;
}
