/*
 * Maps integer error codes to message text drawn from the app's Android string resources. The
 * constants give each code a name and fall into contiguous numeric blocks, and
 * getErrorTipByErrorCode is the single lookup that turns a code into a message. Zero, any positive
 * code and any negative code without a matching case all yield null, so callers get null both for
 * success and for codes the table does not cover. The only outside state read is the application
 * context, reached through UbiaApplication each time a message is looked up.
 */
package com.tutk.IOTC;

import com.sylato.UbiaApplication;
import com.velbevo.ysee.R;

/**
 * Holds only static constants and one static lookup; the switch below needs every mapped constant
 * to be a compile-time int, so these must stay static final primitives.
 */
public final class ErrorCodeRegisterControl {

	/**
	 * Codes -200 to -209 form one contiguous block, completed further down by JiuMiMaBuDui (-204),
	 * the SYS_ERROR_USER_MANAGE_* constants (-205 to -208) and YouWeiShouQuanYongHuQQDLQZY (-209).
	 */
	public static final int CanShuBuDui = -203;
	public static final int DengDaiZhuCe = -202;
	public static final int DengLuMiMaCuoWu = -201;
	public static final int DengLuYongHuBuCunZ = -200;
	public final static int FUN_PARAMETERS_IS_NULL = -10000;
	/**
	 * PRIVATEMODE below has the same value -12; a switch cannot hold two cases with one value, so
	 * the YinSiMoShi case answers for both names.
	 */
	public final static int YinSiMoShi = -12;
	/**
	 * The lowest code in the table, outside every grouped block.
	 */
	public static final int DATA_ERROR = -100001;
	/**
	 * These belong with the SCENE_* and LINKSCENE_* constants, which together fill the range
	 * -10201 to -10219.
	 */
	public static final int ChuangJianXinDeChangJingBJDSB = -10215;
	public static final int ChuFaMuBiaoLeiXingCW = -10216;
	public static final int ChuFaMuBiaoSuoYinBCZ = -10217;
	public static final int ADD_SAME_ACT_TARGET_NOT_ALLOW_IN_SAME_TIME = -10218;
	public static final int ADD_DIFFERENT_ACT_TARGET_NOT_ALLOW_IN_SAME_TIME = -10219;
	public static final int DIFFERENT_SCENE_ACT_TOO_OFTEN = -10205; //ACT:ACTION
	public static final int SAME_SCENE_ACT_TOO_OFTEN = -10204;
	/**
	 * Codes -10001 to -10009 form one block; -10006 to -10008 are filled by the SAVE_NEW_SENSOR_*
	 * constants and XueXiDuiMaShiChuanGQSYYBZYXZD further down.
	 */
	public static final int DEVICE_NOT_SUPPORT_ZIGBEE = -10001;
	/**
	 * The DEFENCE_* constants take -10301 to -10309, and SENSOR_INDEX_NOT_IN_DEFENCE (-10310)
	 * closes the same block.
	 */
	public static final int DEFENCE_ADD_SUBDEV_HAVE_BEEN_USED = -10307;
	public static final int DEFENCE_INDEX_IS_DISABLE = -10306;
	public static final int DEFENCE_INDEX_IS_FULL = -10309;
	public static final int DEFENCE_INDEX_TOO_BIG_ERROR = -10305;
	public static final int DEFENCE_NAME_IS_NULL = -10308;
	public static final int DEFENCE_SUBDEV_NAME_IS_NULL = -10302;
	public static final int DEFENCE_SUBDEV_USER_NAME_IS_NULL = -10303;
	public static final int DEFENCE_SUBDEV_USER_PASSWD_IS_NULL = -10304;
	public static final int DEFENCE_SUBDEV_UID_IS_NULL = -10301;
	public final static int SAVE_NEW_SENSOR_INDEX_IS_FULL = -10006;
	public final static int SAVE_NEW_SENSOR_NAME_IS_NULL = -10008;
	public final static int SCENE_ADD_SENSOR_EXIST = -10207;
	public final static int SCENE_ADD_SENSOR_INDEX_IS_FULL = -10214;
	public final static int SCENE_INDEX_DISABLE = -10202;
	public final static int SCENE_INDEX_INVALID = -10203;
	public final static int SCENE_INDEX_TOO_BIG_ERROR = -10201;
	public final static int SCENE_MODIFY_SENSOR_EXIST = -10209;
	public final static int SCENE_NEW_NAME_IS_NULL = -10211;
	public final static int SCENE_NEW_NAME_TOO_LONG = -10212;
	public final static int SCENE_TYPE_ERROR = -10206;
	public final static int SENSOR_CHANNEL_INDEX_TOO_BIG_ERROR = -10004;
	public final static int SENSOR_INDEX_INTAB_TOO_BIG_ERROR = -10005;
	public final static int SENSOR_INDEX_INVALID = -10003;
	public final static int SENSOR_INDEX_NOT_IN_DEFENCE = -10310;
	public final static int SENSOR_INDEX_TOO_BIG_ERROR = -10002;
	public final static int SENSOR_NAME_IS_NULL = -10009;
	public final static int CREATE_NEW_SCENE_INDEX_IS_FULL = -10208;
	public final static int LINKSCENE_ADD_LIVESCENE_EXIST = -10210;
	public final static int LINKSCENE_ACTIVATE_SENSOR_NS_ERROR = -10213;
	/**
	 * The two preset codes take -10401 and -10402.
	 */
	public static final int PRESET_INDEX_IS_DISABLE = -10402;
	public static final int PRESET_INDEX_TOO_BIG_ERROR = -10401;
	
	// 以上是zigbee相关错误码
	public static final int SYS_ERROR_P2P_DATA_NODE_NO_DATA = -9;
	public static final int SYS_ERROR_P2P_MALLOC_MEMORY_FAIL = -10; 
	public static final int SYS_ERROR_P2P_THIS_DEVICE_IS_NOT_IP_CAMERA = -11; 
	public static final int SYS_ERROR_P2P_MISC_ALREADY_START_LIVE_AUDIO = -7;
	public static final int SYS_ERROR_P2P_MISC_ALREADY_START_LIVE_VIDEO = -6;
	public static final int SYS_ERROR_P2P_MISC_LOGIN_USER_NO_EXIST = -5;
	public static final int SYS_ERROR_P2P_MISC_START_LINK_VIDEO_RESULT_LIMIT = -3;
	public static final int SYS_ERROR_P2P_MISC_STOP_LINK_VIDEO_CURRENT_IS_SAVE_MODE = -4;
	public static final int SYS_ERROR_P2P_MISC_USER_ACCESS_LIMIT = -8;
	public static final int WeiShiBieDaosdK = -1002;
	public static final int XueXiDuiMaShiChuanGQSYYBZYXZD = -10007;

	/**
	 * The only positive constant; getErrorTipByErrorCode returns null for it because a positive
	 * code neither enters the switch nor equals -1.
	 */
	public static final int HAICHERRORCORD = 1000;
	/**
	 * The IR_KEY_TAB_* codes take -10051 to -10056 and the SUBDEV_* codes -10101 to -10103, each
	 * with a case of its own.
	 */
	public static final int IR_KEY_TAB_INDEX_TOO_BIG_ERROR = -10051;
	public static final int IR_KEY_TAB_DISABLE = -10052;
	public static final int IR_KEY_TAB_NAME_IS_NULL = -10053;
	public static final int IR_KEY_TAB_TYPE_TOO_BIG_ERROR = -10054;
	public static final int IR_KEY_TAB_ADD_KEY_FAILED = -10055;
	public static final int IR_KEY_TAB_IS_FULL = -10056;
	public static final int SUBDEV_INDEX_IS_TOO_BIG_ERROR = -10102;
	public static final int SUBDEV_INDEX_IS_DISABLE = -10103;
	public static final int SUBDEV_TAB_IS_FULL = -10101;
	public final static int JiuMiMaBuDui = -204;
	/**
	 * Shares -12 with YinSiMoShi, so a lookup for it returns YinSiMoShi's message.
	 */
	public static final int PRIVATEMODE = -12;
	public static final int STARTTALK_MOREONE = -14;
	/**
	 * -209 has no case in the switch, so its lookup returns null.
	 */
	public final static int YouWeiShouQuanYongHuQQDLQZY = -209;
	public final static int SYS_ERROR_USER_MANAGE_IS_NOT_ADMIN_USER = -205;
	public final static int SYS_ERROR_USER_MANAGE_USER_IS_EXIST = -206;
	public final static int SYS_ERROR_USER_MANAGE_IS_NOT_INIT = -207;
	public final static int SYS_ERROR_USER_MANAGE_IS_TIMEOUT = -208;

	/**
	 * Shares the -20000 range with the literal -20003 matched in the switch.
	 */
	public static final int SYS_ERROR_PROTOCOL_ALREADY_ADD = -20008;

	/**
	 * The two generic codes; -2 is answered inside the switch, while -1 is answered by the check
	 * after it.
	 */
	public static final int SYS_ERROR_TIMEOUT = -2;
	public static final int SYS_ERROR = -1;

	/**
	 * Zero is tested first and returns null without touching the application context.
	 */
	public static final int SYS_NO_ERROR =0;


	/**
	 * Returns the message for code, or null, in three steps: zero returns at once, codes below -1
	 * go through the switch, and -1 is matched afterwards. For example -10309 hits
	 * DEFENCE_INDEX_IS_FULL and returns that resource's text; -9 finds no case, breaks out, fails
	 * the -1 test and returns null; 1000 skips both tests and returns null. Each getString call
	 * resolves against the current configuration, so the text follows the device language.
	 */
	public static String getErrorTipByErrorCode(int code) {
		if (code == SYS_NO_ERROR) {
			return null;
		}
		// Guarding the switch with code < -1 keeps -1 out of it, so the generic -1 message comes
		// only from the check after the switch.
		if (code < -1) {
			// Every case returns directly, so no case falls through; a new code needs a case whose
			// value differs from every existing label, since Java rejects duplicate case
			// constants.
			switch (code) {
			case PRESET_INDEX_IS_DISABLE:
				return UbiaApplication.getInstance().getApplicationContext()
						.getString(R.string.YuZhiWeiWeiShiNengBKY);
			case PRESET_INDEX_TOO_BIG_ERROR:
				return UbiaApplication.getInstance().getApplicationContext()
						.getString(R.string.YuZhiWeiChuanGanQiSYCW);
			// The defence block, listed from -10310 to -10301, one resource per code.
			case SENSOR_INDEX_NOT_IN_DEFENCE:
				return UbiaApplication.getInstance().getApplicationContext()
						.getString(R.string.FangJianShanChuChuanGanQSCGQBZZDFJZ);
			case DEFENCE_INDEX_IS_FULL:
				return UbiaApplication.getInstance().getApplicationContext()
						.getString(R.string.FangJianShuLiangYiMan);
			case DEFENCE_NAME_IS_NULL:
				return UbiaApplication.getInstance().getApplicationContext()
						.getString(R.string.FangJianMingZiWeiKong);
			case DEFENCE_ADD_SUBDEV_HAVE_BEEN_USED:
				return UbiaApplication.getInstance().getApplicationContext()
						.getString(R.string.FangJianTianJiaZiSheBSZSBYJBTJDQTFJ);
			case DEFENCE_INDEX_IS_DISABLE:
				return UbiaApplication.getInstance().getApplicationContext()
						.getString(R.string.FangJianBuKeYongYinQSYHWSN);
			case DEFENCE_INDEX_TOO_BIG_ERROR:
				return UbiaApplication.getInstance().getApplicationContext()
						.getString(R.string.FangJianSuoYinHaoChaoCFWCW);
			case DEFENCE_SUBDEV_USER_PASSWD_IS_NULL:
				return UbiaApplication.getInstance().getApplicationContext()
						.getString(R.string.FangJianTianJiaHuoXiuGZSBSYHMMWK);
			case DEFENCE_SUBDEV_USER_NAME_IS_NULL:
				return UbiaApplication.getInstance().getApplicationContext()
						.getString(R.string.FangJianTianJiaHuoXiuGZSBSYHMCWK);
			case DEFENCE_SUBDEV_NAME_IS_NULL:
				return UbiaApplication.getInstance().getApplicationContext()
						.getString(R.string.FangJianTianJiaHuoXiuGZSBSZSBMCWK);
			case DEFENCE_SUBDEV_UID_IS_NULL:
				return UbiaApplication.getInstance().getApplicationContext()
						.getString(R.string.FangJianTianJiaHuoXiuGZSBSZSBuidWK);
			// The scene block, listed from -10219 to -10201.
			case ADD_DIFFERENT_ACT_TARGET_NOT_ALLOW_IN_SAME_TIME:
				return UbiaApplication.getInstance().getApplicationContext()
						.getString(R.string.BuYunXuTianJiaHuoXGBTDCFMBZTYSJYZWHWAJ);
			case ADD_SAME_ACT_TARGET_NOT_ALLOW_IN_SAME_TIME:
				return UbiaApplication.getInstance().getApplicationContext()
						.getString(R.string.BuYunXuTianJiaHuoXGTYDCFMBZTYSJKGLBJLCGQ);
			case ChuFaMuBiaoSuoYinBCZ:
				return UbiaApplication.getInstance().getApplicationContext()
						.getString(R.string.ChuFaMuBiaoSuoYinBCZ);
			case ChuFaMuBiaoLeiXingCW:
				return UbiaApplication.getInstance().getApplicationContext()
						.getString(R.string.ChuFaMuBiaoLeiXingCW);
			case ChuangJianXinDeChangJingBJDSB:
				return UbiaApplication.getInstance().getApplicationContext()
						.getString(R.string.ChuangJianXinDeChangJingBJDSB);
			case SCENE_ADD_SENSOR_INDEX_IS_FULL:
				return UbiaApplication.getInstance().getApplicationContext()
						.getString(R.string.ChangJingTianJiaChuFaMBYM);
			case LINKSCENE_ACTIVATE_SENSOR_NS_ERROR:
				return UbiaApplication.getInstance().getApplicationContext()
						.getString(R.string.LianDongChangJingBiaoChuFYCGQSLXBCW03);
			case SCENE_NEW_NAME_TOO_LONG:
				return UbiaApplication.getInstance().getApplicationContext()
						.getString(R.string.ChangJingBiaoMingChengTaiZ);
			case SCENE_NEW_NAME_IS_NULL:
				return UbiaApplication.getInstance().getApplicationContext()
						.getString(R.string.ChangJingBiaoXinMingChengWK);
			case LINKSCENE_ADD_LIVESCENE_EXIST:
				return UbiaApplication.getInstance().getApplicationContext()
						.getString(R.string.LianDongChangJingTianJiaSHCJZF);
			case SCENE_MODIFY_SENSOR_EXIST:
				return UbiaApplication.getInstance().getApplicationContext()
						.getString(R.string.ChangJingZhongXiuGaiDeCFMBCSYYCZDCFMBZF);
			case CREATE_NEW_SCENE_INDEX_IS_FULL:
				return UbiaApplication.getInstance().getApplicationContext()
						.getString(R.string.ChuangJianXinDeChangJingSCJBYM);
			case SCENE_ADD_SENSOR_EXIST:
				return UbiaApplication.getInstance().getApplicationContext()
						.getString(R.string.ChangJingTianJiaDeChuFMBZF);
			case SCENE_TYPE_ERROR:
				return UbiaApplication.getInstance().getApplicationContext()
						.getString(R.string.ChangJingBiaoLeiXingCuoW);
			case DIFFERENT_SCENE_ACT_TOO_OFTEN:
				return UbiaApplication.getInstance().getApplicationContext()
						.getString(R.string.BuTongChangJingChuFaTPF);
			case SAME_SCENE_ACT_TOO_OFTEN:
				return UbiaApplication.getInstance().getApplicationContext()
						.getString(R.string.TongGeChangJingChuFaTPF);
			case SCENE_INDEX_INVALID:
				return UbiaApplication.getInstance().getApplicationContext()
						.getString(R.string.ChangJingBiaoCunZaiDanSWQYSX);
			case SCENE_INDEX_DISABLE:
				return UbiaApplication.getInstance().getApplicationContext()
						.getString(R.string.ChangJingBiaoBuCunZai);
			case SCENE_INDEX_TOO_BIG_ERROR:
				return UbiaApplication.getInstance().getApplicationContext()
						.getString(R.string.ChangJingSuoYinCuoWuCCBFW);
			// The sub-device block, -10103 to -10101.
			case SUBDEV_INDEX_IS_DISABLE:
				return UbiaApplication.getInstance().getApplicationContext()
						.getString(R.string.ZiSheBeiBuKeYongYQSYHWSN);
			case SUBDEV_INDEX_IS_TOO_BIG_ERROR:
				return UbiaApplication.getInstance().getApplicationContext()
						.getString(R.string.ZiSheBeiSuoYinHaoCCFW);
			case SUBDEV_TAB_IS_FULL:
				return UbiaApplication.getInstance().getApplicationContext()
						.getString(R.string.ZiSheBeiBiaoYiJingMBNZTJZSB);
			// The IR key table block, -10056 to -10051.
			case IR_KEY_TAB_IS_FULL:
				return UbiaApplication.getInstance().getApplicationContext()
						.getString(R.string.HongWaiAnJianBiaoMan);
			case IR_KEY_TAB_ADD_KEY_FAILED:
				return UbiaApplication.getInstance().getApplicationContext()
						.getString(R.string.HongWaiAnJianBiaoTianJHWAJSB);
			case IR_KEY_TAB_TYPE_TOO_BIG_ERROR:
				return UbiaApplication.getInstance().getApplicationContext()
						.getString(R.string.HongWaiAnJianBiaoLeiXCCFW);
			case IR_KEY_TAB_NAME_IS_NULL:
				return UbiaApplication.getInstance().getApplicationContext()
						.getString(R.string.HongWaiAnJianBiaoMingZWK);
			case IR_KEY_TAB_DISABLE:
				return UbiaApplication.getInstance().getApplicationContext()
						.getString(R.string.HongWaiAnJianBiaoBuCZ);
			case IR_KEY_TAB_INDEX_TOO_BIG_ERROR:
				return UbiaApplication.getInstance().getApplicationContext()
						.getString(R.string.HongWaiAnJianBiaoSuoYCCFW);
			// The block from -10009 to -10001, followed by -10000.
			case SENSOR_NAME_IS_NULL:
				return UbiaApplication.getInstance().getApplicationContext()
						.getString(R.string.ZhiNengSheBeiMingZiWK);
			case SAVE_NEW_SENSOR_NAME_IS_NULL:
				return UbiaApplication.getInstance().getApplicationContext()
						.getString(R.string.XueXiDuiMaShiChuanGQSYYBZYXZD);
			case XueXiDuiMaShiChuanGQSYYBZYXZD:
				return UbiaApplication.getInstance().getApplicationContext()
						.getString(R.string.XueXiDuiMaShiChuanGQSYYBZYXZD);
			case SAVE_NEW_SENSOR_INDEX_IS_FULL:
				return UbiaApplication.getInstance().getApplicationContext()
						.getString(R.string.XueXiDuiMaShiZhiNSBSYYM);
			case SENSOR_INDEX_INTAB_TOO_BIG_ERROR:
				return UbiaApplication.getInstance().getApplicationContext()
						.getString(R.string.ZhiNengSheBeiZaiChangJBZDSYCW);
			case SENSOR_CHANNEL_INDEX_TOO_BIG_ERROR:
				return UbiaApplication.getInstance().getApplicationContext()
						.getString(R.string.ZhiNengSheBeiTongDaoHSYCW);
			case SENSOR_INDEX_INVALID:
				return UbiaApplication.getInstance().getApplicationContext()
						.getString(R.string.SheBeiWuXiaoBuShiKYDZNSB);
			case SENSOR_INDEX_TOO_BIG_ERROR:
				return UbiaApplication.getInstance().getApplicationContext()
						.getString(R.string.SheBeiWuXiaoBuShiKYDSB);
			case DEVICE_NOT_SUPPORT_ZIGBEE:
				return UbiaApplication.getInstance().getApplicationContext()
						.getString(R.string.SheBeiBuZhiChizigbeeGNJFWGSB);
			case FUN_PARAMETERS_IS_NULL:
				return UbiaApplication.getInstance().getApplicationContext()
						.getString(R.string.SheBeiBuZhiChizigbeeGNJFWGSB);
			// Codes -208 down to -200; -209 has no case and falls to default.
			case SYS_ERROR_USER_MANAGE_IS_TIMEOUT:
				return UbiaApplication.getInstance().getApplicationContext()
						.getString(R.string.ZhuCeYongHuChaoShi);
			case SYS_ERROR_USER_MANAGE_IS_NOT_INIT:
				return UbiaApplication.getInstance().getApplicationContext()
						.getString(R.string.MeiYouChuShiHuaGuanLYH);
			case SYS_ERROR_USER_MANAGE_USER_IS_EXIST:
				return UbiaApplication.getInstance().getApplicationContext()
						.getString(R.string.YongHuYiJingCunZaiL);
			case SYS_ERROR_USER_MANAGE_IS_NOT_ADMIN_USER:
				return UbiaApplication.getInstance().getApplicationContext()
						.getString(R.string.BingBuShiGuanLiYuan);
			case JiuMiMaBuDui:
				return UbiaApplication.getInstance().getApplicationContext()
						.getString(R.string.JiuMiMaBuDui);
			case CanShuBuDui:
				return UbiaApplication.getInstance().getApplicationContext()
						.getString(R.string.CanShuBuDui);
			case DengDaiZhuCe:
				return UbiaApplication.getInstance().getApplicationContext()
						.getString(R.string.DengDaiZhuCe);
			case DengLuMiMaCuoWu:
				return UbiaApplication.getInstance().getApplicationContext()
						.getString(R.string.DengLuMiMaCuoWu);
			case DengLuYongHuBuCunZ:
				return UbiaApplication.getInstance().getApplicationContext()
						.getString(R.string.DengLuYongHuBuCunZ);
			// Only these two of the P2P codes have messages.
			case SYS_ERROR_P2P_MISC_STOP_LINK_VIDEO_CURRENT_IS_SAVE_MODE:
				return UbiaApplication.getInstance().getApplicationContext()
						.getString(R.string.AnQuanMoShi);
			case SYS_ERROR_P2P_MISC_START_LINK_VIDEO_RESULT_LIMIT:
				return UbiaApplication.getInstance().getApplicationContext()
						.getString(R.string.XianZhiLianJie);
			case SYS_ERROR_TIMEOUT:
				return UbiaApplication.getInstance().getApplicationContext()
						.getString(R.string.ChaoShi);
			case SYS_ERROR:
				return UbiaApplication.getInstance().getApplicationContext()
						.getString(R.string.BuQueDingYinSuZaoCDSB);
			case DATA_ERROR:
				return UbiaApplication.getInstance().getApplicationContext()
						.getString(R.string.SheBeiShuJuYiChangQQLSBSJHZXTJ);
			case SYS_ERROR_PROTOCOL_ALREADY_ADD:
				return UbiaApplication.getInstance().getApplicationContext()
						.getString(R.string.TianJiaNeiRongYiJingCZ);
			// Matched by its literal value; no named constant holds -20003.
			case -20003:
				return UbiaApplication.getInstance().getApplicationContext()
						.getString(R.string.SheBeiFaSongShuJuSYCQJCSBSXDKSBMLSZJYMLSZZW1Mbps);
			case WeiShiBieDaosdK:
				return UbiaApplication.getInstance().getApplicationContext()
						.getString(R.string.WeiShiBieDaosdK);
			case STARTTALK_MOREONE:
				return UbiaApplication.getInstance().getApplicationContext()
						.getString(R.string.KaiQiDuiJiangShiBai);
			// Also answers PRIVATEMODE, which shares -12.
			case YinSiMoShi:
				return UbiaApplication.getInstance().getApplicationContext()
						.getString(R.string.YinSiMoShi);
			// Codes below -1 with no case land here; after the break they fail the -1 test and
			// reach the final null.
			default:
				break;
			}
		}
		// Reached by -1 and by unmatched codes below -1, but only -1 passes this test.
		if (code == -1) {
			return UbiaApplication.getInstance().getApplicationContext()
					.getString(R.string.XiuGaiShiBai);
		}

		// Positive codes and unmatched negative codes end here, so a null return does not tell
		// success from an unknown code.
		return null;
	}

}
