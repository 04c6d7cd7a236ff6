/*
 * Callback contract for alarm-area and sensor records, with one method per record kind for a plain
 * report, a confirmed set and an update.
 */
package com.tutk.IOTC;

/**
 * Receives alarm-area and sensor records that a device reports, lists and confirms.
 */
public interface IRegisterIOTCListener {
	void onDefenceAreaInfo(AVIOCTRLDEFs.sDefenceAreaInfoType info);

	void onSensorInfo(AVIOCTRLDEFs.sSensorInfoType info);

	void onDefenceAreaInfoSet(AVIOCTRLDEFs.sDefenceAreaInfoType info);

	void onSensorInfoSet(AVIOCTRLDEFs.sSensorInfoType info);

	void onDefenceAreaInfoUpdate(AVIOCTRLDEFs.sDefenceAreaInfoType info);

	void onSensorInfoUpdate(AVIOCTRLDEFs.sSensorInfoType info);
}
