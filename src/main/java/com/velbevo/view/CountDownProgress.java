/*
 * Draws a countdown ring: a background circle of the configured radius, a round-capped progress
 * arc from the top, a dot riding the arc's end point, and the remaining seconds centred as text.
 * Every setting, every paint and the displayed state are held in static fields, so all instances
 * share them. XML attributes read in the constructor overwrite these fields, and onDraw rebuilds
 * the paints from them on each frame. onMeasure sizes the view from the radius when the parent
 * does not fix the size.
 */
package com.velbevo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.velbevo.ysee.R;

/**
 * 倒计时圆环进度
 */
public class CountDownProgress extends View {

    /**
     * Static defaults. Each constructor call that supplies the matching attribute replaces the
     * value for every instance of this view.
     */
    private static int circleColor = 0xFF0000FF;//圆环颜色
    private static int backgroundColor = 0xFFFFFFFF;//背景颜色
    private static int backgroundStrokeWidth = 8;//背景圆拱宽度
    private static int radius = 200;//半径
    private static int progressColor = 0xFFFF0000;//进度颜色
    private static int progressStrokeWidth = 4;//进度圆拱宽度
    private static int dotColor = 0xFF000000;//小球中心颜色
    private static int dotStrokeColor = 0xFFFFFFFF;//小球描边颜色
    private static float dotStrokeWidth = 8;//小球描边宽度
    private static float dotRadius = 30;//小球半径
    private static int textColor = 0xFF000000;//文字颜色
    private static float textSize = 30;//文字大小


    private static Paint backgroundPaint;
    private static Paint progressPaint;
    private static Paint dotStrokePaint;
    private static Paint dotPaint;
    private static Paint textPaint;
    private static int startAngle = -90;
    private static float progressFraction;
    private static String timeText = "";
    private static long countdownTime;


    public CountDownProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Styled attributes are read only in this constructor. Inflation from XML uses the
     * two-argument one, which delegates here.
     */
    public CountDownProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.CountDownProgress);
        int indexCount = typedArray.getIndexCount();
        // getIndexCount and getIndex visit only the attributes actually given, so unset ones keep
        // their current static values instead of being reset.
        for (int i = 0; i < indexCount; i++) {
            int index = typedArray.getIndex(i);
            switch (index) {
                case R.styleable.CountDownProgress_circle_color:
                    circleColor = typedArray.getColor(index, circleColor);
                    break;
                case R.styleable.CountDownProgress_background_color:
                    backgroundColor = typedArray.getColor(index, backgroundColor);
                    break;
                case R.styleable.CountDownProgress_background_stroke_width:
                    // Dimensions are converted to pixels and truncated to whole pixels. The float
                    // fields dotStrokeWidth, dotRadius and textSize are truncated the same way.
                    backgroundStrokeWidth = (int) typedArray.getDimension(index, backgroundStrokeWidth);
                    break;
                case R.styleable.CountDownProgress_radius:
                    radius = (int) typedArray.getDimension(index, radius);
                    break;
                case R.styleable.CountDownProgress_progress_color:
                    progressColor = typedArray.getColor(index, progressColor);
                    break;
                case R.styleable.CountDownProgress_progress_stroke_width:
                    progressStrokeWidth = (int) typedArray.getDimension(index, progressStrokeWidth);
                    break;
                case R.styleable.CountDownProgress_dot_color:
                    dotColor = typedArray.getColor(index, dotColor);
                    break;
                case R.styleable.CountDownProgress_dot_stroke_color:
                    dotStrokeColor = typedArray.getColor(index, dotStrokeColor);
                    break;
                case R.styleable.CountDownProgress_dot_stroke_width:
                    dotStrokeWidth = (int) typedArray.getDimension(index, dotStrokeWidth);
                    break;
                case R.styleable.CountDownProgress_dot_radius:
                    dotRadius = (int) typedArray.getDimension(index, dotRadius);
                    break;
                case R.styleable.CountDownProgress_text_color:
                    textColor = typedArray.getColor(index, textColor);
                    break;
                case R.styleable.CountDownProgress_text_size:
                    textSize = (int) typedArray.getDimension(index, textSize);
                    break;
            }
        }
        // Returns the TypedArray to the framework's pool; it must not be read afterwards.
        typedArray.recycle();
    }

    /**
     * Builds fresh paints from the current static values. Because onDraw calls this on every
     * frame, any change to those values shows on the next draw.
     */
    private void initPaints() {
        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);//抗锯齿
        backgroundPaint.setDither(true);//防抖动
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(backgroundStrokeWidth);
        backgroundPaint.setColor(backgroundColor);

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);//抗锯齿
        progressPaint.setDither(true);//防抖动
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(progressStrokeWidth);
        progressPaint.setColor(progressColor);
        // The round cap gives the progress arc rounded ends.
        progressPaint.setStrokeCap(Paint.Cap.ROUND);

        dotStrokePaint = new Paint();
        dotStrokePaint.setAntiAlias(true);//抗锯齿
        dotStrokePaint.setDither(true);//防抖动
        dotStrokePaint.setStyle(Paint.Style.STROKE);
        dotStrokePaint.setStrokeWidth(dotStrokeWidth);
        dotStrokePaint.setColor(dotStrokeColor);

        dotPaint = new Paint();
        dotPaint.setAntiAlias(true);//抗锯齿
        dotPaint.setDither(true);//防抖动
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setColor(dotColor);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);//抗锯齿
        textPaint.setDither(true);//防抖动
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        initPaints();
        canvas.save();
        // Shifts the origin to the padded content corner, so the circle is centred at (radius,
        // radius); restore undoes the shift.
        canvas.translate(getPaddingLeft(), getPaddingTop());
        canvas.drawCircle(radius, radius, radius, backgroundPaint);
        canvas.drawArc(new RectF(0, 0, radius * 2, radius * 2), startAngle, progressFraction * 360, false, progressPaint);
        // timeText stays empty until setCountdownTime is called, so nothing is shown before then.
        float textWidth = textPaint.measureText(timeText);
        // Ascent is negative, so this is the offset from the baseline to the glyphs' vertical
        // middle. For example, ascent -28 and descent 7 give -10.5, which puts the baseline 10.5
        // px below the centre.
        float target = (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(timeText, radius - textWidth / 2, radius - target, textPaint);

        // Converts the swept fraction to radians; 0 gives the top point of the circle.
        double angle = (float) Math.abs(progressFraction * 360 * Math.PI / 180);
        // Gives the point on the circle measured clockwise from the top: x = r + r sin(a) and y =
        // r - r cos(a). With radius 200, a quarter sweep gives (400, 200), the rightmost point.
        float dotX = (float) Math.abs(Math.sin(angle) * radius + radius);
        float dotY = (float) Math.abs(radius - Math.cos(angle) * radius);
        // The dot is a stroked ring of dotRadius with a filled circle of dotRadius minus
        // dotStrokeWidth inside it. The defaults, 30 and 8, leave a 22 px fill, while the stroke,
        // centred on its path, spans 26 to 34 px.
        canvas.drawCircle(dotX,dotY,dotRadius,dotStrokePaint);
        canvas.drawCircle(dotX,dotY,dotRadius-dotStrokeWidth,dotPaint);

        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // The wider stroke is added once to the diameter; the defaults give 2*200 + 8 = 408 px
        // plus padding.
        int max = Math.max(backgroundStrokeWidth, progressStrokeWidth);

        // Only AT_MOST and UNSPECIFIED specs are replaced. An exact size from the parent is kept
        // even if it is smaller than the ring.
        if (widthMode != MeasureSpec.EXACTLY) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(getPaddingLeft() + radius * 2 + max + getPaddingRight(), MeasureSpec.EXACTLY);
        }
        if (heightMode != MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(getPaddingTop() + radius * 2 + max + getPaddingBottom(), MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setCountdownTime(long countdownTime) {
        this.countdownTime = countdownTime;
        // Converts milliseconds to whole seconds with truncation; for example, 5999 becomes 5
        // followed by the seconds mark. The new text appears on the next draw.
        timeText = countdownTime/1000 + "″";
    }


}
