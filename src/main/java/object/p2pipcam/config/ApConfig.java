/*
 * Plain static strings that stay empty until a setup screen writes them; every reader in the
 * process shares one value.
 */
package object.p2pipcam.config;

/** The device hotspot of the AP setup: the name typed or scanned, and the SSID the phone joined. */
public class ApConfig {
    public static String hotspotName = "";
    public static String AP_SSID = "";
}
