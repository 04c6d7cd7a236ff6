/*
 * One static string, empty until written, that every reader in the process shares.
 */
package object.p2pipcam.config;

/** The hotspot name a device added by QR config is stored with. */
public class P2PConfig {
    public static String serverMode = "";
}
