/*
 * Wraps one JSON command exchanged as text. The two outgoing constructors build a cmd/serial/datas
 * object and keep only its string form, while the byte-array constructor parses a reply and copies
 * its code, cmd, info, serial and datas into fields. The getters read those fields, so an outgoing
 * instance reports -1 for cmd, serial and code and null for info and datas. Parse and build
 * failures are printed and leave the fields at these defaults.
 */
package com.tutk.IOTC;

import com.sylato.util.AppLog;
import com.sylato.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONCMDIO extends JSONObject {

	/**
	 * Each constant ending in YD is one above its partner, e.g. HuoQuJiChuCanShuQQ 1004 and
	 * HuoQuJiChuCanShuYD 1005; all values lie between 1002 and 1027.
	 */
	public static final int HuoQuPIRXinXiYD = 1025;
	public static final int HuoQuPIRXinXi = 1024;
	public static final int HuoQuJiChuCanShuYD = 1005;
	public static final int ZhiWenSuoYongHuShanCZWIDYD = 1027;
	public static final int SheBeiLuXiangPeiZhiHQYD = 1019;
	public static final int HuoQuJiChuCanShuQQ = 1004;
	public static final int HuoQuMenLingGuanLianSBXYLBQQ = 1010;
	public static final int HuoQuMenLingGuanLianSBXYLBYD = 1011;
	public static final int ZhiWenSuoYongHuShanCZWIDQQ = 1026;
	public static final int ShanChuMenLingGuanLianSBXYLBYD = 1013;
	public static final int TianJiaMenLingGuanLianSBXYLBYD = 1009;
	public static final int SheBeiLuXiangPeiZhiHQQQ = 1018;
	public static final int HuoQuSheBeiLuXiangPZYD = 1017;
	public static final int SheBei4GMoKuaiGLQQ = 1020;
	public static final int ShanChuMenLingGuanLianSBXYLBQQ = 1012;
	public static final int TianJiaMenLingGuanLianSBXYLBQQ = 1008;
	public static final int PeiZhiJiChuCanShuYD = 1003;
	public static final int HuoQuSheBeiLuXiangPZQQ = 1016;
	public static final int PeiZhiJiChuCanShuQQ = 1002;

	public static final int SheZhiPIRXinXiYD = 1023;
	public static final int SheBei4GMoKuaiGLYD = 1021;
	public static final int SheZhiPIRXinXi = 1022;
	/**
	 * -1 stands for a code that was never read; the parser treats it, like any negative code, as
	 * failure.
	 */
	private int code = -1;
	private String info;
	private Object datas;
	private int serial = -1;
	private int cmd = -1;
	private String jsonString;

	public final static String CMD_HEAD_STR_CMD = "cmd";
	public final static String CMD_HEAD_STR_SERIAL = "serial";
	public final static String CMD_HEAD_STR_CODE = "code";
	public final static String CMD_HEAD_STR_DATAS = "datas";

	public final static String CMD_HEAD_STR_INFO = "info";

	public final static String CMD_HEAD_INFO_STR_SUCCESS = "success";
	public final static String CMD_HEAD_INFO_STR_FAILED = CMD_HEAD_STR_CODE;

	/**
	 * A null datas is replaced by an empty object so the datas key is always present; for cmd
	 * 1004, serial 7 and null datas, the stored text holds cmd 1004, serial 7 and datas {}.
	 */
	public JSONCMDIO(int cmd, int serial, JSONObject datas) {
		super();
		JSONObject temp = new JSONObject();
		try {
			temp.put(CMD_HEAD_STR_CMD, cmd);
			temp.put(CMD_HEAD_STR_SERIAL, serial);
			if (datas == null) {
				temp.put(CMD_HEAD_STR_DATAS, new JSONObject());
			} else {

				temp.put(CMD_HEAD_STR_DATAS, datas);
			}
			this.jsonString = temp.toString();
			AppLog.logDebugSimple("JSON 命令:" + temp.toString());
		} catch (JSONException e) {

			e.printStackTrace();
		}
	}

	public JSONCMDIO(byte[] in) {
		super();
		try {
			AppLog.logDebugSimple("JSON 命令返回:" + StringUtil.bytesToString(in));
			// A value that cannot be coerced to int makes getInt throw JSONException, which lands
			// in the catch with only the fields read so far set.
			JSONObject result = new JSONObject(StringUtil.bytesToString(in));
			if (result.has(CMD_HEAD_STR_CODE)) {
				code = result.getInt(CMD_HEAD_STR_CODE);
			}
			// A reply without a code key keeps the default -1 and also stops here, leaving cmd and
			// serial at -1, info and datas null and jsonString null.
			if (code < 0) {
				return;
			}
			if (result.has(CMD_HEAD_STR_CMD)) {
				cmd = result.getInt(CMD_HEAD_STR_CMD);
			}

			if (result.has(CMD_HEAD_STR_INFO)) {
				this.info = result.getString(CMD_HEAD_STR_INFO);
			}
			if (result.has(CMD_HEAD_STR_SERIAL)) {
				serial = result.getInt(CMD_HEAD_STR_SERIAL);
			}
			if (result.has(CMD_HEAD_STR_DATAS)) {
				datas = result.get(CMD_HEAD_STR_DATAS);
			}
			this.jsonString = result.toString();
		} catch (JSONException e) {

			e.printStackTrace();
		}

	}

	public JSONCMDIO(int cmd, int serial) {
		super();
		JSONObject temp = new JSONObject();
		try {
			temp.put(CMD_HEAD_STR_CMD, cmd);
			temp.put(CMD_HEAD_STR_SERIAL, serial);
			temp.put(CMD_HEAD_STR_DATAS, new JSONObject());

			AppLog.logDebugSimple("JSON 命令:" + temp.toString());
			this.jsonString = temp.toString();
		} catch (JSONException e) {

			e.printStackTrace();
		}
	}

	public int getCmd() {
		return cmd;
	}

	public int getCode() {
		return code;
	}

	public String getInfo() {
		return info;
	}

	public Object getDatas() {
		return datas;
	}

	public int getSerial() {
		return serial;
	}

	public String getJsonString() {
		return jsonString;
	}

	/**
	 * Builds a fresh object without touching this instance. Unlike the constructor, it passes
	 * dataSource through as given, and org.json's put with a null value removes the key, so a null
	 * dataSource leaves no datas key. Returns null only if put throws.
	 */
	public JSONObject getJSONCMDIO(int cmd, int serial, JSONObject dataSource) {
		JSONObject temp = new JSONObject();
		try {
			temp.put(CMD_HEAD_STR_CMD, cmd);
			temp.put(CMD_HEAD_STR_SERIAL, serial);
			temp.put(CMD_HEAD_STR_DATAS, dataSource);

			AppLog.logDebugSimple("JSON 命令:" + temp.toString());
			return temp;
		} catch (JSONException e) {

			e.printStackTrace();
		}
		return null;

	}

}
