/*
 * Because the field is static, AccessPointInfo and ApState read and write this same field.
 */
package object.p2pipcam.data;

/** The SSID of the hotspot a device opens for its setup, once the phone has picked it. */
public class HotspotInfo {
    public static String ssid = "";
}
