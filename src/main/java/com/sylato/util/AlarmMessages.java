/*
 * Turns numeric event and recording codes into display text and ranking numbers for the app. Most
 * text comes from Android string resources through the passed Context. Several alarm texts also
 * change with UbiaApplication.isChinese() and DeviceFeatureFlags model checks, so the same code
 * can read differently per device and language. getAlarmDescription is the fullest mapping, and
 * getAlarmLabel falls back to it for codes it does not list; the other methods are separate
 * lookups. All members are static and keep no state, so call order does not matter.
 */
package com.sylato.util;

import android.content.Context;

import com.sylato.UbiaApplication;
import com.velbevo.ysee.R;

public class AlarmMessages
{

    /**
     * 报警事件的显示文字，userName 会拼在部分事件文字前面
     * @param context
     * @param alarm_code
     * @param userName
     * @return
     */
	public static String getAlarmDescription(Context context, int alarm_code,String userName)
    {
        // userName must be non-null because equals is called on it. The two placeholder values
        // "unknow" and "null" are blanked so that user-prefixed texts start directly with the
        // resource text; for example, code 0x10 with userName "unknow" yields only the
        // ZhiWenKaiSuoChengGong string.
        if (userName.equals("unknow") || userName.equals("null"))
        {
            userName = "";
        }
        // This first switch covers 0x00 to 0x16 and 0x26 to 0x38, and each matched case returns.
        // Any other code drops through to the range check and the third switch below.
        switch (alarm_code)
        {
            case 0x00:
                return context.getString(R.string.YiDongZhenCe);//"移动侦测";
            case 0x01:
                return context.getString(R.string.QuanShiLuXiang);//"全时录像";
            case 0x02:
                return context.getString(R.string.SheBeiBaoJing);//"设备报警";
            case 0x03:
                return context.getString(R.string.SheBeiBaoJing);//"设备报警";
            case 0x04:
                return context.getString(R.string.QuanShiLuXiang);//"全时录像";
            case 0x05:
                // Language is tested before model. A Chinese locale on model 46 gives the
                // user-prefixed PaiHuaiJianCeBaoJing text. Otherwise models 57 or 58 get
                // YiDongZhenCe, and every other combination gets HongWaiBaoJing, including model
                // 46 without a Chinese locale.
                if(UbiaApplication.isChinese()&&DeviceFeatureFlags.isModel46())
                {
                    return userName+context.getString(R.string.PaiHuaiJianCeBaoJing);
                }else if(DeviceFeatureFlags.isModel57()||DeviceFeatureFlags.isModel58()){
                    return context.getString(R.string.YiDongZhenCe);
                }
                return context.getString(R.string.HongWaiBaoJing);//"红外报警";
            case 0x06:
                return context.getString(R.string.SheBeiBaoJing);//"设备报警";
            case 0x07:
                return context.getString(R.string.YiDongZhenCe);//"移动侦测";
            case 0x08:
                return context.getString(R.string.SheBeiBaoJing);//"设备报警";
            case 0x09:
                return context.getString(R.string.SheBeiBaoJing);//"设备报警";
            case 0x0A:
                // userName is prepended with no separator, so a name "A" gives "A" immediately
                // followed by the resource text, and an empty name gives the resource text alone.
                return userName+context.getString(R.string.KaKaiSuoChengGong);//"卡开锁成功";
            case 0x0B:
                // 0x0B and 0x32 share this branching and the same two resources, so both codes
                // read alike on every device.
                if(UbiaApplication.isChinese()&&DeviceFeatureFlags.isModel46())
                {
                    return userName+context.getString(R.string.YouRenAnMenLing);
                }
                return context.getString(R.string.MenLing);//"门铃";
            // Case order in a Java switch does not affect matching, so 0x0E listed before 0x0C
            // behaves the same as numeric order.
            case 0x0E:
                return userName+context.getString(R.string.MiMaKaiSuoChengGong);//"密码开锁成功";
            case 0x0C:
                 return context.getString(R.string.DiDianBaoJing);//"低电报警";
            case 0x0D:
                if(UbiaApplication.isChinese()&&DeviceFeatureFlags.isModel46())
                {
                    return userName+context.getString(R.string.SheBeiBeiChaiKai);
                }
                return context.getString(R.string.SheBeiBaChu);
            case 0x0F:
                if(UbiaApplication.isChinese()&&DeviceFeatureFlags.isModel46())
                {
                    return userName+context.getString(R.string.DuoCiMiMaShuRuCWJG);
                }
                return userName+context.getString(R.string.YongHuJianPanKaiSuoSB);//"用户键盘开锁失败";
            case 0x10:
                return userName+context.getString(R.string.ZhiWenKaiSuoChengGong);//"指纹开锁成功";
            case 0x11:
                if(UbiaApplication.isChinese()&&DeviceFeatureFlags.isModel46())
                {
                    return userName+context.getString(R.string.DuoCiZhiWenLuRuCWJG);
                }
                return userName+context.getString(R.string.ZhiWenKaiSuoShiBai);//"指纹开锁失败";
            case 0x12:
                return userName+context.getString(R.string.ZhiWenChuFaXiePoXH);//"指纹触发胁迫信号";
            case 0x13:
                return context.getString(R.string.YingYongLuXiang);//"应用录像";
            case 0x14:
                return context.getString(R.string.YingYongPaiZhao);// "应用拍照";
            case 0x15:
                return context.getString(R.string.DingShiPaiZhao);//"定时拍照";
            case 0x16:
                return context.getString(R.string.BaoJingPaiZhao);//"报警拍照";

            // 0x2C, 0x32 and 0x34 below repeat the language-and-model branching used for 0x05,
            // 0x0B and 0x0D, so keep each pair in step if they must keep reading alike.
            case 0x26:
                return context.getString(R.string.SheBeiBaoJing);//"设备报警";
            case 0x27:
                return context.getString(R.string.SheBeiBaoJing);//"设备报警";
            case 0x28:
                return context.getString(R.string.SheBeiBaoJing);//"设备报警";
            case 0x29:
                return context.getString(R.string.SheBeiBaoJing);//"设备报警";
            case 0x2A:
            	return context.getString(R.string.SheBeiBaoJing);//"设备报警";
            case 0x2B:
            	return context.getString(R.string.YiDongZhenCe);//"移动侦测";
            case 0x2C:
            	if(UbiaApplication.isChinese()&&DeviceFeatureFlags.isModel46())
                {
                    return userName+context.getString(R.string.PaiHuaiJianCeBaoJing);
                }else if(DeviceFeatureFlags.isModel57()||DeviceFeatureFlags.isModel58()){
                    return context.getString(R.string.YiDongZhenCe);
                }
            	return context.getString(R.string.HongWaiBaoJing);//"红外报警";
            case 0x2E:
            	return context.getString(R.string.SheBeiBaoJing);//"设备报警";
            case 0x2D:
            	return context.getString(R.string.DiDianBaoJing);//"低电报警";
            case 0x2F:
            	return context.getString(R.string.SheBeiBaoJing);//"设备报警";
            case 0x30:
            	return context.getString(R.string.SheBeiBaoJing);//"设备报警";
            case 0x31:
            	return context.getString(R.string.SheBeiBaoJing);//"设备报警";
            case 0x32:
            	if(UbiaApplication.isChinese()&&DeviceFeatureFlags.isModel46())
                {
                    return userName+context.getString(R.string.YouRenAnMenLing);
                }
            	return context.getString(R.string.MenLing);//"门铃";
            case 0x33:
            	return context.getString(R.string.DiDianBaoJing);//"低电报警";
            case 0x34:
            	if(UbiaApplication.isChinese()&&DeviceFeatureFlags.isModel46())
                {
                    return userName+context.getString(R.string.SheBeiBeiChaiKai);
                }
            	return context.getString(R.string.SheBeiBaChu);
            case 0x35:
            	return context.getString(R.string.ZhiWenKaiSuo);//"指纹开锁";
            case 0x36:
            	return context.getString(R.string.SheBeiBaChu);
            case 0x37:
            	return context.getString(R.string.YouRenYiDong);//"有人移动";
            case 0x38:
            	// 0x38 always prepends userName, with no language or model check.
            	return userName+context.getString(R.string.FaXianYiSiFaShaoSJ);
        }

        // Codes below 999 that the first switch missed skip this block and go straight to the
        // third switch.
        if(alarm_code>=999)
        {
            // Codes of 999 or more that are not listed here, such as 1010 or 1100, leave this
            // switch and reach the third switch. That switch does not match them either, so they
            // end as WeiZhi2.
            switch (alarm_code)
            {
                case 999:
                    // This is a fixed literal rather than a resource, so the text is the same in
                    // every app language.
                    return "测试推送";
                case 1000:
                    return userName+context.getString(R.string.YongHuWeiShiNeng);//"用户未使能";
                case 1001:
                	if(UbiaApplication.isChinese()&&DeviceFeatureFlags.isModel46())
                    {
                        return userName+context.getString(R.string.DuoCiMiMaShuRuCWJG);
                    }
                    return userName+context.getString(R.string.YongHuShuRuMiMaCW);//"用户输入密码错误";
                case 1002:
                	return userName+context.getString(R.string.YongHuZhiWenKaiSuoCG);//"用户指纹开锁成功";
                case 1003:
                	return userName+context.getString(R.string.YongHuBuZaiZhiDingSJNKS);//"用户不在指定时间内开锁";
                case 1004:
                	return userName+context.getString(R.string.YongHuBaoJingZhiWenCF);//"用户报警指纹触发";
                case 1005:
                	if(UbiaApplication.isChinese()&&DeviceFeatureFlags.isModel46())
                    {
                        return userName+context.getString(R.string.YongHuMiMaKaiSuoCG);
                    }
                    return userName+context.getString(R.string.YongHuJianPanKaiSuoCG);//"用户键盘开锁成功";
                case 1006:
                	if(UbiaApplication.isChinese()&&DeviceFeatureFlags.isModel46())
                    {
                        return userName+context.getString(R.string.DuoCiMiMaShuRuCWJG);
                    }
                    return userName+context.getString(R.string.YongHuJianPanKaiSuoSB);//"用户键盘开锁失败";
                case 1007:
                	return userName+context.getString(R.string.APPYongHuKaiSuoChengGong);//"APP用户开锁成功";
                case 1008:
                	if(UbiaApplication.isChinese()&&DeviceFeatureFlags.isModel46())
                    {
                        return userName+context.getString(R.string.DuoCiZhiWenLuRuCWJG);
                    }
                    return userName+context.getString(R.string.YongHuZhiWenKaiSuoSB);//"用户指纹开锁失败";
                case 1009:
                	return userName+context.getString(R.string.KaKaiSuoChengGong);//"卡开锁成功";
                case 1200:
                	return userName+context.getString(R.string.XiTongYongHuDengLuCG);//"系统用户登录成功";
                case 1201:
                	return userName+context.getString(R.string.XiTongYongHuDengLuYHMCU);
                case 1202:
                	return userName+context.getString(R.string.XiTongYongHuDengLuMMCU);
                case 1203:
                	return userName+context.getString(R.string.XiTongYongHuDengLuBDKCW);
            }
        }

        switch (alarm_code)
        {
        	case 0x3C:
            	// getText(...).toString() drops any styling from the resource and yields the same
            	// plain characters getString would.
            	return context.getText(R.string.PIRCeShi).toString();

            case 0x7f:
			return context.getString(R.string.SheBeiBaoJing);//"设备报警";

		}
        // This is the fallback for every code that no case returned on, including negative codes.
        return context.getString(R.string.WeiZhi2);//"未知";
    }

    /**
     * 录像类型名称
     *
     * @param recordtype
     * @return
     */
    public final static String getRecordTypeName(Context context, int recordtype,boolean portrait)
    {
        // -1 and 255 both map to PuTongLuXiang. Anything else, such as 0 or 3, returns the literal
        // "unknow" instead of a resource string, so callers can compare against that literal.
        switch (recordtype)
        {
            case -1:
                return context.getText(R.string.PuTongLuXiang).toString();//"普通录像";
            case 1:
                return context.getText(R.string.BaoJingLuXiang).toString();//"报警录像";
            case 2:
                return context.getText(R.string.YiDongLuXiang).toString();//"移动录像";
            case 5:
                return context.getText(R.string.FuMaLiuLuXiang).toString();//"辅码流录像";
            case 255:
                return context.getText(R.string.PuTongLuXiang).toString();//"普通录像";
            default:
                return "unknow";
        }
    }

    /**
     * This uses a different code table from getRecordTypeName: 0x01 here is DingShiLuXiang, while
     * getRecordTypeName treats 1 as BaoJingLuXiang. Both 0x02 and 0x06 give BaoJingLuXiang here,
     * and -1, 0x00 and 0xFF give PuTongLuXiang.
     */
    public final static String getRecordTypeLabel(Context context, int recordtype,boolean portrait)
    {
        switch (recordtype)
        {
            case 0x06:
                return context.getText(R.string.BaoJingLuXiang).toString();//"报警录像";
            case 0x11:
                return context.getText(R.string.SDKaCuoWu).toString();//"SD卡错误";
            case 0x10:
                return context.getText(R.string.XiTongYiChangZhongQi).toString();//"系统异常重启";
            case -1:
            case 0x00:
                return context.getText(R.string.PuTongLuXiang).toString();//"普通录像";
            case 0x01:
                return context.getText(R.string.DingShiLuXiang).toString();//"定时录像";
            case 0x02:
                return context.getText(R.string.BaoJingLuXiang).toString();//"报警录像";
            case 0x13:
            	return context.getString(R.string.YingYongLuXiang);//"应用录像";
            case 0x14:
            	return context.getString(R.string.YingYongPaiZhao);// "应用拍照";
            case 0x15:
            	return context.getString(R.string.DingShiPaiZhao);//"定时拍照";
            case 0x16:
            	return context.getString(R.string.BaoJingPaiZhao);//"报警拍照";
            case 0x04:
                return context.getText(R.string.YiDongZhenCe).toString();//"移动侦测";
            case 0x05:
                return context.getText(R.string.ShiPinHuiFu).toString();//"视频恢复";
            case 0xFF:
            	return context.getText(R.string.PuTongLuXiang).toString();//"普通录像";
            default:
                // Unknown record types give an empty string rather than the "unknow" that
                // getRecordTypeName returns, so the two methods need different checks for an
                // unmatched code.
                return "";
        }
    }

    /**
     * A shorter label table that overrides getAlarmDescription for the listed codes and applies
     * neither userName nor the model checks to them. For example, 0x00 gives QuanShiLuXiang here
     * but YiDongZhenCe from getAlarmDescription, and 0x2C always gives the PIR string.
     */
    public final static String getAlarmLabel(Context context, int alarm_code, boolean portrait)
    {
        switch (alarm_code)
        {
            
            case 0x00:
                return context.getText(R.string.QuanShiLuXiang).toString();//"全时录像";
            case 0x03:
            case 0x05:
            case 0x06:
                return context.getText(R.string.SheBeiBaoJing).toString();//"设备报警";
            case 0x7F:
                return context.getText(R.string.YouXianFangQuBaoJing).toString();//"有线防区报警";
            case 0x11:
                return context.getText(R.string.SDKaCuoWu).toString();//"SD卡错误";
            case 0x2C:
                return context.getText(R.string.PIR).toString();
            case 0x3C:
            	return context.getText(R.string.PIRCeShi).toString();
            case 0x02:
            case 0x04:
            case 0x2B:
                return context.getText(R.string.YiDongZhenCe).toString();//"移动侦测";
            case 0x01:
                return context.getText(R.string.SheBeiBaoJing).toString();//"设备报警";
            case 0x34:
            	return context.getText(R.string.SheBeiBaChuBaoJing).toString();
            case 0x26:
            case 0x2E:
            case 0x2F:
            case 0x30:
            case 0x31:

                return context.getText(R.string.SheBeiBaoJing).toString();//"设备报警";
            case 0x32:
            	return context.getText(R.string.MenLingTuiSong).toString();//"门铃推送";
            case 0x33:
            	return context.getText(R.string.DiDianBaoJing).toString();//"低电报警";
            case 0x12:
            case 0x27:
                return context.getText(R.string.JinJiBaoJing).toString();//"紧急报警";
            case 0x35:
            	return context.getText(R.string.ZhiWenKaiSuo).toString();//"指纹开锁";
            case 0x36:
            	return context.getText(R.string.MenCiFangChaiBeiDaK).toString();
            default:
                // Every other code goes through getAlarmDescription with an empty userName, which
                // passes its placeholder check unchanged, so user-prefixed texts come back without
                // a name. For example, 0x0A yields just KaKaiSuoChengGong, and an unlisted code
                // such as 0x50 yields WeiZhi2. getAlarmDescription's language and model checks
                // still apply on this path.
                return getAlarmDescription(context,alarm_code,"");
        }
    }

    /**
     * 报警级别，未列出的事件为 3
     * @param alarm_code
     * @return
     */
    public static int getAlarmLevel(int alarm_code)
    {
        // The level starts at 3, which is returned for any code that no case sets, such as 0x01,
        // 0x3C or 1203.
        int priority = 3;
        switch (alarm_code)
        {
            case 0x00:
            case 0x02:
            case 0x05:
            case 0x06:
            case 0x07:
            case 0x08:
            case 0x09:
            case 0x0B:
            case 0x0D:
            case 0x0F:
            case 0x11:
            case 0x26:
            case 0x27:
            case 0x28:
            case 0x29:
            case 0x2A:
            case 0x2B:
            case 0x2C:
            case 0x2E:
            case 0x2F:
            case 0x30:
            case 0x31:
            case 0x32:
            case 0x34:
            case 0x36:
            case 0x37:
            case 0x38:
            // The 1000-range user codes share the two groups with the hex event codes. 1001, 1004,
            // 1006 and 1008 get level 1, while 1000, 1002, 1003, 1005, 1007 and 1009 get level 2.
            case 1001:
            case 1004:
            case 1006:
            case 1008:

                priority = 1;
                break;

            case 0x0A:
            case 0x0C:
            case 0x0E:
            case 0x10:
            case 0x2D:
            case 0x33:
            case 0x35:
            case 1000:
            case 1002:
            case 1003:
            case 1005:
            case 1007:
            case 1009:
                priority = 2;
                break;
                
        }
        // The result is only ever 1, 2 or 3.
        return priority;
    }
    
    /**
     * Maps codes 0x0 to 0x1c to fixed Chinese literals without reading resources, so the text does
     * not follow the app language. Codes outside that range, and 0x1d, return "unknow". This table
     * is separate from getAlarmDescription, so the same number can yield unrelated text in the two
     * methods.
     */
    public final static String getAlarmName(Context context, int alarm_code)
    {
        switch (alarm_code)
        {
	        case 0x0: return "人体红外";
	        case 0x1: return "传感器";
	        case 0x2: return "移动侦测";
	        case 0x3: return "声音报警";
	        case 0x4: return "紧急报警";
	        case 0x5: return "门磁报警";
	        case 0x6: return "烟感报警";
	        case 0x7: return "一键报警";
	        case 0x8: return "环境质量报警";
	        case 0x9: return "可燃气体";
	        case 0xa: return "有害气体";
	        case 0xb: return "一路开关";
	        case 0xc: return "自定义报警";
	        case 0xd: return "浸水检测";
	        case 0xe: return "门禁控制";
	        case 0xf: return "低电报警";
	        case 0x10: return "断电报警";
	        case 0x11: return "紧急按钮";
	        case 0x12: return "温感报警";
	        case 0x13: return "红外对射报警";
	        case 0x14: return "防拆开关报警";
	        case 0x15: return "消防水压报警";
	        case 0x16: return "电线过热报警";
	        case 0x17: return "电压过压报警";
	        case 0x18: return "电压欠压报警";
	        case 0x19: return "电流过流报警";
	        case 0x1a: return "剩余电流过载";
	        case 0x1b: return "温度过高报警";
	        case 0x1c: return "传感器开关故障";
	        case 0x1d: return "unknow";
	        default: return "unknow";
        }
    }

    /**
     * 判断是否为抓图事件
     * @param isModel57
     * @param alarm
     * @return
     */
    public static boolean isSnapshotCode(boolean isModel57,int alarm){
        // Returns true only when the caller passes isModel57 as true and alarm is one of the eight
        // listed codes: 0x2B, 0x2C, 0x32, 0x34, 0x35, 0x36, 0x37 or 0x38. For example, (true,
        // 0x32) is true, while (false, 0x32) and (true, 0x05) are false. The model flag comes from
        // the caller, not from DeviceFeatureFlags.
        if(isModel57 &&(alarm==0x32 ||alarm==0x34 || alarm ==0x36
        		|| alarm ==0x35|| alarm ==0x2C || alarm ==0x2B
        		|| alarm ==0x38 || alarm ==0x37)){
        	return true;
        }
        return false;
    }

    /**
     * 报警优先级
     *
     * @param alarm_code
     * @return
     */
    public static int getAlarmPriority(int alarm_code)
    {
    	// The switch assigns priority on every path, default included, so the case groups below
    	// decide the result.
    	int priority = 1;
        switch (alarm_code)
        {
            // 0x61, 0xff and 0x3C share the default label and get 3, like any unlisted code such
            // as 30 or 999.
            case 0x61:
            case 0xff:
            case 0x3C:
            default:
            	priority = 3;
                break;
            // These codes are written in decimal, unlike getAlarmLevel's hex cases; for example,
            // 50 is 0x32 and 53 is 0x35. The scale also differs: code 0 gets 2 here but level 1 in
            // getAlarmLevel, so the two methods' numbers are not interchangeable.
            case 0:
            case 5:
            case 7:
            	priority = 2;
            	break;
            case 1:
            case 4:
            case 1007:
            case 10:
            case 11:
            case 14:
            case 16:
            case 1002:
            case 1005:
            case 1009:
            case 53:
            case 1200:
            case 50:
            	priority = 1;
            	break;
            case 2:
            case 3:
            case 6:
            case 8:
            case 9:
            case 12:
            case 13:
            case 15:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:


            case 38:
            case 39:
            case 40:
            case 41:

            case 42:
            case 45:
            case 46:
            case 47:
            case 48:
            case 49:
            case 51:
            case 52:
            case 54:
            case 56:

            case 1000:
            case 1001:
            case 1003:
            case 1004:
            case 1006:
            case 1008:
            case 1203:
            	priority  = 3;
            	break;
            // 43, 44 and 55 (0x2B, 0x2C and 0x37) join 0, 5 and 7 at priority 2, although those
            // same codes are level 1 in getAlarmLevel.
            case 43:
            case 44:
            case 55:
            	priority = 2;
            	break;
        }
        // The result is only ever 1, 2 or 3. For example, 1200 gives 1 here but 3 from
        // getAlarmLevel, which does not list it.
        return priority;

    }
}
