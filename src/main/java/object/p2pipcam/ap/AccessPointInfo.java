package object.p2pipcam.ap;

import object.p2pipcam.data.HotspotInfo;

/** The same hotspot SSID as HotspotInfo, under the name the AP connect screen uses. */
public class AccessPointInfo extends HotspotInfo {
}
