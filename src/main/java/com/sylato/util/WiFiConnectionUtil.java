/*
 * Process-wide helper that looks up a target Wi-Fi network in scan results and turns Android
 * network broadcasts into UserActionCallback events. getInstance lazily creates the one instance,
 * which keeps the target ssid, the BSSID found during a scan and the time a connection attempt
 * began. startScan reads the latest scan results and, for the first one whose unquoted SSID equals
 * ssid, stores its BSSID and cipher. The inner receiver reports disconnects, connection timeouts,
 * success with a derived IP, connections to other networks and authentication errors to the
 * listener.
 */
package com.sylato.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Parcelable;

import com.sylato.UbiaApplication;
import com.sylato.manager.callback.UserActionCallback;

import java.util.List;

public class WiFiConnectionUtil {

	/**
	 * Lazily created by getInstance and reused for the life of the process.
	 */
	private static WiFiConnectionUtil instance;
	private List<ScanResult> scanResults;// wifi列表
	private WifiManager wifiManager;
	private WifiCipher cipher =null;
	private String ssid = "";
	private String password = "";
	/**
	 * BSSID of the matching scan result; the receiver compares a disconnected network's BSSID with
	 * it.
	 */
	public String bssid="";
	/**
	 * Seconds a connection may stay in CONNECTING before onConnectTimeout is reported.
	 */
	private final int connectTimeout=180;
	/**
	 * Zero means no attempt is being timed; it is set at the first CONNECTING broadcast and reset
	 * on CONNECTED.
	 */
	private long connectStartTime;
	private boolean scanning = false;
	private NetworkBroadCastReceive receiver;
	
	private UserActionCallback listener;
	
	private boolean initialized = false;
	
	public UserActionCallback getListener() {
		return listener;
	}

	private WiFiConnectionUtil() {
		receiver = new NetworkBroadCastReceive();
		// Uses the application context, so the manager is not tied to any activity.
		wifiManager=(WifiManager) UbiaApplication.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	public static WiFiConnectionUtil getInstance() {
		// Double-checked: the outer test skips locking once the instance exists, and the inner
		// test inside the lock keeps two racing threads from both creating one.
		if (instance == null) {
			synchronized (WiFiConnectionUtil.class) {
				if (instance == null) {
					instance = new WiFiConnectionUtil();
				}
				return instance;
			}
		} 
		return instance;
	}

	public enum WifiCipher {
		WIFICIPHER_WEP,//wep加密方式
		WIFICIPHER_WPA,//wpa加密方式
		WIFICIPHER_NOPASS,//无加密方式
		WIFICIPHER_INVALID;//未知加密方式
	}

	
	/**
	 * 打开wifi
	 * 
	 * @return
	 */
	public boolean enableWifi() {
		if (wifiManager == null)
			return false;
		// Returns true when Wi-Fi is already on; otherwise returns whatever setWifiEnabled
		// reports.
		return !wifiManager.isWifiEnabled() ? wifiManager.setWifiEnabled(true)
				: true;
	}


	
	/**
	 * 扫描附近wifi
	 */
	public void startScan() {
	
		if (wifiManager == null)
			return;
		// startScan only requests a scan; getScanResults returns the results of the last completed
		// scan, which may predate this request.
		wifiManager.startScan();
		scanResults = wifiManager.getScanResults();
		matchScanResults();
	}
	public void matchScanResults() {
		if(scanResults==null || scanResults.size()<=0)return;
		 for (int i = 0; i < scanResults.size(); i++) {
			 // Matching stops as soon as scanning is false.
			 if(scanning==false)return;
			 ScanResult scanWifiInfo = scanResults.get(i);
		        // Scan SSIDs may carry quotes, so they are removed before comparing with ssid.
		        if (ssid.equals(stripQuotes(scanWifiInfo.SSID))) {
		            	int wifiSecurity = WifiSecurityUtil.getWifiSecurityMode(scanWifiInfo);
		            	bssid=scanWifiInfo.BSSID;
		            	AppLog.logDebugSimple("getWifiSecurity  SECURITY_MODE:"+wifiSecurity+"   BSSID:"+bssid);
		                // Security mode 0 maps to no password, 2 to WEP, 4 to WPA and any other
		                // value also to no password; the method returns after the first matching
		                // network.
		                switch (wifiSecurity) {
		                	case 0:
		                		cipher = WifiCipher.WIFICIPHER_NOPASS;
		                		return;
		                	case 2:// WEP
		                		cipher = WifiCipher.WIFICIPHER_WEP;
		                		return;
		                	case 4:// WPA
		                		cipher = WifiCipher.WIFICIPHER_WPA;
		                		return;  
		                    default:
		                    	cipher = WifiCipher.WIFICIPHER_NOPASS;
			                	return;
		                }
		            }
		        }
	}
	public static String stripQuotes(String src) {
        // Removes every double quote, so "Home" in quotes becomes Home; null yields the text NULL
        // rather than null, so callers can call equals on the result.
        return src == null ? "NULL" : src.replace("\"", "");
    }
	
	public void disconnect() {
		if (wifiManager == null)
			return;
		if (wifiManager != null) {
			// Wi-Fi is switched on before disconnecting.
			enableWifi();
			wifiManager.disconnect();
			AppLog.logErrorAt("main", "disconnectedWiFi");
		}
	}
	
	/**
	 * Reads the IPv4 address from WifiInfo's int, lowest byte first, keeps the first three octets
	 * and always ends with 1; 0x6401A8C0 gives 192.168.1.1.
	 */
	public static String intToIp(int ip) {
        StringBuilder sb = new StringBuilder();
        sb.append((ip & 0xFF) & 0xff).append(".");
        sb.append((ip >> 8 & 0xFF) & 0xff).append(".");
        sb.append((ip >> 16 & 0xFF) & 0xff).append(".");
        sb.append("1");
        return sb.toString();
    }
	
	
	/**
	 * 网络状态广播接收器
	 * 
	 */
	public class NetworkBroadCastReceive extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (android.net.wifi.WifiManager.NETWORK_STATE_CHANGED_ACTION
					.equals(intent.getAction())) {
				Parcelable parcelableExtra = intent
						.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
				WifiInfo wifiInfo 				= (WifiInfo) intent.getParcelableExtra(WifiManager.EXTRA_WIFI_INFO);
				String bssid 					= intent.getStringExtra(WifiManager.EXTRA_BSSID);
				if (parcelableExtra != null) {
					NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
					NetworkInfo.State state = networkInfo.getState();
					networkInfo.getDetailedState();
					AppLog.logDebugSimple("mWiFiConnectionInterface  >>>>>>>>>>>>>>state:"+state);
                    // Every DISCONNECTED broadcast reports onDisconnected first; the checks below
                    // run only when the disconnected BSSID equals the one found by the scan.
                    if(state==NetworkInfo.State.DISCONNECTED ){
                    	if(listener!=null){
                    		AppLog.logDebugSimple("mWiFiConnectionInterface disconnectedWiFi>>>>>>>>>>>>>>"+bssid);
                    		listener.onDisconnected();
                    	}
	               		if(WiFiConnectionUtil.this.bssid.equals(stripQuotes(bssid))){
                    		if(wifiManager==null){
                    			if(listener!=null){
	                    			AppLog.logDebugSimple("mWiFiConnectionInterface disconnectedWiFi>>>>>>>>>>>>>>"+bssid);
	                    			listener.onDisconnected();
	                    		}
	               				 return;
	               			}
                    		// Compares each saved network's SSID exactly with ssid; when none
                    		// matches, onSsidNotConfigured is reported.
                    		boolean isNotExsitSSid = true;
                    		List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
	               			for (WifiConfiguration conf: configuredNetworks) {
		                        if(conf.SSID.equals(ssid))
		                        {
		                        	isNotExsitSSid = false;
		                        	break;
		                        }
		                    }
	               			if(isNotExsitSSid==true){
	               				if(listener!=null){
	               					AppLog.logDebugSimple("mWiFiConnectionInterface isNotExsitSSid>>>>>>>>>>>>>>");
	               					listener.onSsidNotConfigured();
	               				}
	               				 return;
	               			}
                    	}
                    }else if(state == NetworkInfo.State.CONNECTING){
	                    AppLog.logDebugSimple("mWiFiConnectionInterface CONNECTING>>>>>>>>>>>>>>"+bssid);
	                    // Timing starts at the first CONNECTING broadcast, and the timeout is
	                    // checked only when another CONNECTING broadcast arrives. For example, one
	                    // arriving 181 seconds after the first exceeds 180 and reports
	                    // onConnectTimeout, and every later one reports it again until CONNECTED
	                    // resets the start time.
	                    if (connectStartTime == 0) connectStartTime = System.currentTimeMillis();
	                    long costTime = System.currentTimeMillis() - connectStartTime;
	        			double timeIs = costTime / 1000.0;
	        			if (timeIs >= connectTimeout){
	                    	if(listener!=null){
	                    		AppLog.logDebugSimple("mWiFiConnectionInterface connectTimeOut>>>>>>>>>>>>>>"+bssid);
	                    		listener.onConnectTimeout();
	                    	}
	                    }
                    }else if(state==NetworkInfo.State.CONNECTED){
                    	// Ends the timing of this attempt.
                    	connectStartTime = 0;
                    	String    wifiName = "";
                    	// When the broadcast carries no WifiInfo, falls back to the WifiManager's
                    	// current connection, turning Wi-Fi on first if it is off.
                    	if(wifiInfo!=null)
                    		wifiName = wifiInfo.getSSID();
                    	else{
                    		if (wifiManager == null)
                    		{
                    			if(listener!=null){
		                    			AppLog.logDebugSimple("mWiFiConnectionInterface disconnectedWiFi>>>>>>>>>>>>>>"+bssid);
		                    			listener.onDisconnected();
		                    		}
                				 return;
                			}
                    		if (!wifiManager.isWifiEnabled()) {
	               				wifiManager.setWifiEnabled(true);
	               			}
                    		WifiInfo  innerWifiInfo = wifiManager.getConnectionInfo();
                    		wifiName = innerWifiInfo.getSSID();
                    		wifiInfo = innerWifiInfo;
                    	}
                    	// Connected to the target network: reports ssid and the address from
                    	// intToIp; a connection to any other network reports onConnectFailed.
                    	if(ssid.equals(stripQuotes(wifiName))){
                    		int ipAddress = wifiInfo.getIpAddress();
        					String ip = intToIp(ipAddress);
        					if(listener!=null){
        						AppLog.logDebugSimple("mWiFiConnectionInterface conntedSuccess>>>>>>>>>>>>>>"+wifiName);
        						listener.onConnected(ssid, ip);
        					}
        				}
        				else{
        					if(listener!=null){
        						AppLog.logDebugSimple("mWiFiConnectionInterface connectFail>>>>>>>>>>>>>>"+wifiName);
        						listener.onConnectFailed();
        					}
        				}
                    }
				}

			}
			// Checked independently of the block above; supplicant broadcasts report a wrong
			// password through onPasswordError.
			if (intent.getAction().equals(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)) {
		        // 123 is only the value used when the extra is absent, so such broadcasts never
		        // match ERROR_AUTHENTICATING.
		        int linkWifiResult = intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, 123);
		        if (linkWifiResult == WifiManager.ERROR_AUTHENTICATING) {
		        	 if(listener!=null){
		        		 AppLog.logDebugSimple("mWiFiConnectionInterface passwordError>>>>>>>>>>>>>>");
		        		 listener.onPasswordError();
		        	 }
		        }
		    }
		}
	};
}
