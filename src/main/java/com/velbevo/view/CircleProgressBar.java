/*
 * Draws a ring progress indicator in the largest square that fits the view. It has a thin white
 * full-circle track and a thicker blue arc running clockwise from 12 o'clock in proportion to
 * progress over maxProgress. The percentage is centred as text.
 */
package com.velbevo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 环形progress
 */
public class CircleProgressBar extends View {

    private int maxProgress = 100;//最大值进度
    private int progress = 15;//当前进度
    private int trackStrokeWidth = 2;//背景宽度
    private int progressStrokeWidth = 16;//进度宽度

    RectF bounds = new RectF();
    Paint paint = new Paint();

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = this.getWidth();
        int height = this.getHeight();
        // Together these two checks set both sides to the smaller dimension; for example, 300x200
        // becomes 200x200. Drawing starts at the top-left corner, so a wide view leaves the ring
        // on the left.
        if (width > height) {
            width = height;
        }
        if (width <= height) {
            height = width;
        }

        paint.setAntiAlias(true);  // 设置画笔为抗锯齿
        paint.setColor(Color.WHITE); // 设置画笔颜色
        canvas.drawColor(Color.TRANSPARENT); // 透明背景

        //绘制白色圆圈，即进度条背景

        paint.setStrokeWidth(trackStrokeWidth); // 设置圆环的宽度
        paint.setStyle(Paint.Style.STROKE); // 设置空心
        // Insets the oval by half the progress stroke, 8 px on each side, so the 16 px arc is not
        // clipped at the edges. For a 200 px square the oval spans 8 to 192.
        bounds.left = progressStrokeWidth / 2; // 左上角x
        bounds.top = progressStrokeWidth / 2; // 左上角y
        bounds.right = width - progressStrokeWidth / 2; // 右下角x
        bounds.bottom = height - progressStrokeWidth / 2; // 右下角y
        canvas.drawArc(bounds, -90, 360, false, paint); // 绘制白色圆圈，即进度条背景


        //绘制进度
        paint.setColor(Color.rgb(87,135,182));
        paint.setStrokeWidth(progressStrokeWidth); // 设置圆环的宽度
        // The sweep is the progress fraction of 360 degrees, starting at -90 (the top). The
        // defaults, 15 of 100, give 54 degrees.
        canvas.drawArc(bounds, -90, ((float) progress / (float) maxProgress) * 360, false, paint);  // 根据进度画圆弧


        //绘制字体
        paint.setStrokeWidth(1);
        String percent = progress + "%";
        // Text size is a quarter of the side, 50 px for a 200 px side. The x position centres the
        // measured width, and the baseline sits half the text size below the centre, at 125.
        int textHeight = height / 4;

        paint.setTextSize(textHeight);
        int textWidth = (int) paint.measureText(percent, 0, percent.length());
        paint.setStyle(Paint.Style.FILL);


        canvas.drawText(percent, width / 2 - textWidth / 2, height / 2 + textHeight / 2, paint);


    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

}
