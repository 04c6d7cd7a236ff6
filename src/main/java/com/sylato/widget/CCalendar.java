/*
 * Draws a one-month calendar as a custom view: a title band with the month text and two arrow
 * images, a weekday band, and six day rows, and reports taps on arrows and days to a
 * CalendarListener. setMonth derives the grid from a month string (days in month, first weekday,
 * first-row and trailing day counts), onMeasure turns it into cell width and total height, and
 * onDraw paints from those fields while recording the arrow positions that handleTouch later
 * hit-tests. Touches are mapped back to a day number, and selectDay notifies the listener with a
 * yyyyMMdd string only on the release that follows a press or move. All month arithmetic uses the
 * zone held in timeZone, and an optional MediaPacket supplies per-day bit flags that mark days
 * with data.
 */
package com.sylato.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.sylato.UbiaApplication;
import com.sylato.bean.MediaPacket;
import com.sylato.util.AppLog;
import com.sylato.util.DateTimeUtil;
import com.velbevo.ysee.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class CCalendar extends View{
    private Context context;
    /**
     * When the app reports Chinese, the constructor replaces this array with weekNamesZh, so
     * drawing always reads weekNamesEn.
     */
    private String[] weekNamesEn = {"Sun", "Mon", "Tues", "Wed", "Thur","Fri","Sat"};//定义日历的星期名称
    private String[] weekNamesZh = {"周日", "周一", "周二", "周三", "周四","周五","周六"};//定义日历的星期名称
    /**
     * Zone name used by every Calendar and SimpleDateFormat in this view; it is initialised before
     * the constructor body runs and can be replaced later through setTimeZone.
     */
    String timeZone = DateTimeUtil.getDefaultTimeZoneName();//获取当前设备时区
    private Date now = new Date(); //定义当前时间
    private float headerHeight;//头部区域高度
    private int headerBgColor;//头部区域颜色
    private float weekHeight;//星期区域高度
    private int weekBgColor;//星期区域颜色
    private float rowHeight;//每一行的高度
    private int rowBgColorEven;//每一行上半部的颜色
    private int rowBgColorOdd;//每一行下半部的颜色
    /**
     * Always the first day of the shown month at midnight in timeZone, because setMonth builds it
     * by formatting and re-parsing a year-month string.
     */
    private Date month; //当前月份（不使用now，因为可能切换到其他月份）
    private int today;//今天的天
    private int todayWeek;//今天是周几
    private boolean isCurrentMonth;//是否当前月份
    private int titleTextColor;//头部月份文字颜色
    private float titleTextSize;//头部月份文字大小
    private int prevArrowRes;//前一个月按钮的资源
    private int nextArrowRes;//后一个月按钮的资源
    private float arrowPadding;//前/后一个月按钮距离文字的padding
    private float titlePadding;//头部月份文字的padding，意味着头部的高度由文字的高度+titlePadding*2
    private int weekTextColor;//星期文字的颜色
    private int weekTextColorToday;//当日是周几的字体颜色
    private float weekTextSize;//星期文字的大小
    private int dayTextColor;//日期文字的颜色
    private float dayTextSize;//日期文字的大小
    private float subTextSize;//副文字大小
    private int todayTextColor;//今天的文字颜色
    private int selectedBgColor;//选择的日期的背景颜色
    private int borderColor;//今天边框颜色
    private float titleMarginTop, bottomMargin;//日期文字上方和下方的边距
    private float markerRadius;//用于标记当天日期的背景矩形大小,在头部和星期区域不使用
    private float markerPadding;
    private int timelineColor;
    private float[] dashIntervals;//用于标记当天日期的边框
    private float dayTextHeight;//日期文字的高度
    private float subTextHeight;//副文字的高度
    private Paint textPaint;//用于文字的笔刷
    private Paint bgPaint;//用于背景的笔刷
    /**
     * Set in onMeasure as the view width divided by 7, so any remainder pixels stay unused at the
     * right edge.
     */
    private int cellWidth;//每一天日期的宽度
    /**
     * prevArrowX, nextArrowX and arrowWidth are only written by drawTitle, so arrow hit-testing in
     * handleTouch works only after the first draw.
     */
    private int prevArrowX;//用于左箭头按钮左上顶点的坐标计算，需要增加arrowPadding值
    private int nextArrowX;//用于右箭头按钮左上顶的坐标计算，需要增加arrowPadding值
    private int arrowWidth;//用于箭头按钮占用的宽度计算当点击后一个月时的热区，还是要加上arrowPadding的值
    private PointF touchPoint = new PointF();//触摸点
    /**
     * Day of month from 1, or 0 when the shown month is not the current one.
     */
    private int selectedDay;//选择的日期
    private int lastNotifiedDay;//最后一次通知的日期
    /**
     * True after a press or move selection, so that the following release can notify the listener.
     */
    private boolean selectionChanged = false;//用于延迟触发日期改变
    private int daysInMonth;//当前日期的月有多少天
    private int firstWeekday; //第一天是星期几，从0开始
    /**
     * firstRowDays equals 7 minus firstWeekday; trailingDays is the day count of the last needed
     * row, e.g. 31 days starting on Saturday gives 1 and 2.
     */
    private int firstRowDays;//第一行有多少天
    private int trailingDays;//第末尾的行有多少天
    private int rowCount;//一共多少行
    private CalendarListener listener;
    /**
     * Holds one bit per day of the shown month, most significant bit of data[0] for day 1; null
     * means today is marked instead.
     */
    private MediaPacket timeData;//存放数据的mediaPacket
    public CCalendar(Context context) {
        this(context, null);
        this.context = context;
    }
    public CCalendar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }
    /**
     * Reads styled attributes by index, keeping the defaults shown whenever an attribute is
     * absent, then measures text heights and shows the current month.
     */
    public CCalendar(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.context = context;
        if (UbiaApplication.isChinese()){
            weekNamesEn=weekNamesZh;
        }
        // now is reassigned here and in setTimeZone.
        now = Calendar.getInstance(TimeZone.getTimeZone(timeZone)).getTime();
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, com.velbevo.ysee.R.styleable.CCalendar, defStyle, 0);
        headerBgColor = a.getColor(0, 0);
        weekBgColor = a.getColor(1, 0);
        rowBgColorEven = a.getColor(2, 0);
        rowBgColorOdd = a.getColor(3, 0);
        prevArrowRes = a.getResourceId(15, R.drawable.disclosure_arrow02);
        nextArrowRes = a.getResourceId(16, R.drawable.disclosure_arrow01);
        arrowPadding = a.getDimension(17, 20);
        titleTextColor = a.getColor(4, Color.BLACK);
        titleTextSize = a.getDimension(11, 100);
        titlePadding = a.getDimension(24, 20);
        weekTextColor = a.getColor(5, Color.BLACK);
        weekTextColorToday=a.getColor(6, Color.BLACK);
        weekTextSize = a.getDimension(12, 70);
        timelineColor =context.getResources().getColor(R.color.color_less_alarm_timeline);
        dayTextColor = a.getColor(7, Color.GRAY);
        dayTextSize = a.getDimension(13, 70);
        subTextSize = a.getDimension(14, 40);
        todayTextColor = a.getColor(18, Color.YELLOW);
        borderColor = a.getColor(21, Color.GRAY);
        // The dash interval array comes from an integer-array resource; any failure while reading
        // it falls back to a fixed four-value pattern.
        try {
            int dashPath = a.getResourceId(23, R.array.currentDay_bg_DashPath);  //边框
            int[] ints =getResources().getIntArray(dashPath);
            dashIntervals =new float[ints.length];
            for(int i=0;i<ints.length;i++){
                dashIntervals[i]= ints[i];
            }
        } catch (Exception e) {
            e.printStackTrace();
            dashIntervals =new float[]{2, 3,2, 3};
        }
        selectedBgColor = a.getColor(19, Color.YELLOW);
        markerRadius = a.getDimension(20, 20);
        markerPadding = a.getDimension(22, 5);
        titleMarginTop= a.getDimension(25, 20);
        bottomMargin= a.getDimension(26, 20);
        // Recycled before measureHeights, which needs only the plain fields copied out of the
        // array.
        a.recycle();
        measureHeights();
    }

    /**
     * Creates both paints and derives each band height from font ascent and descent at the
     * configured sizes, then resets the view to the current month; setTimeZone relies on this, so
     * calling it switches back to today's month.
     */
    private void measureHeights() {
        textPaint = new Paint();
        bgPaint = new Paint();
        textPaint.setAntiAlias(true);
        bgPaint.setAntiAlias(true);
        textPaint.setTextSize(titleTextSize);
        FontMetrics metrics = textPaint.getFontMetrics();
        // The title band is the title text height plus titlePadding above and below.
        headerHeight = metrics.descent - metrics.ascent +titlePadding*2;

        textPaint.setTextSize(weekTextSize);
        metrics = textPaint.getFontMetrics();
        weekHeight = metrics.descent - metrics.ascent;

        textPaint.setTextSize(dayTextSize);
        metrics = textPaint.getFontMetrics();
        dayTextHeight = metrics.descent - metrics.ascent;

        textPaint.setTextSize(subTextSize);
        metrics = textPaint.getFontMetrics();
        subTextHeight = metrics.descent - metrics.ascent;
        // A day row stacks the top margin, the day number, the bottom margin and the smaller
        // sub-text line.
        rowHeight = titleMarginTop +dayTextHeight+bottomMargin+ subTextHeight;
        setMonth(formatMonth(new Date()));
    }

    /**
     * The string must match the pattern formatMonth produces for the current language, otherwise
     * parseMonth returns null.
     */
    private void setMonth(String date){
        month = parseMonth(date);
        // Cleared so that the first tap in the new month always notifies, even if it picks the
        // same day number as before.
        lastNotifiedDay = 0;
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(timeZone));
        calendar.setTime(new Date());
        today = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar weekdays run 1 (Sunday) to 7, so the minus one gives 0 for Sunday, matching the
        // weekday name arrays.
        todayWeek = calendar.get(Calendar.DAY_OF_WEEK)-1;

        // Both sides are normalised to the first of the month, so equal millisecond values mean
        // the same year and month.
        Date currentMonth = parseMonth(formatMonth(new Date()));
        if(currentMonth.getTime() ==month.getTime())
        {
            isCurrentMonth = true;
            selectedDay = today;
        }
        else
        {
            isCurrentMonth = false;
            selectedDay = 0;
        }
        calendar.setTime(month);
        // firstWeekday counts leading blank cells in row one, e.g. a month starting on Wednesday
        // gives 3.
        daysInMonth = calendar.getActualMaximum(calendar.DAY_OF_MONTH);
        firstWeekday =  calendar.get(Calendar.DAY_OF_WEEK)-1;

        // Counts the rows the month really needs; with 31 days and firstRowDays 1, daysLeft falls
        // 30, 23, 16, 9, 2, giving 6 rows and trailingDays 2. A remainder of exactly 7 also ends
        // in trailingDays 7.
        rowCount = 1;
        firstRowDays = 7 - firstWeekday;
        trailingDays = 0;
        int daysLeft = daysInMonth-firstRowDays;
        while(daysLeft>7) {
            rowCount++;
            daysLeft-=7;
        }
        if(daysLeft>0) {
            rowCount++;
            trailingDays = daysLeft;
        }
        // The count is then fixed to 6, so the measured height never changes between months;
        // trailingDays still comes from the loop above.
        rowCount = 6;//固定显示6行

        AppLog.logDebugSimple(timeZone+"   日历month："+month+"   month.getTime()："+month.getTime()+"   month.getTimezoneOffset()："+month.getTimezoneOffset()+"   month.getDate()："+month.getDate());

        // Called on every month change, including the one made inside the constructor, where no
        // listener is set yet.
        if(this.listener!=null)
            this.listener.onMonthChanged(month);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //这里一定要根据测量宽高先来设置行列数和每个格的宽高，否则影响点击时的计算！！！！！
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // cellWidth must be set here before any draw or touch, since both divide by it.
        cellWidth = (width/7);
        // Height depends on rowCount and the font metrics, which is why invalidate also requests a
        // new layout.
        float Height = headerHeight + weekHeight + rowCount*rowHeight;
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                (int) Height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawTitle(canvas);
        drawWeekHeader(canvas);
        drawDays(canvas);
    }

    /**
     * Centres the month text horizontally and places the previous arrow left of it and the next
     * arrow right of it, each inset by arrowPadding.
     */
    private void drawTitle(Canvas canvas) {
        bgPaint.setColor(headerBgColor);
        canvas.drawRect(new RectF(0, 0, getWidth(), headerHeight), bgPaint);

        textPaint.setTextSize(titleTextSize);
        textPaint.setColor(titleTextColor);
        float width = textPaint.measureText(formatMonth(month));
        float x = (getWidth()-width)/2;
        FontMetrics fontMetrics = textPaint.getFontMetrics();
        // Baseline is the text top plus titlePadding, so the text sits in the band measured in
        // measureHeights.
        float y = (fontMetrics.leading - fontMetrics.ascent)+titlePadding;
        canvas.drawText(formatMonth(this.month), x, y, textPaint);
        Bitmap b = BitmapFactory.decodeResource(getResources(), prevArrowRes);
        int h = b.getHeight();
        arrowWidth = b.getWidth();
        // The hot zone for the previous arrow runs from here to the start of the month text,
        // covering the image plus arrowPadding on each side.
        prevArrowX = (int)(x-arrowPadding*2-arrowWidth);
        canvas.drawBitmap(b, prevArrowX+arrowPadding, (headerHeight-h)/2, new Paint());
        b = BitmapFactory.decodeResource(getResources(), nextArrowRes);
        // The next arrow zone starts exactly at the end of the month text; both arrows are centred
        // vertically using the height of the previous arrow image.
        nextArrowX = (int)(x + width);
        canvas.drawBitmap(b, nextArrowX+arrowPadding, (headerHeight-h)/2, new Paint());
    }

    private void drawWeekHeader(Canvas canvas) {
        bgPaint.setColor(weekBgColor);
        canvas.drawRect(new RectF(0, headerHeight, getWidth(), headerHeight+weekHeight), bgPaint);
        textPaint.setTextSize(weekTextSize);
        for(int i=0;i<weekNamesEn.length;i++)
        {
            // The weekday column of today is coloured only while the current month is shown.
            if(todayWeek==i && isCurrentMonth) {
                textPaint.setColor(weekTextColorToday);//设置本周 当前日子的颜色
            }else{
                textPaint.setColor(weekTextColor);
            }
            int width = (int)textPaint.measureText(weekNamesEn[i]);
            // Column i spans cellWidth*i to cellWidth*(i+1); the name is centred inside it.
            int x = (cellWidth*i) + (cellWidth-width)/2;
            FontMetrics fontMetrics = textPaint.getFontMetrics();
            float y = (fontMetrics.leading - fontMetrics.ascent);
            canvas.drawText(weekNamesEn[i], x, headerHeight+y, textPaint);
        }
    }

    private void drawDays(Canvas canvas) {
        // Day rows start 20 pixels below the weekday band.
        float y = headerHeight + weekHeight+20;
        for(int r=0;r<rowCount;r++) {
            // Row 0 skips firstWeekday cells; the last of the six rows draws trailingDays; rows
            // between always draw 7 days and rely on drawWeekRow skipping numbers above
            // daysInMonth.
            if(r==0) {
                drawWeekRow(canvas, y, firstRowDays, 0, firstWeekday);
            }
            else if(r == (rowCount-1)) {
                y+=rowHeight;
                drawWeekRow(canvas, y, trailingDays, firstRowDays+(r-1)*7, 0);
            }
            else {
                y+=rowHeight;
                drawWeekRow(canvas, y, 7, firstRowDays+(r-1)*7, 0);
            }
        }
    }

    /**
     * Paints the two background bands of one row, then for each cell draws an optional marker and
     * the day number; dayOffset is the count of days in earlier rows and weekOffset the number of
     * blank leading cells.
     */
    private void drawWeekRow(Canvas canvas, float y, int daysOfWeek, int dayOffset, int weekOffset) {
        // y2 separates the upper band, which holds the day number, from the lower band.
        float y2 = y+ titleMarginTop +dayTextHeight+20;
        //上半部的每日文字大小背景矩形
        bgPaint.setColor(rowBgColorEven);
        canvas.drawRect(new RectF(0, y, getWidth(), y2), bgPaint);
        bgPaint.setColor(rowBgColorOdd);
        canvas.drawRect(new RectF(0, y2, getWidth(), y2 + bottomMargin +dayTextHeight), bgPaint);
        textPaint.setTextSize(dayTextSize);
        FontMetrics fontMetrics = textPaint.getFontMetrics();
        float ty = fontMetrics.leading - fontMetrics.ascent;
        textPaint.setTextSize(subTextSize);
        // Data markers are drawn only when the packet's month-of-year equals the shown month's
        // month-of-year.
        boolean highLight = false;
        if(timeData!=null) {
            AppLog.logDebugSimple("日历：bitMapTimeData.getDate().getMonth()："+timeData.getDate().getMonth()+"   month.getMonth()："+month.getMonth());
            if (timeData.getDate().getMonth() == month.getMonth()) {
                highLight = true;
            } else {
             highLight = false;
            }
        }
        for(int i=0;i<daysOfWeek;i++) {
            int x = (weekOffset + i)*cellWidth;
            int dd = dayOffset + i +1;
            // Needed because middle rows always draw seven cells even after the month ends.
            if(dd>daysInMonth)//不能超过当前月份最大天数
                continue;
            textPaint.setTextSize(dayTextSize);
            // Each of the four checks below tests one byte covering eight days, reading (byte >>
            // (8 - position)) & 1, so day 1 uses the top bit of data[0] and day 9 the top bit of
            // data[1]; a match draws a light gray rounded square and marks the day as not normal.
            boolean normal = true;
            // 每个字节的各位标记一天是否有数据
            if(highLight&&timeData!=null&&dd-1<8&&timeData.dataLength>0&&((timeData.data[0]>>8-dd&1)==1))
            {
                textPaint.setColor(selectedBgColor);//有数据的日期
                int col=Color.argb(255,204,204,204);
                bgPaint.setColor(col);
                bgPaint.setStyle(Paint.Style.STROKE);
                bgPaint.setStyle(Paint.Style.FILL);
                bgPaint.setAntiAlias(true);
                // The square is 2*markerRadius wide, centred on the cell and on the middle of the
                // day number, with corner radius 12.
                float left = x + cellWidth / 2 - markerRadius;
                float top = y + titleMarginTop + dayTextHeight/2 - markerRadius;
                float right = x + cellWidth / 2 + markerRadius;
                float bottom = y + titleMarginTop +dayTextHeight/2+ markerRadius;
                canvas.drawRoundRect(new RectF(left, top, right, bottom), 12, 12, bgPaint);
                normal = false;
            }
            // Days 9 to 16, read from data[1] and only when dataLength exceeds 1.
            if(highLight&&timeData!=null&&(dd-1)>7&&(dd-1)<16&&timeData.dataLength>1&&((byte)(timeData.data[1]>>8-(dd-8)&1)==1))
            {
                textPaint.setColor(selectedBgColor);//有数据的日期
                int col=Color.argb(255,204,204,204);
                bgPaint.setColor(col);
                bgPaint.setStyle(Paint.Style.STROKE);
                bgPaint.setStyle(Paint.Style.FILL);
                bgPaint.setAntiAlias(true);
                float left = x + cellWidth / 2 - markerRadius;
                float top = y + titleMarginTop + dayTextHeight/2 - markerRadius;
                float right = x + cellWidth / 2 + markerRadius;
                float bottom = y + titleMarginTop +dayTextHeight/2+ markerRadius;
                canvas.drawRoundRect(new RectF(left, top, right, bottom), 12, 12, bgPaint);
                normal = false;
            }
            // Days 17 to 24, read from data[2].
            if(highLight&&timeData!=null&&(dd-1)>15&&(dd-1)<24&&timeData.dataLength>2&&((timeData.data[2]>>8-(dd-16)&1)==1))
            {
                textPaint.setColor(selectedBgColor);//有数据的日期
                int col=Color.argb(255,204,204,204);
                bgPaint.setColor(col);
                bgPaint.setStyle(Paint.Style.STROKE);
                bgPaint.setStyle(Paint.Style.FILL);
                bgPaint.setAntiAlias(true);
                float left = x + cellWidth / 2 - markerRadius;
                float top = y + titleMarginTop + dayTextHeight/2 - markerRadius;
                float right = x + cellWidth / 2 + markerRadius;
                float bottom = y + titleMarginTop +dayTextHeight/2+ markerRadius;
                canvas.drawRoundRect(new RectF(left, top, right, bottom), 12, 12, bgPaint);
                normal = false;
            }
            // Days 25 to 31, read from data[3]; the top bit of that byte is day 25.
            if(highLight&&timeData!=null&&(dd-1)>23&&(dd-1)<32&&timeData.dataLength>3&&((timeData.data[3]>>8-(dd-24)&1)==1))
            {
                textPaint.setColor(selectedBgColor);//有数据的日期
                int col=Color.argb(255,204,204,204);
                bgPaint.setColor(col);
                bgPaint.setStyle(Paint.Style.STROKE);
                bgPaint.setStyle(Paint.Style.FILL);
                bgPaint.setAntiAlias(true);
                float left = x + cellWidth / 2 - markerRadius;
                float top = y + titleMarginTop + dayTextHeight/2 - markerRadius;
                float right = x + cellWidth / 2 + markerRadius;
                float bottom = y + titleMarginTop +dayTextHeight/2+ markerRadius;
                canvas.drawRoundRect(new RectF(left, top, right, bottom), 12, 12, bgPaint);
                normal = false;
            }
            // Today gets the selectedBgColor square only when no data packet is set.
            if(timeData==null&&isCurrentMonth && today==dd)
            {
                    textPaint.setColor(todayTextColor);//当天日子背景颜色
                    bgPaint.setColor(selectedBgColor);
                    bgPaint.setStyle(Paint.Style.STROKE);
                    bgPaint.setStyle(Paint.Style.FILL);
                    bgPaint.setAntiAlias(true);
                    float left = x + cellWidth / 2 - markerRadius;
                    float top = y + titleMarginTop +dayTextHeight/2- markerRadius;
                    float right = x + cellWidth / 2 + markerRadius;
                    float bottom = y + titleMarginTop +dayTextHeight/2 + markerRadius;
                    canvas.drawRoundRect(new RectF(left, top, right, bottom), 12, 12, bgPaint);
            }
            textPaint.setColor(dayTextColor);//默认日期文字颜色
            bgPaint.setPathEffect(null);
            bgPaint.setStrokeWidth(0f);
            bgPaint.setStyle(android.graphics.Paint.Style.FILL);
            // The number is centred in its cell using its measured width.
            int dayNumberLength = (int)textPaint.measureText(dd+"");
            x = x + (cellWidth-dayNumberLength)/2;
            // month holds the first instant of the shown month, so a value after now means the
            // whole month lies in the future and every day is greyed.
            if(month.getTime() >System.currentTimeMillis())//未来的日期颜色
            {
                textPaint.setColor(Color.argb(255,204,204,204));
            }else{
                // Today and later days of the current month without a data marker are white with
                // no packet and dark with one; later days are then greyed by the dd > today check.
                if(isCurrentMonth && today==dd && normal)//当天的日期字体颜色
                {
                    if(timeData == null){
                        textPaint.setColor(Color.argb(255,255,255,255));
                    }else{
                        textPaint.setColor(Color.argb(255,44,44,44));
                    }
                    if(dd > today) {
                        textPaint.setColor(Color.argb(255, 204, 204, 204));
                    }
                }
                else if (isCurrentMonth&&today<dd&&normal)//以后天的日期字体颜色
                {
                    // With a packet, days without data use dark text, but later days are then
                    // overridden to gray.
                    if(timeData == null){
                        textPaint.setColor(Color.argb(255,255,255,255));
                    }else{
                        textPaint.setColor(Color.argb(255, 44, 44, 44));
                    }
                    if(dd > today) {
                        textPaint.setColor(Color.argb(255, 204, 204, 204));
                    }
                }else{//其他（此刻，现在）的日期字体颜色
                    // Past days, days of past months and days with a data marker use dark text.
                    textPaint.setColor(Color.argb(255, 44, 44, 44));
                }
            }

            if(dd>daysInMonth){
                canvas.drawText("  ", x, titleMarginTop +y+ty, textPaint);
            } else {
                canvas.drawText(dd+"", x, titleMarginTop +y+ty, textPaint);
            }
        }
    }

    /**
     * Pattern and zone here must stay identical to parseMonth, since setMonth depends on the round
     * trip.
     */
    private String formatMonth(Date date)
    {
        SimpleDateFormat time_format;
        if(UbiaApplication.isChinese()){
            time_format=new SimpleDateFormat("yyyy年MM月");
        }else{
            time_format=new SimpleDateFormat("yyyy-MM");
        }
        time_format.setTimeZone(TimeZone.getTimeZone(timeZone));
        return time_format.format(date);
    }

    /**
     * Returns null when the string does not match the language's pattern; the parse yields the
     * first day of that month at midnight in timeZone.
     */
    private Date parseMonth(String monthString)
    {
        Date result = null;
        try {
            SimpleDateFormat time_format;
            if(UbiaApplication.isChinese()){
                time_format=new SimpleDateFormat("yyyy年MM月");
            }else{
                time_format=new SimpleDateFormat("yyyy-MM");
            }
            time_format.setTimeZone(TimeZone.getTimeZone(timeZone));
            result = time_format.parse(monthString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Always consumes the event so the view receives the whole gesture; press and move only
     * select, while release, outside and cancel also notify.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                touchPoint.set(event.getX(), event.getY());
                handleTouch(touchPoint, false);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_CANCEL:
                touchPoint.set(event.getX(), event.getY());
                handleTouch(touchPoint, true);
                break;
            case MotionEvent.ACTION_MOVE:
                touchPoint.set(event.getX(), event.getY());
                handleTouch(touchPoint, false);
                break;
        }
        return true;
    }

    /**
     * Routes a point by band: the title band fires arrow callbacks on release, the weekday band
     * changes nothing, and anything below goes to handleDayTouch.
     */
    public void handleTouch(PointF point, boolean isSingleTap) {
        if(point.y<=headerHeight)
        {
            if(isSingleTap && this.listener!=null) {
                // The listener is only told about the arrow; the shown month changes only if the
                // caller then calls shiftMonth.
                if (point.x >= prevArrowX && point.x < prevArrowX + arrowPadding * 2 + arrowWidth)
                    this.listener.onPrevMonth();
                else if (point.x > nextArrowX && point.x < nextArrowX + arrowPadding * 2 + arrowWidth)
                    this.listener.onNextMonth();
            }
        }
        else if(point.y <= headerHeight+weekHeight)
        {
            if(isSingleTap && this.listener!=null) {
                int column = (int) point.x / cellWidth;
                float left = (point.x / cellWidth) - column;
                if (left > 0) {
                    column = column + 1;
                }
            }
        }
        else
        {
            handleDayTouch(point, isSingleTap);
        }
    }

    /**
     * Finds the 1-based row whose bottom edge is at or below the touch, then a 1-based column, and
     * converts the pair into a day number; taps on blank cells or below the grid reselect the
     * current day with notification.
     */
    private void handleDayTouch(PointF point, boolean isSingleTap)
    {
        int row = 1;
        boolean found = false;
        // Bottom edge of row 1; each loop step moves one rowHeight down.
        float offset = headerHeight+weekHeight+rowHeight;
        while(row<=rowCount) {
            if(offset>= point.y) {
                found = true;
                break;
            }
            offset +=rowHeight;
            row++;
        }
        if(found)
        {
            // Column is the ceiling of x/cellWidth: with cellWidth 100, x 250 gives 3 and x 200
            // gives 2.
            int column = (int) point.x / cellWidth;
            float left = (point.x / cellWidth) - column;
            if (left > 0) {
                column = column + 1;
            }
            // Clamped to 1..7 so edge touches still land in a cell.
            if(column<=0)
                column = 1;
            if(column>7)
                column = 7;
            if(row==1) {
                // With firstWeekday 3, columns 1 to 3 are blank and column 5 is day 2.
                if(column<=firstWeekday)
                    selectDay(selectedDay, true);
                else
                    selectDay(column-firstWeekday, isSingleTap);
            }
            else if(row == rowCount)
            {
                // The last row uses trailingDays, so in months needing fewer than six rows every
                // cell there counts as blank.
                if(column>trailingDays)
                    selectDay(selectedDay, true);
                else
                    selectDay(column+firstRowDays+(row-2)*7, isSingleTap);
            }
            else
            {
                // Row 2, column 1 with firstRowDays 4 gives day 5.
                selectDay(column+firstRowDays+(row-2)*7, isSingleTap);
            }
        }
        else
            selectDay(selectedDay, true);
    }

    /**
     * Days above daysInMonth are ignored; notifyNow is true for releases and blank-cell taps.
     */
    private void selectDay(int day, boolean notifyNow)
    {
        if(day>daysInMonth)
            return;
        selectedDay = day;
        invalidate();
        // Fires only when the previous call selected without notifying and the day differs from
        // the last reported one, so repeated releases on the same day report once.
        if(this.listener!=null&&notifyNow && selectionChanged && lastNotifiedDay != selectedDay)
        {
            lastNotifiedDay = selectedDay;

            // Produces year and month in timeZone, then appends a two-digit day, e.g. day 5 adds
            // "05".
            SimpleDateFormat DF = new SimpleDateFormat("yyyyMM");//设置日期格式
            DF.setTimeZone(TimeZone.getTimeZone(timeZone));//按当前时区格式化
            String date =DF.format(month);

            String day1 = this.selectedDay+"";
            if(this.selectedDay<10){
                day1="0"+day1;
            }
            date += day1;
            this.listener.onMonthSelected(date);
        }
        // A press or move arms the next notifying call; a notifying call disarms it.
        selectionChanged =! notifyNow;
    }

    /**
     * Every redraw also requests layout, so onMeasure recomputes cellWidth and height from the
     * current fields.
     */
    @Override
    public void invalidate() {
        requestLayout();
        super.invalidate();
    }

    /**
     * Moves the shown month by shiftby months, negative for earlier; Calendar.add carries over
     * year boundaries.
     */
    public void shiftMonth(int shiftby) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(timeZone));
        calendar.setTime(month);
        calendar.add(calendar.MONTH, shiftby);
        Date shifted = calendar.getTime();
        // Re-formatting normalises the result to the first day of the new month and fires
        // onMonthChanged.
        setMonth(formatMonth(shifted));
        invalidate();
    }

    /**
     * Switches every date calculation to the given zone; measureHeights then resets the view to
     * the current month in that zone, so onMonthChanged fires twice.
     */
    public void setTimeZone(String zoneName){
        this.timeZone = zoneName;
        now = Calendar.getInstance(TimeZone.getTimeZone(timeZone)).getTime();
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(timeZone));
        calendar.setTime(month);
        setMonth(formatMonth(calendar.getTime()));
        measureHeights();
        invalidate();
    }

    /**
     * onMonthSelected receives a yyyyMMdd string; onPrevMonth and onNextMonth only report arrow
     * taps.
     */
    public interface CalendarListener {
        void onMonthChanged(Date month);
        void onMonthSelected(String month);
        void onPrevMonth();
        void onNextMonth();
    }

    /**
     * Takes a CalendarListener, so it overloads rather than overrides View's click listener
     * setter.
     */
    public void setOnClickListener(CalendarListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the day bitmask and redraws; passing null restores the today marker.
     */
    public void setBitMapTimeData(MediaPacket bitMapTimeData) {
        this.timeData = bitMapTimeData;
        this.invalidate();
    }

}
