/*
 * Reports the Wi-Fi setup status of a device by its uid, then passes the data of the device to add
 * in a Bundle with a type code.
 */
package com.sylato.IOTC;

import android.os.Bundle;

/**
 * Receives the progress of a Wi-Fi configuration of a device, and the device to add once it joined.
 */
public interface IRegisterUBIAListener {
	void CallbackNetconfigStatus(int status, String uid);

	void CallWifiConfigToAddDevice(int nType, Bundle bundle);
}
