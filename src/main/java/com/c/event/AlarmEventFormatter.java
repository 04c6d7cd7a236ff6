/*
 * Turns alarm event codes and packed binary event records into display text and JSON. parseRecords
 * splits a buffer into fixed-size records after a 32-byte header, or treats the whole buffer as
 * one record. parseRecord decodes each record with the little-endian readers, and buildEventJson
 * assembles the event name, category number and detail text into members that parseRecord wraps
 * with a time. getEventType, getEventDescription and getFieldLabel supply the category, name and
 * caption, and all text goes through chooseLocalized, which picks Chinese for language 0 and
 * English otherwise. formatJsonEvent works the other way, turning buildEventJson's members into a
 * short event(detail) caption. The class keeps no state, so calls can come in any order.
 */
package com.c.event;

import com.sylato.UbiaApplication;
import com.sylato.util.StringUtil;
import com.velbevo.ysee.R;

import java.sql.Date;
import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods and no fields, so nothing is shared between calls and no instance is
 * needed.
 */
public class AlarmEventFormatter {

    /**
     * Maps a raw event code to a category number by testing ranges in a fixed order and returning
     * on the first match. Codes 5000 and up and codes 2000 and up are sorted before anything else;
     * for every other code only the last three digits decide, except in the arm/disarm groups near
     * the end, where the thousands digit picks between 19 and 18. buildEventJson puts this number
     * in the "type" member of its output.
     */
    public static int getEventType(int event)
    {
        // Codes 5000 through 5999 (0x1388 is 5000) form one block and return 32. This test must
        // come before the next one, because every code in the block is also at least 2000 and
        // would otherwise return 50.
        if(event>=0x1388&&event<6000)//抓拍事件
            return 32;
        // Any other code of 2000 or more returns 50. From here on a non-negative event is below
        // 2000, so its thousands digit is either 0 or 1.
        if(event>=2000)
            return 50;
        // Dropping the thousands digit lets a code and its partner 1000 higher share a category:
        // 130 and 1130 both give 130 here and return 4. A negative event gives a negative
        // remainder, which falls into the first bucket below and returns 0.
        int eventCode = event%1000;
        // Category 0 takes every code below 59, plus the two gaps 65 to 79 and 140 to 146, so that
        // these codes don't reach the final default of 31.
        if(eventCode<59||eventCode>=65&&eventCode<80||eventCode>=140&&eventCode<147)
            return 0;
        // The remaining tests form one if/else chain in which the first true condition wins. A
        // code added to a later range has no effect if an earlier range already covers it. Codes
        // that no range covers, such as 103 to 109 or 417 to 420, fall through to 31 at the very
        // end.
        if(eventCode>=59&&eventCode<65)
            return 8;
        else
        if(eventCode>=80&&eventCode<99)
            return 9;
        else
        if(eventCode==99)
            return 7;
        else
        if(eventCode>=100&&eventCode<=102)//紧急医疗
            return 1;
        else
        if(eventCode>=110&&eventCode<=118)//紧急火警
            return 2;
        else
        if(eventCode>=120&&eventCode<=125)//紧急按键
            return 3;
        else
        if(eventCode>=130&&eventCode<=139)//防盗警报
            return 4;
        else
        if(eventCode>=150&&eventCode<=163)//24小时辅助
            return 5;
        else
        if(eventCode>=200&&eventCode<=206)
            return 10;
        else
        if(eventCode==147||eventCode>=300&&eventCode<=315||eventCode==319||eventCode==687||eventCode>=689&&eventCode<=694)
            return 11;
        else
        if(eventCode>=320&&eventCode<=327||eventCode==329)
            return 12;
        else
        if(eventCode>=330&&eventCode<=344)
            return 14;
        else
        if(eventCode>=350&&eventCode<=369)
            return 15;
        else
        if(eventCode>=370&&eventCode<=378)
            return 16;
        else
        if(eventCode>=380&&eventCode<=393)
            return 17;
        else
        if(eventCode>=410&&eventCode<=416)//远程事件
            return 20;
        else
        if(eventCode>=421&&eventCode<=426||eventCode==439)//门禁事件
            return 40;
        else
        if(eventCode==427||eventCode==428||eventCode>=432&&eventCode<=434)//门禁事件
            return 41;
        else
        if(eventCode>=429&&eventCode<=431)//门禁事件
            return 42;
        else
        if(eventCode>=435&&eventCode<=437)//门禁事件
            return 21;
        else
        if(eventCode==404||eventCode==405||eventCode>=451&&eventCode<=455||eventCode==457||eventCode==459)//用户操作事件
            return 39;
        else
        if(eventCode==458||eventCode==470)//用户操作事件
            return 47;
        else
        if(eventCode==462||eventCode==465||eventCode==466)//用户操作事件
            return 44;
        else
        if(eventCode==461||eventCode==463||eventCode==464||eventCode==469 )//用户操作事件
            return 45;
        else
        if(eventCode==654||eventCode==688||eventCode>=901&&eventCode<=909)
            return 23;
        else
        if(eventCode==501||eventCode>=518&&eventCode<=519)
            return 43;
        else
        if((eventCode>=520&&eventCode<=527))
            return 13;
        else
        if(((eventCode>=531)&&(eventCode<=532)))
            return 24;
        else
        if(((eventCode>=551)&&(eventCode<=552)))
            return 25;
        else
        if(((eventCode>=570)&&(eventCode<=577)))
            return 26;
        else
        if(((eventCode>=601)&&(eventCode<=616)))
            return 27;
        else
        if(((eventCode>=621)&&(eventCode<=629)))
            return 46;
        else
        if(((eventCode>=630)&&(eventCode<=632)))
            return 48;
        else
        if(((eventCode>=641)&&(eventCode<=642)))
            return 49;
        else
            if(eventCode==224||eventCode==227||eventCode==230||eventCode==233)//用户操作事件
                return 19;
            else
                if(eventCode==225||eventCode==226||eventCode==228||eventCode==229||eventCode==231||eventCode==232||eventCode==234||eventCode==235)//用户操作事件
                    return 18;
            else
        if(eventCode==236||eventCode==400||eventCode==401 ||((eventCode>=406)&&(eventCode<=408))||eventCode==450||eventCode==460)//用户操作事件
        {
            // Here event is below 2000, so event/1000 is 0 for codes 0 to 999 and 1 for 1000 to
            // 1999. For example, 401 returns 19, while 1401, whose last three digits are also 401,
            // returns 18. The three branches below make the same split for their codes.
            if (event/1000==0)
                return 19;
            else
                return 18;
        }
        else
        if(eventCode==402||((eventCode>=441)&&(eventCode<=444))||eventCode==456)//用户操作事件
        {
            if (event/1000==0)
                return 19;
            else
                return 18;
        }
        else
        if(eventCode==445||eventCode==446)//用户操作事件
        {
            if (event/1000==0)
                return 19;
            else
                return 18;
        }
        else
        if(eventCode==402||eventCode==403||eventCode==409)//用户操作事件
        {
            if (event/1000==0)
                return 19;
            else
                return 18;
        }
        else
            return 31;
        }

    /**
     * Looks up the full event code, including its thousands digit, and returns the Chinese text
     * when language is 0 or the English text otherwise. A code without a case returns null. Unlike
     * getEventType, it does not reduce the code modulo 1000. buildEventJson therefore handles a
     * 1000 to 1999 code with no entry by retrying with the last three digits and appending a
     * recovery suffix.
     */
    public static String getEventDescription(int event,int language) {
        String description;
        // Case order has no effect in a switch, which is why entries such as 11 and 359 can sit
        // after the 1000-series ones. Each code may appear only once, or the class does not
        // compile.
        switch (event) {
            // Codes 2 to 26 are the targets of the sensor-code remapping in parseRecord. Changing
            // one of these numbers means changing that switch as well, or sensor records fall back
            // to other text.
            case 2:
                description = chooseLocalized(language, "紧急按钮", "Panic alarm");
                break;
            case 3:
                description = chooseLocalized(language, "门磁", "Door magnetic");
                break;
            case 4:
                description = chooseLocalized(language, "烟感", "Smoke sensor");
                break;
            case 5:
                description = chooseLocalized(language, "人体红外", "PIR");
                break;
            case 6:
                description = chooseLocalized(language, "一键报警", "One key alarm");
                break;
            case 7:
                description = chooseLocalized(language, "环境质量", "Environmental Quality");
                break;
            case 8:
                description = chooseLocalized(language, "可燃气体", "Combustible gas");
                break;
            case 9:
                description = chooseLocalized(language, "有害气体", "Harmful gas gas");
                break;
            case 15:
                description = chooseLocalized(language, "温感", "Temperature sense");
                break;
            case 16:
                description = chooseLocalized(language, "防拆开关", "Anti break switch");
                break;
            case 17:
                description = chooseLocalized(language, "消防水压", "Fire pressure");
                break;
            case 18:
                description = chooseLocalized(language, "电池低电", "Battery low power");
                break;
            case 19:
                description = chooseLocalized(language, "停电提示", "Blackout hint");
                break;
            case 20:
                description = chooseLocalized(language, "红外对射", "FWD DS");
                break;
            case 21:
                description = chooseLocalized(language, "电线过热", "Wire overheating");
                break;
            case 22:
                description = chooseLocalized(language, "自定义", "Customize");
                break;
            case 23:
                description = chooseLocalized(language, "移动侦测", "MD alarm");
                break;
            case 25:
                description = chooseLocalized(language, "浸水检测", "Soaking detect");
                break;
            case 26:
                description = chooseLocalized(language, "门禁控制", "Access control");
                break;
            // Codes 59 to 65 are the electrical alarms. buildEventJson adds a phase letter to 59
            // through 62 and a line letter to 64, and parseRecord's sensor remap produces 60 to
            // 64.
            case 59:
                description = chooseLocalized(language, "故障电弧", "Fault arc");
                break;
            case 60:
                description = chooseLocalized(language, "电压过压", "Voltage overvoltage");
                break;
            case 61:
                description = chooseLocalized(language, "电压欠压", "Voltage undervoltage");
                break;
            case 62:
                description = chooseLocalized(language, "电流过流", "Current overcurrent");
                break;
            case 63:
                description = chooseLocalized(language, "剩余电流过载", "Residual current overload");
                break;
            case 64:
                description = chooseLocalized(language, "温度过高", "High temperature");
                break;
            case 65:
                description = chooseLocalized(language, "欠压报警", "Undervoltage alarm");
                break;
            // For methods 0 and 1, buildEventJson labels the whole 80 to 99 block, these analysis
            // entries included, with a channel number rather than a zone number.
            case 80:
                description = chooseLocalized(language, "智能分析", "Intelligent analysis");
                break;
            case 81:
                description = chooseLocalized(language, "越界报警", "Cross-border alarm");
                break;
            case 82:
                description = chooseLocalized(language, "警戒区域", "Warning zone");
                break;
            case 83:
                description = chooseLocalized(language, "物品滞留", "Object retention");
                break;
            case 84:
                description = chooseLocalized(language, "物品盗移", "Object theft");
                break;
            case 85:
                description = chooseLocalized(language, "非法停车", "Illegal parking");
                break;
            case 99:
                description = chooseLocalized(language, "对讲求助", "Video intercom");
                break;
            case 100:
                description = chooseLocalized(language, "紧急医疗", "Medical alarm");
                break;
            case 101:
                description = chooseLocalized(language, "求救按钮", "Personal emergency");
                break;
            case 102:
                description = chooseLocalized(language, "急救呼叫失败", "First aid call failure");
                break;
            case 110:
                description = chooseLocalized(language, "紧急火警", "Fire Alarm");
                break;
            case 111:
                description = chooseLocalized(language, "烟雾感应", "Smoke");
                break;
            case 112:
                description = chooseLocalized(language, "明火燃烧", "Combustion");
                break;
            case 113:
                description = chooseLocalized(language, "水浸/漏水", "Flooding/leakage");
                break;
            case 114:
                description = chooseLocalized(language, "温度过热", "Heat");
                break;
            case 115:
                description = chooseLocalized(language, "压力阀", "Pull Station");
                break;
            case 116:
                description = chooseLocalized(language, "气体管道", "Duct");
                break;
            case 117:
                description = chooseLocalized(language, "高温火焰", "Flame");
                break;
            case 118:
                description = chooseLocalized(language, "靠近/相邻报警", "Near Alarm");
                break;
            case 120:
                description = chooseLocalized(language, "紧急按键", "Panic alarm");
                break;
            case 121:
                description = chooseLocalized(language, "挟持报警", "Duress");
                break;
            case 122:
                description = chooseLocalized(language, "无声报警", "Silent");
                break;
            case 123:
                description = chooseLocalized(language, "有声报警", "Audible");
                break;
            case 124:
                description = chooseLocalized(language, "挟持报警-访问允许", "Duress - access granted");
                break;
            case 125:
                description = chooseLocalized(language, "挟持报警-出口允许", "Duress - egress granted");
                break;
            case 130:
                description = chooseLocalized(language, "防盗警报", "Burglary");
                break;
            case 131:
                description = chooseLocalized(language, "周界翻越", "Perimeter");
                break;
            case 132:
                description = chooseLocalized(language, "室内盗窃", "Interior");
                break;
            case 133:
                description = chooseLocalized(language, "24小时盗窃", "24-hour");
                break;
            case 134:
                description = chooseLocalized(language, "出/入防区", "Entry/exit zone");
                break;
            case 135:
                description = chooseLocalized(language, "日/夜值守防区", "Day/night zone");
                break;
            case 136:
                description = chooseLocalized(language, "室外防区报警", "Outdoor");
                break;
            case 137:
                description = chooseLocalized(language, "防拆触发", "Tamper");
                break;
            case 138:
                description = chooseLocalized(language, "靠近/相邻报警", "Near Alarm");
                break;
            case 139:
                description = chooseLocalized(language, "无声报警", "Intrusion verifier");
                break;
            case 140:
                description = chooseLocalized(language, "普通报警", "General alarm");
                break;
            case 141:
                description = chooseLocalized(language, "回路断开", "Polling loop open");
                break;
            case 142:
                description = chooseLocalized(language, "回路短路", "Polling loop short");
                break;
            case 143:
                description = chooseLocalized(language, "模块故障", "Extension module failure");
                break;
            case 144:
                description = chooseLocalized(language, "探测器防拆", "Detector tamper");
                break;
            case 145:
                description = chooseLocalized(language, "扩展模块防拆", "Expansion module tamper");
                break;
            case 146:
                description = chooseLocalized(language, "无声窃警", "Silent burglary");
                break;
            case 147:
                description = chooseLocalized(language, "探测器监察失败", "Sensor supervision failure");
                break;
            case 150:
                description = chooseLocalized(language, "24小时辅助-非盗警", "24-hour non-burglary");
                break;
            case 151:
                description = chooseLocalized(language, "瓦斯泄漏", "Gas leakage");
                break;
            case 152:
                description = chooseLocalized(language, "制冷失效", "Refrigeration");
                break;
            case 153:
                description = chooseLocalized(language, "温度下降", "Loss of heat");
                break;
            case 154:
                description = chooseLocalized(language, "水浸渗漏", "Water leakage");
                break;
            case 155:
                description = chooseLocalized(language, "高压保险阀失效", "Foil break");
                break;
            case 156:
                description = chooseLocalized(language, "日常故障", "Daily trouble");
                break;
            case 157:
                description = chooseLocalized(language, "罐装瓦斯压力低", "Low bottled gas level");
                break;
            case 158:
                description = chooseLocalized(language, "高温警报", "High temperature");
                break;
            case 159:
                description = chooseLocalized(language, "低温警报", "Low temperature");
                break;
            case 161:
                description = chooseLocalized(language, "低压警报", "Loss of air flow");
                break;
            case 162:
                description = chooseLocalized(language, "一氧化碳报警", "Carbon monoxide detected");
                break;
            case 163:
                description = chooseLocalized(language, "液体报警", "Tank level");
                break;
            case 200:
                description = chooseLocalized(language, "火警回路故障", "Fire supervisory");
                break;
            case 201:
                description = chooseLocalized(language, "消防水压过低", "Low water pressure");
                break;
            case 202:
                description = chooseLocalized(language, "CO2浓度偏低", "Low CO2");
                break;
            case 203:
                description = chooseLocalized(language, "阀压感应器触发", "Gate valve sensor");
                break;
            case 204:
                description = chooseLocalized(language, "水位过低", "Low water level");
                break;
            case 205:
                description = chooseLocalized(language, "水泵开启", "Pump activated");
                break;
            case 206:
                description = chooseLocalized(language, "水泵故障", "Pump trouble");
                break;
            // getEventType splits these arm/disarm entries into category 19 (224, 227, 230 and
            // 233) and category 18 (the other codes from 225 to 235). Code 236 is split by its
            // thousands digit, so its partner 1236 lands in 18.
            case 224:
                description = chooseLocalized(language, "撤防", "Disarm");
                break;
            case 225:
                description = chooseLocalized(language, "布防", "Arming");
                break;
            case 226:
                description = chooseLocalized(language, "留守布防", "Stay arm");
                break;
            case 227:
                description = chooseLocalized(language, "遥控撤防", "Remote control disarm");
                break;
            case 228:
                description = chooseLocalized(language, "遥控布防", "Remote control arm");
                break;
            case 229:
                description = chooseLocalized(language, "遥控留守布防", "Remote control stay arm");
                break;
            case 230:
                description = chooseLocalized(language, "远程撤防", "Remote disarm");
                break;
            case 231:
                description = chooseLocalized(language, "远程布防", "Remote arm");
                break;
            case 232:
                description = chooseLocalized(language, "远程留守布防", "Remote stay arm");
                break;
            case 233:
                description = chooseLocalized(language, "手机撤防", "Disarm by phone");
                break;
            case 234:
                description = chooseLocalized(language, "手机布防", "Arm by phone");
                break;
            case 235:
                description = chooseLocalized(language, "手机留守布防", "Stay arm by phone");
                break;
            case 236:
                description = chooseLocalized(language, "校准撤防", "Check disarm");
                break;
            case 300:
                description = chooseLocalized(language, "系统故障", "System trouble");
                break;
            case 301:
                description = chooseLocalized(language, "交流电故障", "AC loss");
                break;
            case 302:
                description = chooseLocalized(language, "备电偏低", "Low system battery");
                break;
            case 303:
                description = chooseLocalized(language, "动态存贮器校验错误", "RAM checksum bad");
                break;
            case 304:
                description = chooseLocalized(language, "固态存储器校验错误", "ROM checksum bad");
                break;
            case 305:
                description = chooseLocalized(language, "系统复位", "System reset");
                break;
            case 306:
                description = chooseLocalized(language, "主机设置更改", "Panel program changed");
                break;
            case 307:
                description = chooseLocalized(language, "自检失败", "Self-test failure");
                break;
            case 308:
                description = chooseLocalized(language, "系统关闭", "System shutdown");
                break;
            case 309:
                description = chooseLocalized(language, "后备电池检测故障", "Battery test failure");
                break;
            case 310:
                description = chooseLocalized(language, "接地故障", "Ground fault");
                break;
            case 311:
                description = chooseLocalized(language, "蓄电池未接或失效", "Battery missing/dead");
                break;
            case 312:
                description = chooseLocalized(language, "电源过载保护", "Power supply over current");
                break;
            case 313:
                description = chooseLocalized(language, "人工复位设备", "Engineer reset");
                break;
            case 314:
                description = chooseLocalized(language, "系统冷启动", "System cold start");
                break;
            case 315:
                description = chooseLocalized(language, "系统热启动", "System hot start");
                break;
            case 319:
                description = chooseLocalized(language, "主机与通讯模块离线", "Host and module offline");
                break;
            case 320:
                description = chooseLocalized(language, "警号/继电器故障", "Sounder relay fault");
                break;
            case 321:
                description = chooseLocalized(language, "警号1故障", "Bell 1 fault");
                break;
            case 322:
                description = chooseLocalized(language, "警号2故障", "Bell 2 fault");
                break;
            case 323:
                description = chooseLocalized(language, "报警继电器故障", "Alarm relay fault");
                break;
            case 324:
                description = chooseLocalized(language, "故障继电器故障", "Trouble relay fault");
                break;
            case 325:
                description = chooseLocalized(language, "回动继电器故障", "Reversing relay fault");
                break;
            case 326:
                description = chooseLocalized(language, "播报设备检测#3", "Notification appliance chk. #3");
                break;
            case 327:
                description = chooseLocalized(language, "播报设备检测#4", "Notification appliance chk. #4");
                break;
            case 329:
                description = chooseLocalized(language, "警号输出过载", "Bell current overload");
                break;
            case 330:
                description = chooseLocalized(language, "系统周边故障", "System peripheral fault");
                break;
            case 331:
                description = chooseLocalized(language, "回路断开", "Polling loop open");
                break;
            case 332:
                description = chooseLocalized(language, "回路短路", "Polling loop short");
                break;
            case 333:
                description = chooseLocalized(language, "扩展模块故障", "Extended module fault");
                break;
            case 334:
                description = chooseLocalized(language, "中继器故障", "Repeater fault");
                break;
            case 335:
                description = chooseLocalized(language, "打印机缺纸", "Local printer paper out");
                break;
            case 336:
                description = chooseLocalized(language, "打印机故障", "Local printer fault");
                break;
            case 337:
                description = chooseLocalized(language, "扩展模块辅助电源输出故障", "Exp. module DC low");
                break;
            case 338:
                description = chooseLocalized(language, "扩展模块电池电量低", "Exp. module low batt");
                break;
            case 339:
                description = chooseLocalized(language, "扩展模块复位", "Exp. module reset");
                break;
            case 341:
                description = chooseLocalized(language, "扩展模块防拆触发", "Exp. module tamper");
                break;
            case 342:
                description = chooseLocalized(language, "扩展模块交流电故障", "Exp. module AC lost");
                break;
            case 343:
                description = chooseLocalized(language, "扩展模块自检失败", "Exp. module self-test fail");
                break;
            case 344:
                description = chooseLocalized(language, "无线收发器干扰", "RF IPRS-7 jam detected");
                break;
            case 350:
                description = chooseLocalized(language, "通讯故障", "Communication fault");
                break;
            case 351:
                description = chooseLocalized(language, "电话接口1未接或故障", "Telco 1 fault");
                break;
            case 352:
                description = chooseLocalized(language, "电话接口2未接或故障", "Telco 2 fault");
                break;
            case 353:
                description = chooseLocalized(language, "远距离无线通讯故障", "Long range radio");
                break;
            case 354:
                description = chooseLocalized(language, "事件报告通讯失败", "Fail to communicate");
                break;
            case 355:
                description = chooseLocalized(language, "无线设备监察失败", "Loss of radio supervision");
                break;
            case 356:
                description = chooseLocalized(language, "中心巡检失败", "Loss of central polling");
                break;
            case 357:
                description = chooseLocalized(language, "远距离无线收发电压驻波比故障", "Long range radio VSWR problem");
                break;
            case 370:
                description = chooseLocalized(language, "回路故障", "Protection loop");
                break;
            case 371:
                description = chooseLocalized(language, "回路断开", "Polling loop open");
                break;
            case 372:
                description = chooseLocalized(language, "回路短路", "Polling loop short");
                break;
            case 373:
                description = chooseLocalized(language, "火警回路故障", "Fire trouble");
                break;
            case 374:
                description = chooseLocalized(language, "逃生门报警", "Exit error alarm");
                break;
            case 375:
                description = chooseLocalized(language, "紧急防区故障", "Panic zone trouble");
                break;
            case 376:
                description = chooseLocalized(language, "持械抢劫防区故障", "Hold-up zone trouble");
                break;
            case 377:
                description = chooseLocalized(language, "喷淋头回路故障", "Swinger trouble");
                break;
            case 378:
                description = chooseLocalized(language, "交汇防区故障", "Cross-zone trouble");
                break;
            case 380:
                description = chooseLocalized(language, "感应器故障", "Sensor trouble");
                break;
            case 381:
                description = chooseLocalized(language, "无线感应器监察失败", "Loss of supervision - RF");
                break;
            case 382:
                description = chooseLocalized(language, "无线中继器监察失败", "Loss of supervision - RPM");
                break;
            case 383:
                description = chooseLocalized(language, "防拆开关触发", "Sensor tamper");
                break;
            case 384:
                description = chooseLocalized(language, "无线感应器电池电压低", "RF transmitter low batter");
                break;
            case 385:
                description = chooseLocalized(language, "烟感敏感度过高", "Smoke sensitivity high");
                break;
            case 386:
                description = chooseLocalized(language, "烟感敏感度过低", "Smoke sensitivity low");
                break;
            case 387:
                description = chooseLocalized(language, "入侵防区灵敏度过高", "Intrusion sensitive high");
                break;
            case 388:
                description = chooseLocalized(language, "入侵防区灵敏度过低", "Intrusion sensitive low");
                break;
            case 389:
                description = chooseLocalized(language, "感应器自检失败", "Sensor self-test failure");
                break;
            case 391:
                description = chooseLocalized(language, "传感器开关故障", "Sensor watch trouble");
                break;
            case 392:
                description = chooseLocalized(language, "漂移补偿错误", "Drift compensation error");
                break;
            case 393:
                description = chooseLocalized(language, "维护警报", "Maintenance alert");
                break;
            // From 400 onward most entries have a partner 1000 higher with its own text, for
            // example 400 Shutdown and 1400 Boot. buildEventJson shows that partner text directly
            // instead of adding the recovery suffix.
            case 400:
                description = chooseLocalized(language, "关机", "Shutdown");
                break;
            case 401:
                description = chooseLocalized(language, "撤防", "Disarm");
                break;
            case 402:
                description = chooseLocalized(language, "分区撤防", "Partition disarm");
                break;
            case 403:
                description = chooseLocalized(language, "自动撤防", "Automatic disarm");
                break;
            case 404:
                description = chooseLocalized(language, "延后撤防", "Delay after disarm");
                break;
            case 405:
                description = chooseLocalized(language, "推迟撤防", "Delay disarm");
                break;
            case 406:
                description = chooseLocalized(language, "取消报警后撤防", "Cancel recovery");
                break;
            case 407:
                description = chooseLocalized(language, "远程回控撤防-软件或电话", "Remote control disarm");
                break;
            case 408:
                description = chooseLocalized(language, "即时快捷撤防", "Immediately disarm");
                break;
            case 409:
                description = chooseLocalized(language, "钥匙开关撤防", "Key switch disarm");
                break;
            case 410:
                description = chooseLocalized(language, "远程撤防操作成功", "Remote disarm success");
                break;
            case 411:
                description = chooseLocalized(language, "应答回电", "Callback request made");
                break;
            case 412:
                description = chooseLocalized(language, "远程登陆/资料下载成功", "Login/Download successful");
                break;
            case 413:
                description = chooseLocalized(language, "远程回控访问失败", "Unsuccessful access");
                break;
            case 414:
                description = chooseLocalized(language, "系统关机指令接收", "System shutdown");
                break;
            case 415:
                description = chooseLocalized(language, "关闭事件报告指令接收", "Dialer shutdown");
                break;
            case 416:
                description = chooseLocalized(language, "信息上传成功", "Successful upload");
                break;
            case 421:
                description = chooseLocalized(language, "门禁访问失败", "Access denied");
                break;
            case 422:
                description = chooseLocalized(language, "门禁允许", "Access report by user");
                break;
            case 423:
                description = chooseLocalized(language, "强行开门", "Forced access");
                break;
            case 424:
                description = chooseLocalized(language, "外出拒绝", "Egress denied");
                break;
            case 425:
                description = chooseLocalized(language, "外出准许/准许", "Egress granted");
                break;
            case 426:
                description = chooseLocalized(language, "门被打开超时", "Access door propped open");
                break;
            case 427:
                description = chooseLocalized(language, "访问门监测故障", "Access gate fault");
                break;
            case 428:
                description = chooseLocalized(language, "访问点请求外出故障", "Access point request to exit");
                break;
            case 429:
                description = chooseLocalized(language, "门禁编程模式进入", "Access program mode entry");
                break;
            case 430:
                description = chooseLocalized(language, "门禁编程模式退出", "Access program mode exit");
                break;
            case 431:
                description = chooseLocalized(language, "门禁权限更改", "Access threat level change");
                break;
            case 432:
                description = chooseLocalized(language, "门禁继电器触发失败", "Access relay/trigger fail");
                break;
            case 433:
                description = chooseLocalized(language, "门禁RTE设备分流", "Access RTE shunt");
                break;
            case 434:
                description = chooseLocalized(language, "门禁DSM设备分流", "Access DSM shunt");
                break;
            case 435:
                description = chooseLocalized(language, "PC控制开门-状态保持", "PC control  door-status");
                break;
            case 436:
                description = chooseLocalized(language, "PC控制开门-时间预设", "PC control door-Preset");
                break;
            case 437:
                description = chooseLocalized(language, "PC控制门失效", "PC control door invalid");
                break;
            case 441:
                description = chooseLocalized(language, "留守撤防", "Stay disarm");
                break;
            case 442:
                description = chooseLocalized(language, "留守撤防-钥匙开关", "Stay disarm - key switch");
                break;
            case 443:
                description = chooseLocalized(language, "睡眠撤防", "Sleep disarm");
                break;
            case 444:
                description = chooseLocalized(language, "强制撤防", "Force disarm");
                break;
            case 445:
                description = chooseLocalized(language, "全区转留守布防", "Stay arm when armed in full mode");
                break;
            case 446:
                description = chooseLocalized(language, "全区转睡眠布防", "Sleep arm when armed in full mode");
                break;
            case 450:
                description = chooseLocalized(language, "旁路撤防", "Bypass disarm");
                break;
            case 451:
                description = chooseLocalized(language, "提前撤防", "Enter delay after disarm");
                break;
            case 452:
                description = chooseLocalized(language, "延后撤防", "Alarm after disarm");
                break;
            case 453:
                description = chooseLocalized(language, "撤防失败", "Disarm failure");
                break;
            case 455:
                description = chooseLocalized(language, "自动撤防失败或取消", "Remote disarm failure");
                break;
            case 456:
                description = chooseLocalized(language, "局部撤防", "Partial disarm");
                break;
            case 457:
                description = chooseLocalized(language, "退出错误", "Exit error");
                break;
            case 458:
                description = chooseLocalized(language, "授权用户许可", "Authorized user");
                break;
            case 459:
                description = chooseLocalized(language, "当前布防后", "After the current arm");
                break;
            case 460:
                description = chooseLocalized(language, "远程撤防成功", "Remote disarm success");
                break;
            case 461:
                description = chooseLocalized(language, "错误的密码输入", "Wrong code entry");
                break;
            case 462:
                description = chooseLocalized(language, "正确的密码输入", "Legal code entry");
                break;
            case 463:
                description = chooseLocalized(language, "报警后重新布防", "Arm after alarm");
                break;
            case 464:
                description = chooseLocalized(language, "自动布防时间延迟", "Auto arm time extended");
                break;
            case 465:
                description = chooseLocalized(language, "紧急报警重置复位", "Panic alarm reset");
                break;
            case 466:
                description = chooseLocalized(language, "维护许可", "Maintenance permit");
                break;
            case 469:
                description = chooseLocalized(language, "未按约定的时间间隔布/撤防", "Closing delinquency delay elapsed");
                break;
            case 470:
                description = chooseLocalized(language, "授权已经过期", "Authorization has expired");
                break;
            case 518:
                description = chooseLocalized(language, "防区报告关闭", "Zone report closed");
                break;
            case 519:
                description = chooseLocalized(language, "键盘锁定", "Keypad lockout");
                break;
            case 520:
                description = chooseLocalized(language, "警号/继电器禁止", "Sounder/relay disabled");
                break;
            case 521:
                description = chooseLocalized(language, "警号1输出禁止", "Bell 1 disable");
                break;
            case 522:
                description = chooseLocalized(language, "警号2输出禁止", "Bell 2 disable");
                break;
            case 523:
                description = chooseLocalized(language, "报警继电器禁止", "Alarm relay disable");
                break;
            case 524:
                description = chooseLocalized(language, "故障继电器禁止", "Trouble relay disable");
                break;
            case 525:
                description = chooseLocalized(language, "回动继电器禁止", "Reversing relay disable");
                break;
            case 526:
                description = chooseLocalized(language, "播报设备检测无效#3", "Invalid broadcast device #3");
                break;
            case 527:
                description = chooseLocalized(language, "播报设备检测无效#4", "Invalid broadcast device #4");
                break;
            case 531:
                description = chooseLocalized(language, "模块增加", "Module added");
                break;
            case 532:
                description = chooseLocalized(language, "模块删除", "Module removed");
                break;
            case 551:
                description = chooseLocalized(language, "报号禁止", "Dialer disabled");
                break;
            case 552:
                description = chooseLocalized(language, "无线发射禁止", "Radio transmitter disabled");
                break;
            case 570:
                description = chooseLocalized(language, "防区旁路", "Zone bypass");
                break;
            case 571:
                description = chooseLocalized(language, "火警回路旁路", "Fire bypass");
                break;
            case 572:
                description = chooseLocalized(language, "24小时防区旁路", "24-hour zone bypass");
                break;
            case 573:
                description = chooseLocalized(language, "防盗防区旁路", "Burglary bypass");
                break;
            case 574:
                description = chooseLocalized(language, "分区旁路", "Partition bypass");
                break;
            case 575:
                description = chooseLocalized(language, "喷淋头旁路", "Swinger bypass");
                break;
            case 601:
                description = chooseLocalized(language, "手动发送测试报告", "Manual trigger test");
                break;
            case 602:
                description = chooseLocalized(language, "周期性测试报告", "Periodic test report");
                break;
            case 603:
                description = chooseLocalized(language, "周期性无线测试", "Periodic RF transmission");
                break;
            case 604:
                description = chooseLocalized(language, "火警回路测试", "Fire alarm loop test");
                break;
            case 605:
                description = chooseLocalized(language, "报告状态需要跟进", "Status report to follow");
                break;
            case 606:
                description = chooseLocalized(language, "监听跟随", "Listen-in to follow");
                break;
            case 607:
                description = chooseLocalized(language, "步行测试模式", "Walk test mode");
                break;
            case 608:
                description = chooseLocalized(language, "周期性测试-系统故障预设", "Periodic testing - system error");
                break;
            case 609:
                description = chooseLocalized(language, "视频复核", "Video xmitter active");
                break;
            case 611:
                description = chooseLocalized(language, "报警点位测试", "Alarm point test");
                break;
            case 612:
                description = chooseLocalized(language, "报警点位未测试", "Alarm point not test");
                break;
            case 613:
                description = chooseLocalized(language, "入侵防区步行测试", "Intrusion zone walk test");
                break;
            case 614:
                description = chooseLocalized(language, "火警防区测试", "Fire zone test");
                break;
            case 615:
                description = chooseLocalized(language, "紧急防区功能测试", "Point not tested");
                break;
            case 616:
                description = chooseLocalized(language, "维护请求", "Point not tested");
                break;
            case 621:
                description = chooseLocalized(language, "事件缓存清除", "Event log reset");
                break;
            case 622:
                description = chooseLocalized(language, "事件缓存50%已满", "Event log 50% full");
                break;
            case 623:
                description = chooseLocalized(language, "事件缓存90%已满", "Event log 90% full");
                break;
            case 624:
                description = chooseLocalized(language, "事件缓存已满", "Event log overflow");
                break;
            case 625:
                description = chooseLocalized(language, "时间/日期调整", "Time/date reset");
                break;
            case 626:
                description = chooseLocalized(language, "时间/日期丢失", "Time/date inaccurate");
                break;
            case 627:
                description = chooseLocalized(language, "进入编程模式", "Program mode entry");
                break;
            case 628:
                description = chooseLocalized(language, "退出编程模式", "Program mode exit");
                break;
            case 629:
                description = chooseLocalized(language, "24小时未读取事件缓存", "24-hour event log marker");
                break;
            case 630:
                description = chooseLocalized(language, "时间表变更", "Schedule change");
                break;
            case 631:
                description = chooseLocalized(language, "非管制时段改变", "Exception schedule change");
                break;
            case 632:
                description = chooseLocalized(language, "门禁管制时段改变", "Access schedule change");
                break;
            case 641:
                description = chooseLocalized(language, "专业看护仪器故障", "Nursing apparatus fault");
                break;
            case 642:
                description = chooseLocalized(language, "钥匙看护", "Key care");
                break;
            case 679:
                description = chooseLocalized(language, "系统启动", "System starup");
                break;
            case 680:
                description = chooseLocalized(language, "平台上线", "Server on-line");
                break;
            case 681:
                description = chooseLocalized(language, "平台离线", "Server off-line");
                break;
            case 682:
                description = chooseLocalized(language, "通道上线", "Channel on-line");
                break;
            case 683:
                description = chooseLocalized(language, "通道离线", "Channel off-line");
                break;
            case 687:
                description = chooseLocalized(language, "视频通道丢失", "Channel video lost");
                break;
            case 688:
                description = chooseLocalized(language, "用户上线", "User on-line");
                break;
            case 689:
                description = chooseLocalized(language, "用户离线", "User off-line");
                break;
            case 690:
                description = chooseLocalized(language, "断路故障", "Open fault");
                break;
            case 691:
                description = chooseLocalized(language, "短路故障", "Short fault");
                break;
            case 692:
                description = chooseLocalized(language, "磁盘丢失", "Disk lost");
                break;
            case 693:
                description = chooseLocalized(language, "未检测到磁盘", "Undetected disk");
                break;
            case 694:
                description = chooseLocalized(language, "磁盘未录像", "Disk is not recorded");
                break;
            case 903:
                description = chooseLocalized(language, "账号注册", "Account registration");
                break;
            case 904:
                description = chooseLocalized(language, "账号导入", "Account import");
                break;
            case 905:
                description = chooseLocalized(language, "模块注册", "Module registration");
                break;
            case 906:
                description = chooseLocalized(language, "账号删除", "Account delete");
                break;
            // Codes from 1314 up are matched as they stand, before any reduction. A 1000-series
            // code with no entry here, such as 1130, is shown by buildEventJson as the text for
            // 130 plus the recovery suffix.
            case 1314:
                description = chooseLocalized(language, "系统冷启动结束", "System cold start end");
                break;
            case 1315:
                description = chooseLocalized(language, "系统热启动结束", "System hot start end");
                break;
            case 1351:
                description = chooseLocalized(language, "电话接口1故障恢复", "Telco 1 fault recovery");
                break;
            case 1352:
                description = chooseLocalized(language, "电话接口2故障恢复", "Telco 2 fault recovery");
                break;
            case 1400:
                description = chooseLocalized(language, "开机", "Boot");
                break;
            case 1401:
                description = chooseLocalized(language, "布防", "Arming");
                break;
            case 1402:
                description = chooseLocalized(language, "分区布防", "Partition arm");
                break;
            case 1403:
                description = chooseLocalized(language, "自动布防", "Automatic arm");
                break;
            case 1404:
                description = chooseLocalized(language, "延后布防", "Delay after arm");
                break;
            case 1405:
                description = chooseLocalized(language, "推迟布防", "Delay arm");
                break;
            case 1406:
                description = chooseLocalized(language, "取消报警后重新布防", "Cancel");
                break;
            case 1407:
                description = chooseLocalized(language, "远程回控布防-软件或电话", "Remote control arm");
                break;
            case 1408:
                description = chooseLocalized(language, "即时快捷布防", "Immediately arm");
                break;
            case 1409:
                description = chooseLocalized(language, "钥匙开关布防", "Key switch arm");
                break;
            case 1410:
                description = chooseLocalized(language, "远程布防操作成功", "Remote arm success");
                break;
            case 1411:
                description = chooseLocalized(language, "应答回电结束", "Callback request made end");
                break;
            case 1412:
                description = chooseLocalized(language, "远程登出/资料下载成功结束", "Logout/Download successful end");
                break;
            case 1413:
                description = chooseLocalized(language, "远程回控访问失败结束", "Unsuccessful access");
                break;
            case 1414:
                description = chooseLocalized(language, "系统关机指令接收结束", "System shutdown end");
                break;
            case 1415:
                description = chooseLocalized(language, "关闭事件报告指令接收结束", "Dialer shutdown end");
                break;
            case 1416:
                description = chooseLocalized(language, "信息上传成功结束", "Successful upload end");
                break;
            case 1421:
                description = chooseLocalized(language, "门禁访问失败结束", "Access denied end");
                break;
            case 1422:
                description = chooseLocalized(language, "门禁允许结束", "Access report by user end");
                break;
            case 1441:
                description = chooseLocalized(language, "留守布防", "Stay arm");
                break;
            case 1442:
                description = chooseLocalized(language, "留守布防-钥匙开关", "Stay arm - key switch");
                break;
            case 1443:
                description = chooseLocalized(language, "睡眠布防", "Sleep arm");
                break;
            case 1444:
                description = chooseLocalized(language, "强制布防", "Force arm");
                break;
            case 1445:
                description = chooseLocalized(language, "留守布防转全区布防", "Full arm when armed in stay mode");
                break;
            case 1446:
                description = chooseLocalized(language, "睡眠布防转全区布防", "Full arm when armed in sleep mode");
                break;
            case 1450:
                description = chooseLocalized(language, "旁路布防", "Bypass arm");
                break;
            case 1451:
                description = chooseLocalized(language, "提前布防", "Enter delay after disarm");
                break;
            case 1452:
                description = chooseLocalized(language, "延后布防", "Alarm after arm");
                break;
            case 1453:
                description = chooseLocalized(language, "布防失败", "Arm failure");
                break;
            case 1455:
                description = chooseLocalized(language, "远程布防失败或取消", "Remote arm failure");
                break;
            case 1456:
                description = chooseLocalized(language, "局部布防", "Partial arm");
                break;
            case 1460:
                description = chooseLocalized(language, "远程布防成功", "Remote arm success");
                break;
            case 1461:
                description = chooseLocalized(language, "错误的密码输入", "Wrong code entry");
                break;
            case 1462:
                description = chooseLocalized(language, "正确的密码输入", "Legal code entry");
                break;
            case 1463:
                description = chooseLocalized(language, "报警后撤防", "Disarm after alarm");
                break;
            case 1464:
                description = chooseLocalized(language, "自动布防时间延迟", "Auto arm time delay");
                break;
            case 1465:
                description = chooseLocalized(language, "紧急报警重置复位", "Panic alarm reset");
                break;
            case 1466:
                description = chooseLocalized(language, "维护结束", "Maintenance end");
                break;
            case 1520:
                description = chooseLocalized(language, "警号/继电器恢复", "Sounder/relay recovery");
                break;
            case 1521:
                description = chooseLocalized(language, "警号1输出恢复", "Bell 1 recovery");
                break;
            case 1522:
                description = chooseLocalized(language, "警号2输出恢复", "Bell 2 recovery");
                break;
            case 1523:
                description = chooseLocalized(language, "报警继电器恢复", "Alarm relay recovery");
                break;
            case 1524:
                description = chooseLocalized(language, "故障继电器恢复", "Trouble relay recovery");
                break;
            case 1525:
                description = chooseLocalized(language, "回动继电器恢复", "Reversing relay recovery");
                break;
            case 1526:
                description = chooseLocalized(language, "播报设备检测无效#3", "Invalid broadcast device #3");
                break;
            case 1527:
                description = chooseLocalized(language, "播报设备检测无效#4", "Invalid broadcast device #4");
                break;
            case 1531:
                description = chooseLocalized(language, "模块增加", "Module added");
                break;
            case 1532:
                description = chooseLocalized(language, "模块删除", "Module removed");
                break;
            case 1551:
                description = chooseLocalized(language, "报号恢复", "Dialer recovery");
                break;
            case 1552:
                description = chooseLocalized(language, "无线发射恢复", "Radio transmitter recovery");
                break;
            case 1601:
                description = chooseLocalized(language, "手动发送测试报告结束", "Manual trigger test end");
                break;
            case 1602:
                description = chooseLocalized(language, "周期性测试报告结束", "Periodic test report end");
                break;
            case 1603:
                description = chooseLocalized(language, "周期性无线测试结束", "Periodic RF transmission end");
                break;
            case 1604:
                description = chooseLocalized(language, "火警回路测试结束", "Fire alarm loop test end");
                break;
            case 1605:
                description = chooseLocalized(language, "报告状态需要跟进结束", "Status report to follow end");
                break;
            case 1606:
                description = chooseLocalized(language, "监听跟随结束", "Listen-in to follow end");
                break;
            case 1607:
                description = chooseLocalized(language, "步行测试模式结束", "Walk test mode end");
                break;
            case 1608:
                description = chooseLocalized(language, "周期性测试-系统故障预设结束", "Periodic testing - system error end");
                break;
            case 1609:
                description = chooseLocalized(language, "视频复核结束", "Video xmitter active end");
                break;
            case 1611:
                description = chooseLocalized(language, "报警点位测试结束", "Alarm point test end");
                break;
            case 1612:
                description = chooseLocalized(language, "报警点位未测试结束", "Alarm point not test end");
                break;
            case 1613:
                description = chooseLocalized(language, "入侵防区步行测试结束", "Intrusion zone walk test end");
                break;
            case 1614:
                description = chooseLocalized(language, "火警防区测试结束", "Fire zone test end");
                break;
            case 1615:
                description = chooseLocalized(language, "紧急防区功能测试", "Point not tested");
                break;
            case 1616:
                description = chooseLocalized(language, "维护请求", "Point not tested");
                break;
            case 1630:
                description = chooseLocalized(language, "时间表变更结束", "Schedule change end");
                break;
            case 1631:
                description = chooseLocalized(language, "非管制时段改变结束", "Exception schedule change end");
                break;
            // Case 11 is the target of sensor code 11 in parseRecord, which maps that code to
            // itself.
            case 11:
                description = chooseLocalized(language, "一路开关", "One switch");
                break;
            case 359:
                description = chooseLocalized(language, "回控线路忙", "Return line busy");
                break;
            case 439:
                description = chooseLocalized(language, "密码/感应卡门禁进入允许", "Password/Sensor card enter access");
                break;
            case 501:
                description = chooseLocalized(language, "读卡器被锁定/禁用", "Card Reader Locked/Disabled");
                break;
            case 577:
                description = chooseLocalized(language, "门禁访问点旁路", "Access point bypass");
                break;
            case 654:
                description = chooseLocalized(language, "系统休眠", "System inactivity");
                break;
            case 901:
                description = chooseLocalized(language, "账号监督丢失", "Account monitoring loss");
                break;
            case 908:
                description = chooseLocalized(language, "模块删除", "Module delete");
                break;
            case 1236:
                description = chooseLocalized(language, "校准布防", "Check arm");
                break;
            case 1319:
                description = chooseLocalized(language, "主机与通讯模块在线恢复", "Host and module online recovery");
                break;
            case 1435:
                description = chooseLocalized(language, "PC控制开门", "PC control door");
                break;
            case 1437:
                description = chooseLocalized(language, "PC控制门有效", "PC control door effective");
                break;
            case 1439:
                description = chooseLocalized(language, "密码/感应卡门禁外出允许", "Password/Sensor card out access");
                break;
            case 1458:
                description = chooseLocalized(language, "授权用户许可结束", "Authorized user end");
                break;
            case 1518:
                description = chooseLocalized(language, "防区报告恢复", "Zone report recovery");
                break;
            case 1642:
                description = chooseLocalized(language, "钥匙看护", "Key care");
                break;
            case 1654:
                description = chooseLocalized(language, "系统休眠", "System inactivity");
                break;
            case 1902:
                description = chooseLocalized(language, "账号监督恢复", "Account monitoring recovery");
                break;
            case 1907:
                description = chooseLocalized(language, "账号恢复", "Account recovery");
                break;
            case 1909:
                description = chooseLocalized(language, "模块恢复", "Module recovery");
                break;
            // Returning null instead of placeholder text lets buildEventJson detect an unknown
            // code and try its recovery and capture fallbacks before settling on Unknown event.
            default:
                description = null;
                break;
        }
        return description;
    }

    /**
     * Returns the caption that buildEventJson puts before a number or after a letter in the detail
     * text. Indices 0 to 5 are general captions, 10 to 20 are per-phase and per-line measurements,
     * and 21 to 24 are door, user, key and module numbers. Any other index, including 6 to 9 and
     * negative values, gets the Customize caption.
     */
    public static String getFieldLabel(int field,int language)
    {
        String label;
        switch (field)
        {
            // English captions that are followed by a number end with a space, so "%s%02d" with
            // channel 3 gives "Channel 03". The Chinese captions have no space, so the digits
            // follow the text directly.
            case 0:
                label = chooseLocalized(language, "通道", "Channel ");
                break;
            case 1:
                label = chooseLocalized(language, "防区", "Zone number ");
                break;
            // Captions 2 and 3 are printed after a letter through "A %s". Because of the leading
            // space, the English result has two spaces between "A" and "Phase", while the Chinese
            // result has one.
            case 2:
                label = chooseLocalized(language, "相", " Phase");
                break;
            case 3:
                label = chooseLocalized(language, "线", " Line");
                break;
            case 4:
                label = chooseLocalized(language, "分区", "Partitioned ");
                break;
            case 5:
                label = chooseLocalized(language, "主机编号", "Host No.");
                break;
            // Indices 10 to 20 are consecutive so that buildEventJson can compute one as 10 +
            // (type - 1) for event codes 690 and 691. Renumbering them would change which
            // measurement each type shows.
            case 10:
                label = chooseLocalized(language, "A相电压", "A Phase voltage");
                break;
            case 11:
                label = chooseLocalized(language, "B相电压", "B Phase voltage");
                break;
            case 12:
                label = chooseLocalized(language, "C相电压", "C Phase voltage");
                break;
            case 13:
                label = chooseLocalized(language, "A相电流", "A Phase current");
                break;
            case 14:
                label = chooseLocalized(language, "B相电流", "B Phase current");
                break;
            case 15:
                label = chooseLocalized(language, "C相电流", "C Phase current");
                break;
            case 16:
                label = chooseLocalized(language, "剩余电流", "Residual current");
                break;
            case 17:
                label = chooseLocalized(language, "A线温度", "A Line temperature");
                break;
            case 18:
                label = chooseLocalized(language, "B线温度", "B Line temperature");
                break;
            case 19:
                label = chooseLocalized(language, "C线温度", "C Line temperature");
                break;
            case 20:
                label = chooseLocalized(language, "N线温度", "N Line temperature");
                break;
            case 21:
                // Each of 21 to 24 is picked by specific event codes in buildEventJson: 21 labels
                // door numbers taken from phase, while 22, 23 and 24 label user, key and module
                // numbers taken from type.
                label = chooseLocalized(language, "门号", "Door NO.");
                break;
            case 22:
                label = chooseLocalized(language, "用户号", "User NO.");
                break;
            case 23:
                label = chooseLocalized(language, "钥匙号", "Key NO.");
                break;
            case 24:
                label = chooseLocalized(language, "模块号", "Module NO.");
                break;

            // Unlisted indices get the same Customize text that event code 22 has in
            // getEventDescription.
            default:
                label = chooseLocalized(language, "自定义", "Customize");
                break;
        }
        return label;
    }

    /**
     * Turns a member list like the one buildEventJson returns into a short caption: the event
     * text, then the detail text in parentheses when there is one. For example, members with event
     * Burglary and other Zone number 003 give Burglary(Zone number 003), while the same members
     * with other set to null give just Burglary. If the text cannot be parsed, the method returns
     * the WeiZhi2 string resource instead.
     */
    public static String formatJsonEvent(String jsonEvent) {
        try {
            // The argument has no braces of its own, so it is wrapped here into a full object with
            // a placeholder time of 0. Text that is already a complete object, such as
            // parseRecord's output, would end up with nested braces, fail to parse and go to the
            // catch branch.
            jsonEvent = String.format("{ \"time\" : \"%s\", %s }", 0, jsonEvent);
            // A new buffer is made on every call, so the delete below clears nothing and no text
            // carries over between calls.
            StringBuffer text = new StringBuffer();
            JSONObject dict = new JSONObject(jsonEvent);
            text.delete(0, text.length());
            // getString throws JSONException when a key is missing. Input without event or other
            // therefore goes to the catch branch rather than producing partial text.
            String event = dict.getString("event");
            String other = dict.getString("other");
            // buildEventJson formats a null detail with %s, which writes the word null inside
            // quotes. Comparing against "null" is what keeps that from showing up as event(null).
            if(StringUtil.isEmpty(other)||other==null||other.equals("null")){
                text.append(event);
            }else {
                if (other == null)
                    text.append(event);
                else
                    text.append((event + "(" + other + ")").replace("(null)", ""));
            }
            return text.toString();
        }catch (JSONException e){
            e.printStackTrace();
            // Parse errors are not rethrown: after the stack trace is printed, the caller gets the
            // WeiZhi2 string resource, read through the application instance's context, as an
            // ordinary return value.
            return ""+UbiaApplication.getInstance().getApplicationContext().getString(R.string.WeiZhi2);
        }
    }

    /**
     * Builds the comma-separated members event, type, other and chn, which parseRecord wraps into
     * a JSON object. The detail text other is chosen first, from the reduced code and the numeric
     * arguments. The event name is then looked up, with its recovery and capture fallbacks, and
     * type comes from getEventType on the unreduced code. Strings are inserted without escaping,
     * so table texts must not contain double quotes.
     */
    public static String buildEventJson(int method, int event, int channel, int type, int phase, int eventType, int language, int jsonFormat)
{
    // other stays null when no branch below sets it. It is then written as the word null, which
    // formatJsonEvent treats as having no detail.
    String other = null;
    String eventName;
    String eventType2str;
    // Codes below 2000 lose their thousands digit, so a code and its 1000-series partner get the
    // same detail text: 1062 is handled as 62. Codes of 2000 and above, such as 5001, are kept
    // whole and reach the default branch.
    int event2 = (event<2000)? event%1000:event;
    switch (event2) {
        // Codes 60 to 62 name an electrical phase. Type 1 gives B and type 2 gives C; any other
        // value, including 0 or a negative number, gives A. Caption 2 follows the letter.
        case 60:
        case 61:
        case 62:
            eventType2str = getFieldLabel(2,language);
            if (type == 1)
                other =  String.format("B %s", eventType2str);
            else if (type == 2)
                    other = String.format("C %s", eventType2str);
            else
                other = String.format("A %s", eventType2str);
                break;
        // 0x3b is 59, which gets the same phase text as 60 to 62.
        case 0x3b:
            eventType2str = getFieldLabel(2, language);
            if (type == 1)
            {
                other = String.format("B %s", eventType2str);
            }
            else if (type == 2)
            {
                other = String.format("C %s",eventType2str);
            }
            else
            {
                other = String.format("A %s",eventType2str);
            }
            break;
        // 0x40 is 64 and names a line instead of a phase. Types 0 to 2 give A to C and every other
        // type gives N, so type 3 or type 7 both read as N Line. Code 63 has no case here and goes
        // to the default branch.
        case 0x40:
            {
            String field = getFieldLabel(3,language);
            if (type == 0)
            {
                other = String.format("A %s",field);
            }
            else if (type == 1)
            {
                other = String.format("B %s",field);
            }
            else if (type == 2)
            {
                other = String.format("C %s",field);
            }
            else
                {
                other = String.format("N %s",field);
            }
        }
        break;
        default:
            // 0x2b2 and 0x2b3 are 690 and 691. For these, type 1 to 11 selects caption 10 + (type
            // - 1), so type 1 gives caption 10 and type 7 gives caption 16. Any other type falls
            // back to caption 10, and no number is attached.
            if ((event2 >=0x2b2) && (event2 <= 0x2b3))
            {
                if ((type>=1)&&(type<=11))
                    other = getFieldLabel(10+(type-1),language);
                else
                    other = getFieldLabel(10,language);
            }
            else if(((method==0)||(method==1))&&(event2<100))
            {
                // This covers methods 0 and 1 with codes below 100 that were not caught above.
                // Codes 23 and 27 (0x17 and 0x1b) and 80 to 99 show a channel number. Every other
                // such code shows a zone number, printed as type + 1 in three digits, so type 0
                // becomes Zone number 001.
                if ((event2 == 0x17) || (event2 == 0x1b) || ((event2 >= 80) && (event2 < 100)))
                {
                    eventType2str = getFieldLabel(0,language);
                    // With jsonFormat 1, the channel is printed as stored and left out when it is
                    // 0 or negative. With any other jsonFormat it is printed plus one, so a stored
                    // channel 0 reads Channel 01.
                    if (jsonFormat == 1)
                    {
                        if (channel > 0)
                            other = String.format("%s%02d", eventType2str, channel);
                    }
                    else
                        other =String.format("%s%02d", eventType2str, channel + 1);
                }
                else
                    other = String.format("%s%03d", getFieldLabel(1,language), type+1);
            }
        else
        {
            // Reached for any method other than 0 and 1, and for methods 0 and 1 with codes of 100
            // or more. Up to three parts are joined in the order type, phase, channel. Each part
            // is added only when its value is positive; when none is, other stays null.
            if (type > 0)
            {
                String field;
                // These codes show type as a user number. 334, 341, 531 and 532 show it as a
                // module number, 409 as a key number, and 687 to 689 (0x2af to 0x2b1) as a channel
                // number. All other codes show it as a zone number.
                if ((event2 == 120) || (event2 == 121) ||(event2 == 401) || (event2 == 406) || (event2 == 422) ||(event2 == 462) || (event2 == 451) || (event2 == 452) ||(event2 == 421))
                {
                    field = getFieldLabel(22,language);
                }
                else if((event2 == 334) || (event2 == 341) ||(event2 == 531) || (event2 == 532))
                {
                    field = getFieldLabel(24,language);
                }
                else if(event2 == 409)
                {
                    field = getFieldLabel(23,language);
                }
                else if ((event2 == 0x2af)||(event2 == 0x2b0)||(event2 == 0x2b1))
                {
                    field = getFieldLabel(0,language);
                }
                else
                {
                    field = getFieldLabel(1,language);
                }
                // The number is zero-padded to three digits, so type 5 on code 422 gives User
                // NO.005. Values above 999 simply print with more digits.
                other = String.format("%s%03d", field,type);
            }
            // Phase is shown as a door number for access codes 421, 422, 423, 425 and 426, and as
            // a partition number for every other code, zero-padded to two digits.
            if (phase > 0)
            {
                String field;
                if((event2 == 421)||(event2 == 422)||(event2 == 423)||(event2 == 425)||(event2 == 426))
                {
                    field = getFieldLabel(21,language);
                }
                else
                {
                    field = getFieldLabel(4,language);
                }
                // A space is added only when other already holds text, so the result never starts
                // with a space. For example, code 422 with type 5 and phase 2 gives User NO.005
                // Door NO.02.
                other = (other != null ? other + " " : "") + String.format("%s%02d", field, phase);
            }
            // The channel part always uses caption 0 with two digits and is added last, whatever
            // the code.
            if (channel > 0)
            {
                other = (other != null ? other + " " : "") + String.format("%s%02d", getFieldLabel(0,language), channel);
            }
        }
        break;
    }
    // The name is looked up with the unreduced code. A 1000-series code that has its own entry,
    // such as 1401, keeps that text and gets no suffix.
    eventName = getEventDescription(event,language);
    if (eventName == null)
    {
        // Only 1000 to 1999 codes without their own entry reach this point. For example, 1130
        // takes the text for 130 and adds the recovery suffix, giving Burglary recovery in
        // English. If the base code has no text either, the name stays null and becomes Unknown
        // event below.
        if ((event>=1000)&&(event<2000))      //恢复事件
        {
            eventName = getEventDescription(event%1000,language);
            if (eventName != null)
            {
                eventName = String.format("%s%s", eventName, chooseLocalized(language,"恢复"," recovery"));
            }
        }else
        if ((event>=0x1388)&&(event<6000))  //抓拍事件
        {
            // Codes 5000 to 5999 have no table entries. Type 0 names such a code a manual capture,
            // and any other type names it an alarm capture.
            if (type == 0)
                eventName = chooseLocalized(language,"手动抓拍","Manual capture");
            else
                eventName = chooseLocalized(language,"报警抓拍","Alarm capture");
        }
        if (eventName == null)
        {
            // This check catches codes outside both ranges above and recovery codes whose base
            // code has no entry, so the name placed in the output is never null.
            eventName = chooseLocalized(language,"未知事件","Unknown event");
        }
    }
            // The type member is getEventType of the full code, not of event2: 1130 reports
            // category 4, like 130, while 5001 reports 32. A null other prints as null inside the
            // quotes. chn repeats the channel argument exactly as passed, not the plus-one form
            // used in the detail text.
            return String.format("\"event\" : \"%s\", \"type\" : %d, \"other\" : \"%s\", \"chn\" : %d", eventName, getEventType(event), other, channel);
        }

    /**
     * Reads two bytes starting at offset as a little-endian value: bytes 0x34 and 0x12 give
     * 0x1234, which is 4660. offset + 1 must be inside the array, or an
     * ArrayIndexOutOfBoundsException is thrown.
     */
    final public static short readShort(byte[] buffer, int offset) {
        // Masking each byte with 0xFF is needed because Java bytes are signed. Without it, a byte
        // of 0x80 would widen to 0xFFFFFF80, and its high bits would overwrite the other byte.
        int a = ((buffer[offset] & 0xFF)
                | ((buffer[offset + 1] & 0xFF) << 8));

        // The cast keeps the low 16 bits and reads them as signed, so bytes 0x00 and 0x80 give
        // -32768 and bytes 0xFF and 0xFF give -1. Callers that cast the result back to int keep
        // the negative value.
        return (short) a;
    }

    /**
     * Reads four bytes, low byte first: 0x01, 0x00, 0x00, 0x00 gives 1. The fourth byte holds the
     * sign bit, so a fourth byte of 0x80 or more makes the result negative. offset + 3 must be in
     * range.
     */
    final public static int readInt(byte[] buffer, int offset) {
        int a = ((buffer[offset] & 0xFF)
                | ((buffer[offset + 1] & 0xFF) << 8)
                | ((buffer[offset + 2] & 0xFF) << 16) | ((buffer[offset + 3] & 0xFF) << 24));

        return a;
    }

    /**
     * Reads eight little-endian bytes into a long, masked as in readShort; the eighth byte decides
     * the sign. offset + 7 must be inside the array.
     */
    final public static long readLong(byte[] buffer, int offset) {
        // Each byte is cast to long before shifting because an int shift uses only the low five
        // bits of its distance. An int shifted by 32 would not move at all, so bytes 4 to 7 would
        // land on top of bytes 0 to 3.
        long a = ((long) (buffer[offset] & 0xFF)
                | ((long) (buffer[offset + 1] & 0xFF) << 8)
                | ((long) (buffer[offset + 2] & 0xFF) << 16)
                | ((long) (buffer[offset + 3] & 0xFF) << 24)
                | ((long) (buffer[offset + 4] & 0xFF) << 32)
                | ((long) (buffer[offset + 5] & 0xFF) << 40)
                | ((long) (buffer[offset + 6] & 0xFF) << 48) | ((long) (buffer[offset + 7] & 0xFF) << 56));
        return a;
    }

    /**
     * Decodes one record into a full JSON object: a time string followed by buildEventJson's
     * members. Method 0 and method 1 are the 12- and 16-byte layouts that parseRecords passes in.
     * Any other method reads a single larger record that starts with an eight-byte count of
     * seconds. In that layout, when byte 19 is 0, the code is a sensor code and is first mapped
     * onto getEventDescription's codes.
     */
    public static String parseRecord(int method, byte[] metadata, int length,int language) {
        String dateTime ;
        String eventDescription;

        // Layout 0 uses a short at 0 and bytes 2 to 6 for the time fields, byte 7 as jsonFormat, a
        // short at 8 for the event code, byte 10 as channel and byte 11 as type. Phase and the
        // eventType argument are both 0.
        if (method == 0) {
            // Bytes are signed, so a time field stored as 128 or more prints as a negative number.
            // %02d pads only values 0 to 9, so 7 becomes 07.
            dateTime = String.format("%04d-%02d-%02d %02d:%02d:%02d", (int) readShort(metadata, 0), metadata[2], metadata[3], metadata[4], metadata[5], metadata[6]);
            eventDescription = buildEventJson(method, (int) readShort(metadata, 8),(int) metadata[10],(int) metadata[11], 0, 0,language,(int) metadata[7]);
        }
        else if (method == 1) {
            // Layout 1 shares bytes 0 to 10 with layout 0. It reads type as a short at 12, phase
            // from byte 11 and the eventType argument from the short at 14, which is why
            // parseRecords copies 16 bytes for this layout.
            dateTime = String.format("%04d-%02d-%02d %02d:%02d:%02d", (int) readShort(metadata, 0), metadata[2], metadata[3], metadata[4], metadata[5], metadata[6]);
            eventDescription = buildEventJson(method, (int) readShort(metadata, 8), (int) metadata[10], (int) readShort(metadata, 12), (int) metadata[11], (int) readShort(metadata, 14),language,(int) metadata[7]);
        } else {
            // The first eight bytes are a count of seconds. Multiplying by 1000 converts it to
            // milliseconds, and 28,800,000 ms (eight hours) is subtracted before the value is
            // formatted below.
            long ts = readLong(metadata, 0) * 1000 -  28800000l;
            // The rest of the layout is an int at 8, an int at 12 holding the event or sensor
            // code, byte 17, byte 18 as phase, byte 19 as a selector, a short at 20 and a short at
            // 22. metadata therefore needs at least 24 bytes.
            int type = readInt(metadata, 8);
            int eventSub = readInt(metadata, 12);
            int phase = (int) metadata[18];
            int eventType = (int) metadata[19];
            int channel = (int) readShort(metadata, 20);
            int feedback_offset = (int) readShort(metadata, 22);
            // A selector of 0 means eventSub is a sensor code, not an event code. In that case the
            // number shown comes from byte 17 instead of the short at 22, and the switch below
            // rewrites the code.
            if (eventType == 0) {
                feedback_offset = (int) metadata[17];
                // map the device's sensor code onto the event code table
                switch (eventSub) {
                    // Each case turns a sensor code into the getEventDescription key for the same
                    // sensor. For example, 5 becomes 3 (Door magnetic) and 0 becomes 5 (PIR),
                    // while 11 maps to itself.
                    case 17:// 0x11:
                        eventSub = 2;
                        break;// "紧急按钮"
                    case 5:// 0x05:
                        eventSub = 3;
                        break;// "门磁"
                    case 6:// 0x06:
                        eventSub = 4;
                        break;// "烟感"
                    case 0:// 0x00:
                        eventSub = 5;
                        break;// "人体红外"
                    case 7:// 0x07:
                        eventSub = 6;
                        break;// "一键报警"
                    case 8:// 0x08:
                        eventSub = 7;
                        break;// "环境质量"
                    case 9:// 0x09:
                        eventSub = 8;
                        break;// "可燃气体"
                    case 10:// 0x0a:
                        eventSub = 9;
                        break;// "有害气体"
                    case 11:// 0x0b:
                        eventSub = 11;
                        break;  // "一路开关"
                    case 18: // 温感
                        eventSub = 15;
                        break;
                    case 20: // 防拆
                        eventSub = 16;
                        break;
                    case 21: // 消防水压
                        eventSub = 17;
                        break;
                    case 15:// 0x0f:
                        eventSub = 18;
                        break;// "电池低电"
                    case 16:// 0x10:
                        eventSub = 19;
                        break;// "停电提示"
                    case 19:// 0x13:
                        eventSub = 20;
                        break;// "红外对射"
                    case 22: //电线过热
                        eventSub = 21;
                        break;

                    case 2:// 0x02:
                        eventSub = 23;
                        break;// "移动侦测"
                    case 13:// 0x0d:
                        eventSub = 25;
                        break;// "浸水检测"
                    case 14:// 0x0e:
                        eventSub = 26;
                        break;// "门禁"
                    // Sensor codes 0x17 to 0x1b (23 to 27) become event codes 0x3c to 0x40 (60 to
                    // 64), the electrical alarms that buildEventJson labels with a phase or line
                    // letter.
                    case 0x17:  //过压
                        eventSub = 0x3c;
                        break;
                    case 0x18:  //欠压
                        eventSub = 0x3d;
                        break;
                    case 0x19:  //过流
                        eventSub = 0x3e;
                        break;
                    case 0x1a:  //剩余电流
                        eventSub = 0x3f;
                        break;
                    case 0x1b:  //温度过高
                        eventSub = 0x40;
                        break;

                    // Sensor code 28 maps to event code 391, which getEventDescription lists and
                    // getEventType puts in category 17.
                    case 28:// 0x1C:
                        eventSub = 391;
                        break; // 传感器开关
                    // Unlisted sensor codes become 22, the Customize entry, so every sensor record
                    // still gets a name. Codes 1, 3 and 4, for example, have no case and end up
                    // here.
                    default:
                        eventSub = 22;
                        break;
                }
            }

            // SimpleDateFormat uses the JVM's default time zone. The printed time therefore
            // depends on that setting as well as on the eight-hour shift above.
            dateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ts));
            // Arguments are passed by position. The int from offset 8 becomes buildEventJson's
            // channel, feedback_offset becomes its type, and the short from offset 20 becomes its
            // eventType, with jsonFormat 0. So sensor code 5 with byte 17 equal to 3 and zeros
            // elsewhere gives Door magnetic, detail Zone number 003 and chn 0.
            eventDescription = buildEventJson(method, eventSub, type, feedback_offset, phase, channel, language, 0);
        }
        // Every layout returns a string with the time first and never null, so parseRecords gets
        // text back for each record.
        return String.format("{ \"time\" : \"%s\", %s }", dateTime, eventDescription);
    }

    /**
     * For methods 0 and 1, the buffer holds many records after a 32-byte header, and the result is
     * a JSON array. Any other method treats the whole buffer as one record and returns
     * parseRecord's single object. For the array case, the header, not method, decides whether the
     * records use layout 0 or layout 1.
     */
    public static String parseRecords(int method, byte[] metadata, int length,int language) {
        int recordSize;
        int recordEventType;
        String json = null;

        if ((method == 0) || (method == 1)) {
            // A length of 32 or less means no record follows the header, and the method returns
            // null instead of an empty array.
            if (length <= 32)
                return null;

            // A non-zero int at offset 28 of the header also returns null, before any record is
            // read.
            if (readInt(metadata, 28) != 0)
                return null;

            // An int of 1 at offset 20 selects 16-byte records decoded with layout 1. Any other
            // value selects 12-byte records decoded with layout 0.
            if (readInt(metadata, 20) == 1) {
                recordSize = 16;
                recordEventType = 1;
            } else {
                recordSize = 12;
                recordEventType = 0;
            }

            // Records are joined by hand: the text opens with "[ ", each record after the first is
            // preceded by " ,", and the text closes with " ]". Two records therefore read [ {…}
            // ,{…} ].
            json = "[ ";
            int toCopy = length;
            boolean first = true;
            // Records start at 32 and step by recordSize while the start is below length. With
            // 16-byte records and a length of 56, records begin at 32 and 48. A record that starts
            // near length still copies a full recordSize bytes, so metadata must extend at least
            // that far.
            for (int i = 32; i < toCopy; i += recordSize) {
                // Each record gets a fresh, zero-filled 32-byte buffer. Bytes beyond recordSize
                // therefore read as 0, and nothing carries over from the previous record.
                byte[] buffer = new byte[32];
                System.arraycopy(metadata, i, buffer, 0, recordSize);
                // parseRecord receives recordEventType as its method, so records are decoded as
                // layout 0 or layout 1 whichever of 0 or 1 the caller passed.
                String tmp = parseRecord(recordEventType, buffer, recordSize,language);
                if (tmp != null) {
                    if (first) {
                        first = false;
                    } else {
                        json += " ,";
                    }

                    json += tmp;
                }
            }
            json += " ]";
        } else {
            // Here metadata is one record, and the result is an object rather than an array.
            // Callers have to tell the two shapes apart by the method they passed.
            json = parseRecord(method, metadata, length,language);
        }

        return json;
    }

    /**
     * A language of 0 picks the Chinese text, and every other value, including negative ones,
     * picks the English text. Every localized string in this class passes through here.
     */
    public  static String chooseLocalized(int language,String ch,String en) {
        return  language==0 ? ch : en;
    }
}
