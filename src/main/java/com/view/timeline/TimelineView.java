/*
 * Draws a horizontally scrolling day timeline. Its full width is set in onMeasure from the screen
 * width, the zoom level in timeUnit and the number of days shown. Each draw pass paints the record
 * packet and then the alarm packet as vertical bars, one per set bit. These sit over thick major
 * ticks with hour or date labels and thin minor ticks. Bars and labels are placed relative to the
 * day start from getTheDayStartTime, which uses the year, month and day fields and the time zone
 * string. The data and event-type setters trigger a redraw; the date, zoom, day-count and time
 * zone setters do not.
 */
package com.view.timeline;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.sylato.bean.MediaPacket;
import com.sylato.util.DeviceFeatureFlags;
import com.velbevo.ysee.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class TimelineView extends View {
	/**
	 * Filled from the default display in onMeasure; the bit widths and the overall measured width
	 * scale with it.
	 */
	int screenWidth;

	int screenHeight;

	/** 主刻度之间的宽度 */
	float nodeWidthHide = 120;
	/**
	 * Starts as a fresh packet rather than null, so the record branch and the date-label branches
	 * in drawTimeline run before any data arrives.
	 */
	MediaPacket noteInfo = new MediaPacket();
	MediaPacket noteInfoAlarm = new MediaPacket();
	Context context;

	/** 刻度标签的宽度 */
	float labelWidth = 120;

	float scrollOffset = 0;

	/** 当前展示的年,月,日 */
	int currentYear, currentMonth, currentDay;

	/** 当前查看的天数 */
	private int viewDayLong = 1;


	/** 时间线相对于Timeline Layout顶部的Margin */
	private int lineMarginTop = 10;

	/** 上方线条的高度 */
	private int upperLineHeight = 20;

	/** Tick的高度 */
	private int upperTickLength = 20;
	private int lowerTickLength;

	/** 视图的宽度 */
	float viewWidth;

	/** 视图的高度 */
	int viewHeight;

	/** 密度 */
	private float density;

	/** 当前刻度单位 */
	int timeUnit = 0;

	private int noteLineHeight;

	/**
	 * Parsed with TimeZone.getTimeZone by every date helper here, so all day boundaries and labels
	 * follow this one zone; an ID it cannot understand resolves to GMT.
	 */
	String timeZone = "gmt";

	/**
	 * Number of major tick intervals that make up six hours: 36 ten-minute ticks, 6 one-hour ticks
	 * or 1 six-hour tick.
	 */
	private int hourNodeDividerNum = 1;
	/**
	 * Byte default is 0, which the record filter accepts and the alarm filter does not.
	 */
	private byte currentShowEventType;

	/**
	 * The height of 300 only holds until onDraw overwrites it with the real height.
	 */
	public TimelineView(Context context, int timeUnit) {
		super(context);
		this.context = context;
		this.timeUnit = timeUnit;
		this.viewHeight = 300;
		if (timeUnit == 0) {
			this.hourNodeDividerNum = 36;
		} else if (timeUnit == 1) {
			this.hourNodeDividerNum = 6;
		} else {
			this.hourNodeDividerNum = 1;
		}
	}

	public int getSCREEN_SHOW_HOURNODE_DIVIDER_NUM() {
		return hourNodeDividerNum;
	}

	public int getViewDayLong() {
		return viewDayLong;
	}

	/**
	 * Zero or negative counts become 1. No relayout is requested, so the width changes only on the
	 * next measure pass.
	 */
	public void setViewDayLong(int viewDayLong) {
		if (viewDayLong <= 0) {
			viewDayLong = 1;
		}
		this.viewDayLong = viewDayLong;
	}

	public int getCurrentMonth() {
		return currentMonth;
	}

	/**
	 * Only stores the field; as with the year and day setters, nothing is redrawn until the next
	 * draw or query.
	 */
	public void setCurrentMonth(int currentMonth) {
		this.currentMonth = currentMonth;
		String timeStr = String.format("%d-%d-%d 00:00:00", this.currentYear, this.currentMonth, this.currentDay);
		long startTime = parseTime(timeStr) / 1000;
	}

	public int getCurrentDay() {
		return currentDay;
	}

	public void setCurrentDay(int currentDay) {
		this.currentDay = currentDay;
		String timeStr = String.format("%d-%d-%d 00:00:00", this.currentYear, this.currentMonth, this.currentDay);
		long startTime = parseTime(timeStr) / 1000;
	}

	public int getCurrentYear() {
		return currentYear;
	}

	public void setCurrentYear(int currentYear) {
		this.currentYear = currentYear;
		String timeStr = String.format("%d-%d-%d 00:00:00", this.currentYear, this.currentMonth, this.currentDay);
		long startTime = parseTime(timeStr) / 1000;
	}

	public int getTimeUnit() {
		return timeUnit;
	}

	/**
	 * Takes effect on the next measure pass, which recomputes hourNodeDividerNum and the width;
	 * the caller must trigger that pass.
	 */
	public void setTimeUnit(int timeUnit) {
		this.timeUnit = timeUnit;
	}

	public float getNodeWidthHide() {
		return nodeWidthHide;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// 获取屏幕相关
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();

		wm.getDefaultDisplay().getMetrics(metrics);
		int width = wm.getDefaultDisplay().getWidth(); // 屏幕宽度
		screenWidth =width;
		screenHeight = wm.getDefaultDisplay().getHeight();
		// Four major intervals fill one screen, and each is split into five minor intervals by
		// labelWidth.
		nodeWidthHide = screenWidth / 4.0f;
		labelWidth = nodeWidthHide / 5.0f;

		// Repeated from the constructor so a unit changed through setTimeUnit gets a matching
		// divider.
		if (timeUnit == 0){
			this.hourNodeDividerNum = 36;
		} else if (timeUnit == 1) {
			this.hourNodeDividerNum = 6;
		} else {
			this.hourNodeDividerNum = 1;
		}

		if (timeUnit == 0||timeUnit == 1){
			// 24n+6 and 24n+24 are both multiples of 6, so the integer division is exact. For one
			// day at unit 0: 30/6/4 × 36 = 45 screen widths, i.e. 30 hours at 40 minutes per
			// screen. For unit 2: 48/6/4 × 1 = 2 screens.
			setMeasuredDimension((int) ((viewDayLong * 24 + 6) / 6 / 4.0f * hourNodeDividerNum * screenWidth), heightMeasureSpec);
		}else {
			setMeasuredDimension((int) ((viewDayLong * 24 + 24) / 6 / 4.0f * hourNodeDividerNum * screenWidth), heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// Taken here because onDraw uses it for text size and margins, and layout runs before
		// drawing.
		density = getContext().getResources().getDisplayMetrics().density;
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// The measured size can be many screens wide, so tick counts are derived from this width
		// rather than from the screen.
		viewWidth = getWidth();
		viewHeight = getHeight();
		drawTimeline(canvas);
	}

	private void drawTimeline(Canvas canvas) {

		// Tick lengths scale with the view height: a quarter for major ticks and a sixth for minor
		// ticks and the bottom gap of event bars.
		noteLineHeight = viewHeight * 5 / 7;
		upperLineHeight = viewHeight * 2 / 7;

		upperTickLength = (int) (viewHeight / 4.0f);
		lowerTickLength = (int) (viewHeight / 6.0f);

		/** 刻度线的画笔 */
		Paint linePaint = new Paint();
		linePaint.setStrokeWidth(2);
		if (DeviceFeatureFlags.isModel40()) {
			linePaint.setColor(context.getResources().getColor(R.color.bg5));
		} else {
			linePaint.setColor(context.getResources().getColor(R.color.color_less_text_timeline));
		}
		/** 刻度线的数目 */
		float lineNum = viewWidth / nodeWidthHide;

		/** 小时的时间格式 */
		TextPaint textPaint_hour = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		textPaint_hour.setTextSize(12 * density);
		if (DeviceFeatureFlags.isModel40()) {
			textPaint_hour.setColor(context.getResources().getColor(R.color.bg5));
		} else {
			textPaint_hour.setColor(context.getResources().getColor(R.color.color_less_text_timeline));
		}
		/** 日期的格式 */
		TextPaint textPaint_date = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		textPaint_date.setTextSize(12 * density);
		textPaint_date.setColor(Color.rgb(255, 125, 0));
		// Day start in seconds, already shifted back by extra days when viewDayLong exceeds 1;
		// date labels are computed from it.
		int today_starttime = getTheDayStartTime();

		Paint noteLinePaint = new Paint();
		noteLinePaint.setStrokeWidth(2);
		if (DeviceFeatureFlags.isModel40()) {
			noteLinePaint.setColor(context.getResources().getColor(R.color.skin_text_color));
		} else {
			noteLinePaint.setColor(context.getResources().getColor(R.color.color_less_blue_timeline));
		}

		/** 画record点 */
		if (noteInfo != null && (currentShowEventType == -1 || currentShowEventType == 2 || currentShowEventType == 0)) {
			// Reached only when the filter is -1, 2 or 0. One bit stands for one minute counted
			// from the packet timestamp, and bytes are read most significant bit first.
			int note_year = noteInfo.timestamp;
			int seconds = getTheDayStartTime() - note_year;
			int minutes;
			int startByte = 0;
			int startIndex = 0;
			// Skips the minutes before the day start. A packet starting 100 minutes earlier gives
			// 6000 seconds and 100 minutes, so it begins at byte 12, bit 4. A packet at or after
			// the day start is drawn from the day-start position without a shift.
			if (seconds > 0) {
				minutes = seconds / 60;
				startByte = minutes / 8;
				startIndex = minutes % 8;
			}
			// One bit spans one minute of screen: units 0 and 1 fit 40 and 240 minutes per screen.
			// Unit 2 fits 1440 minutes per screen, so its width covers eight minutes, one whole
			// byte.
			float eachBitWidth = 0;
			if (timeUnit == 0) {
				eachBitWidth = screenWidth / 40.0f;
			} else if (timeUnit == 1) {
				eachBitWidth = screenWidth / 240.0f;
			} else {
				eachBitWidth = screenWidth/(8.0f*180.0f)*8.0f;
			}
			noteLinePaint.setStrokeWidth(eachBitWidth);
			boolean firstByte = true;

			for (int i = startByte; i < noteInfo.dataLength; i++) {

				if (timeUnit != 2) {
					int j = 0;
					// Only the first byte starts mid-byte at startIndex; all later bytes are read
					// from bit 0.
					if (firstByte) {
						j = startIndex;
						firstByte = false;
					}
					for (; j < 8; j++) {
						if (((noteInfo.data[i] >> (7 - j)) & 0x1) == 1) {
							if (timeUnit == 0) {
								// The day start sits at major tick 18 (three hours of ten-minute
								// ticks after 21:00). In the 100-minute example, byte 12 bit 4
								// gives (0+5)w − 4w = w, so each bar sits at the end of its minute
								// slot.
								float nodeX = getNodeWidthHide() * 6 / 2 * 6 + ((i - startByte) * 8.0f + (j + 1)) * eachBitWidth - startIndex * eachBitWidth; // (个数*单位bit长度+1bit的位置*单位bit长度)-(第一个byte开始的位置)
								float startY;
								float endY;
								// On isModel40 devices bars stop at half height instead of above
								// the lower ticks and labels.
								if (DeviceFeatureFlags.isModel40()) {
									startY = lineMarginTop * density;
									endY = viewHeight / 2;
								}else {
									startY = lineMarginTop * density;
									endY = viewHeight - getPaddingBottom() - lowerTickLength - lineMarginTop * density;
								}
								canvas.drawLine(nodeX, startY, nodeX, endY, noteLinePaint);
							} else if (timeUnit == 1) {
								// The day start is major tick 3, three one-hour ticks after the
								// 21:00 tick.
								float nodeX = getNodeWidthHide() * 3 + ((i - startByte) * 8.0f + (j + 1)) * eachBitWidth - startIndex * eachBitWidth;
								float startY;
								float endY;
								if (DeviceFeatureFlags.isModel40()) {
									startY = lineMarginTop * density;
									endY = viewHeight / 2;
								}else{
									startY = lineMarginTop * density;
									endY = viewHeight - getPaddingBottom() - lowerTickLength
											- lineMarginTop * density ;
								}
								canvas.drawLine(nodeX, startY, nodeX, endY, noteLinePaint);
							}
						}
					}
				} else {
					// At this zoom any nonzero byte becomes one eight-minute-wide bar, placed two
					// six-hour ticks in, at the 00:00 tick.
					if (noteInfo.data[i] != 0) {
						float nodeX = getNodeWidthHide() * 2 + (i - startByte) * eachBitWidth;
						float startY;
						float endY;
						if (DeviceFeatureFlags.isModel40()) {
							startY = lineMarginTop * density;
							endY = viewHeight / 2;
						}else {
							startY = lineMarginTop * density;
							endY = viewHeight - getPaddingBottom() - lowerTickLength - lineMarginTop * density;
						}

						canvas.drawLine(nodeX, startY, nodeX, endY, noteLinePaint);
					}
				}
			}
		}

		/** 画alarm点 */
		Paint alarmLinePaint = new Paint();
		alarmLinePaint.setStrokeWidth(2);
		alarmLinePaint.setColor(context.getResources().getColor(R.color.color_less_alarm_timeline));

		/** 画alarm点 */
		if (noteInfoAlarm != null
				&& (currentShowEventType == -1 || currentShowEventType == 13)) {
			// Same layout as the records, but drawn only when the filter is -1 or 13, in the alarm
			// colour and over the record bars.
			int note_year = noteInfoAlarm.timestamp;
			int seconds = getTheDayStartTime() - note_year;
			int minutes;
			int startByte = 0;
			int startIndex = 0;
			if (seconds > 0) {
				minutes = seconds / 60;
				startByte = minutes / 8;
				startIndex = minutes % 8;
			}
			float eachBitWidth = 0;
			if (timeUnit == 0) {
				eachBitWidth = screenWidth / 40.0f;
			} else if (timeUnit == 1) {
				eachBitWidth = screenWidth / 240.0f;
			} else {
				eachBitWidth = screenWidth/(8.0f*180.0f)*8.0f;
			}
			alarmLinePaint.setStrokeWidth(eachBitWidth);
			boolean firstByte = true;

			for (int i = startByte; i < noteInfoAlarm.dataLength; i++) {
				if (timeUnit != 2) {
					int j = 0;
					if (firstByte) {
						j = startIndex;
						firstByte = false;
					}
					for (; j < 8; j++) {
						if (((noteInfoAlarm.data[i] >> (7 - j)) & 0x1) == 1) {
							if (timeUnit == 0) {
								float nodeX = getNodeWidthHide() * 6 / 2 * 6 + ((i - startByte) * 8.0f + (j + 1)) * eachBitWidth - startIndex * eachBitWidth; // (个数*单位bit长度+1bit的位置*单位bit长度)-(第一个byte开始的位置)
								float startY;
								float endY;
								// Unlike the other cases, this bar starts at the very top of the
								// view.
								if (DeviceFeatureFlags.isModel40()) {
									endY = viewHeight / 2 ;
									startY = 0;
								}else {
									startY = lineMarginTop * density;
									endY = viewHeight - getPaddingBottom() - lowerTickLength - lineMarginTop * density;
								}
								canvas.drawLine(nodeX, startY, nodeX, endY, alarmLinePaint);
							} else if (timeUnit == 1) {
								float nodeX = getNodeWidthHide() * 3 + ((i - startByte) * 8.0f + (j + 1)) * eachBitWidth - startIndex * eachBitWidth;
								float startY;
								float endY;
								if (DeviceFeatureFlags.isModel40()) {
									startY = lineMarginTop * density;
									endY = viewHeight / 2;
								}else {
									startY = lineMarginTop * density;
									endY = viewHeight - getPaddingBottom() - lowerTickLength - lineMarginTop * density;
								}
								canvas.drawLine(nodeX, startY, nodeX, endY, alarmLinePaint);
							}
						}
					}
				} else {
					if (noteInfoAlarm.data[i] != 0) {
						float nodeX = getNodeWidthHide() * 2 + (i - startByte) * eachBitWidth;
						float startY;
						float endY;
						if (DeviceFeatureFlags.isModel40()) {
							startY = lineMarginTop * density;
							endY = viewHeight / 2;
						}else {
							startY = lineMarginTop * density;
							endY = viewHeight - getPaddingBottom() - lowerTickLength - lineMarginTop * density;
						}
						canvas.drawLine(nodeX, startY, nodeX, endY, alarmLinePaint);
					}
				}
			}
		}

		/** 画粗的刻度线和下面对应的日期或者小时 */
		for (int i = 0; i < lineNum; i++) {
			// Each major tick is drawn twice, hanging from the top and rising from the bottom, so
			// the bar area between them stays open.
			canvas.drawLine(nodeWidthHide * i, 0, nodeWidthHide * i, getPaddingTop() + upperTickLength - 5 * density, linePaint);
			canvas.drawLine(nodeWidthHide * i, viewHeight, nodeWidthHide * i, viewHeight - (getPaddingTop() + upperTickLength - 5 * density),
					linePaint);

			// Text baseline just above the lower ticks; labels are shifted left by half a minor
			// interval so they sit near their tick.
			float vertices = viewHeight - getPaddingBottom() - lowerTickLength - 2 * density;

			if (timeUnit == 0) {
				if (noteInfo != null) {
					// Labels start at 21:00 of the previous day and advance ten minutes per tick.
					// At i = 18, hours = 24 and the remainder is 0, so that tick shows a date
					// instead of a time.
					int hours = 21 + i / 6;
					int standard_time = hours % 24 * 3600 + i * 600 % 3600;
					if (standard_time % 86400 == 0) {
						// hours × 3600 − 86400 turns the tick into an offset from the day start.
						// At i = 18 this gives the start itself; at i = 162 (hours 48) it gives
						// the next day.
						long second = ((long) (today_starttime + hours * 3600 - 86400));
						String date = formatDate(second);
						canvas.drawText(date, nodeWidthHide * i - labelWidth / 2, vertices, textPaint_date);
					} else {
						String time = formatSeconds(standard_time);
						canvas.drawText(time, nodeWidthHide * i - labelWidth / 2, vertices, textPaint_hour);
					}
				} else {
							// Without a packet, the midnight ticks show 00:00 rather than a date.
							String time = formatSeconds((21 + i / 6) % 24 * 3600 + i * 600 % 3600);
							canvas.drawText(time, nodeWidthHide * i - labelWidth / 2, vertices, textPaint_hour);
				}
			} else if (timeUnit == 1) {
				if (noteInfo != null) {
					// One hour per tick from 21:00, so i = 3 reaches midnight.
					int hours = 21 + i;
					int standard_time = hours % 24 * 3600;
					if (standard_time % 86400 == 0) {
						long second = ((long) (today_starttime + (hours) * 3600 - 86400));
						String date = formatDate(second);
						canvas.drawText(date, nodeWidthHide * i - labelWidth / 2, vertices, textPaint_date);
					} else {
						String time = formatSeconds(standard_time);
						canvas.drawText(time, nodeWidthHide * i - labelWidth / 2, vertices, textPaint_hour);
					}
				} else {
							String time = formatSeconds((21 + i)% 24 * 3600);
							canvas.drawText(time, nodeWidthHide * i - labelWidth / 2, vertices, textPaint_hour);
				}
			} else {
				if (noteInfo != null) {
					// Six hours per tick from 12:00, so i = 2 and i = 6 fall on midnights and show
					// dates.
					int hours = 12 + i * 6 ;
					int standard_time = hours % 24 * 3600;
					if (standard_time % 86400 == 0) {
						long second = ((long) (today_starttime + hours * 3600 - 86400));
						String date = formatDate(second);
						Log.d("", "second =" + date);
						canvas.drawText(date, nodeWidthHide * i - labelWidth / 2, vertices, textPaint_date);
					} else {
						String time = formatSeconds(standard_time);
						canvas.drawText(time, nodeWidthHide * i - labelWidth / 2, vertices, textPaint_hour);
					}
				} else {
							String time = formatSeconds((12 + i * 6 )%24 *3600);
							canvas.drawText(time, nodeWidthHide * i - labelWidth / 2, vertices, textPaint_hour);
				}
			}
		}
		linePaint.setStrokeWidth(1);
		/** 画细的刻度线 */
		lineNum = viewWidth / labelWidth;
		// Minor ticks every fifth of a major interval; every fifth one overlaps a major tick,
		// drawn over it at width 1.
		for (int i = 0; i < lineNum; i++) {

			canvas.drawLine(labelWidth * i, 0, labelWidth * i, getPaddingTop() + lowerTickLength - 5 * density, linePaint);
			canvas.drawLine(labelWidth * i, viewHeight, labelWidth * i, viewHeight - (getPaddingTop() + lowerTickLength - 5 * density), linePaint);
		}
	}


	/**
	 * 获取当日的结束时间，用来查询内容
	 */
	public int getTheDayEndTime() {

		// A zero year means no date was set yet, so today's date in timeZone is stored as a side
		// effect before use.
		if (currentYear == 0) {
			// 此处应该是默认当前的日期
			Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(timeZone));
			currentYear = calendar.get(Calendar.YEAR);
			// Calendar months are zero-based, while the date string below needs 1 to 12.
			currentMonth = calendar.get(Calendar.MONTH) + 1;
			currentDay = calendar.get(Calendar.DAY_OF_MONTH);
		}
		String timeStr = String.format("%d-%d-%d 23:59:59", this.currentYear, this.currentMonth, this.currentDay);
		long endTime = (parseTime(timeStr)) / 1000;

		return (int) endTime;
	}

	/**
	 * 获取当日的开始时间，用来查询内容
	 */
	public int getTheDayStartTime() {

		if (currentYear == 0) {
			// 此处应该是默认当前的日期
			Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(timeZone));
			calendar.setTimeInMillis(System.currentTimeMillis());
			currentYear = calendar.get(Calendar.YEAR);
			currentMonth = calendar.get(Calendar.MONTH) + 1;
			currentDay = calendar.get(Calendar.DAY_OF_MONTH);
		}

		// With viewDayLong = 3 the start moves back 2 × 86400 seconds, matching the wider layout
		// from onMeasure.
		int offset = (viewDayLong  - 1) * 24 * 3600;

		// The numbers are not zero-padded. SimpleDateFormat parsing still reads them, because
		// dashes separate the fields.
		String timeStr = String.format("%d-%d-%d 00:00:00", this.currentYear, this.currentMonth, this.currentDay);
		long startTime = (parseTime(timeStr)) / 1000 - offset;
		return (int) startTime;
	}

	/**
	 * 把年月日时分秒的字符串解析成毫秒时间戳，解析失败返回0
	 */
	public long parseTime(String strTime) {
		// Stays 0 if parsing throws, because the exception is swallowed.
		long lFreeTime = 0;
		try {

			String formatTime = "yyyy-MM-dd HH:mm:ss";
			SimpleDateFormat sdfTime = new SimpleDateFormat(formatTime);

			// Without this zone, parsing would use the device default and day boundaries would
			// disagree with the labels.
			sdfTime.setTimeZone(TimeZone.getTimeZone(timeZone));

			// 把String类型的时间，转为Date类型的时间
			Date dateToTime = sdfTime.parse(strTime);
			long end = dateToTime.getTime();
			lFreeTime = end;
		} catch (Exception e) {
		}
		return lFreeTime;
	}

	/**
	 * Returns only hours and minutes; seconds are worked out but not included. Examples: 600 →
	 * "00:10", 7800 → "02:10", and 90000 → "01:00" because hours wrap modulo 24.
	 */
	public static String formatSeconds(int seconds) {
		int hour;
		int minute;
		int second = 0;
		int yushu = seconds % 3600;
		if (seconds >= 3600) {
			hour = seconds / 3600 % 24;// 小时部分
			if (yushu != 0) {
				if (yushu > 60) {// 大于一分钟
					minute = yushu / 60;// 分钟部分
					int rest = yushu % 60;// 秒针部分
					if (rest != 0) {
						second = rest;
					}
				} else {// 小于1分钟
					second = yushu;
					minute = 0;
				}
			} else {
				minute = 0;
			}
		} else{// 小于一个小时
			minute = seconds / 60;
			int rest = seconds % 60;
			if (rest != 0) {
				second = rest;
			}
			hour = 0;
		}
		String hourStr = hour < 10 ? "0" + hour : "" + hour;
		String minuteStr = minute < 10 ? "0" + minute : "" + minute;
		if (second < 10) {
			String secondStr = "0" + second;
		} else {
			String secondStr = "" + second;
		}
		return hourStr + ":" + minuteStr;

	}

	/**
	 * postInvalidate lets packets be delivered from a non-UI thread.
	 */
	public void setNoteInfoData(MediaPacket noteInfo) {
		this.noteInfo = noteInfo;
		postInvalidate();
	}

	public void setNoteInfoAlarmData(MediaPacket noteInfoAlarm) {
		this.noteInfoAlarm = noteInfoAlarm;
		postInvalidate();
	}

	// 格式化日期
	public String formatDate(long second) {
		String date = null;
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(timeZone));

		// Takes seconds since the epoch, while Calendar works in milliseconds.
		calendar.setTimeInMillis(second * 1000);
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd");
		simpleDateFormat.setTimeZone(TimeZone.getTimeZone(timeZone));
		date = simpleDateFormat.format(calendar.getTime());

		return date;
	}

	/**
	 * Neither redraws nor changes viewDayLong; callers must invalidate to show the new day.
	 */
	public void resetToToday() {
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(timeZone));
		calendar.setTimeInMillis(System.currentTimeMillis());
		currentYear = calendar.get(Calendar.YEAR);
		currentMonth = calendar.get(Calendar.MONTH) + 1;
		currentDay = calendar.get(Calendar.DAY_OF_MONTH);
	}

	public void setCurrentShowEventType(byte eventFileType) {
		currentShowEventType = eventFileType;
		// invalidate must be called on the UI thread, unlike the packet setters.
		invalidate();
	}

	/**
	 * Shares the field with setTimezone; neither redraws, so labels keep the old zone until the
	 * next draw.
	 */
	public void setTimeZone(String timeZone) {

		this.timeZone = timeZone;

	}

	public static int getShowHidehourTime() {
		return 6;
	}
	public String getTimezone(){
		return timeZone;
	}

	public void setTimezone(String timezone){
		timeZone = timezone;
	}
}
