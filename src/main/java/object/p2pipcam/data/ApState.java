package object.p2pipcam.data;

/** The same hotspot SSID as HotspotInfo, under the name the keeper AP screens use. */
public class ApState extends HotspotInfo {
}
