/*
 * Draws a horizontal row of page-indicator dots centered in the content area, one per page. The
 * dot at the 1-based currentPointIndex is painted in currentColor and the rest in the default
 * color. setPointCount and setCurrentPointIndex check their ranges and schedule a redraw. The
 * radius, padding and color setters only store the value, which shows at the next draw.
 */
package com.sw.xalbums.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 分页指示点
 */
public class PointView extends View {
    /**
     * One paint shared by every dot; onDraw changes its color before each circle.
     */
    private TextPaint mTextPaint;

    private int mDefaultColor = Color.parseColor("#cccccc");//默认
    private int currentColor = Color.parseColor("#aaaaaa");//当前页

    private int pointCount = 1;//个数  至少为  1
    private int currentPointIndex = 1;//当前位置  [1,pointCount]

    /**
     * In pixels, passed straight to drawCircle.
     */
    private int pointRadius = 5;//每个点半径

    /**
     * In pixels, measured from one dot center to the next.
     */
    private int pointPadding = 20;//点之间的距离


    public PointView(Context context) {
        super(context);
        init(null, 0);
    }

    public PointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public PointView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    /**设置个数*/
    public void setPointCount(int pointCount) {
        if (pointCount < 1) {
            throw new RuntimeException("pointCount is wrong. and pointCount:" + pointCount);
        }

        // Shrinking the count clamps the current dot: index 4 with a new count of 3 becomes 3.
        if (this.currentPointIndex > pointCount) {
            this.currentPointIndex = pointCount;
        }

        this.pointCount = pointCount;

        // postInvalidate schedules the redraw and can be called off the UI thread.
        postInvalidate();
    }
    /**获取个数*/
    public int getPointCount() {
        return pointCount;
    }
    /**当前位置*/
    public void setCurrentPointIndex(int currentPointIndex) {
        // Out-of-range values throw instead of being clamped, so callers must set the count before
        // raising the index above it.
        if (currentPointIndex < 1 || currentPointIndex > pointCount) {
            throw new RuntimeException("currentPointIndex is wrong. currentPointIndex is " + currentPointIndex + ",and pointCount is " +
                    pointCount);
        }
        this.currentPointIndex = currentPointIndex;

        postInvalidate();
    }
    /**点的半径*/
    public int getPointRadius() {
        return pointRadius;
    }
    
    /**
     * No invalidate here; the new radius shows at the next redraw.
     */
    public void setPointRadius(int pointRadius) {
        this.pointRadius = pointRadius;
    }
    /**点的间距*/
    public int getPointPadding() {
        return pointPadding;
    }

    public void setPointPadding(int pointPadding) {
        this.pointPadding = pointPadding;
    }
    /**当前位置*/
    public int getCurrentPointIndex() {
        return currentPointIndex;
    }
    /**
    * 参数初始化
    *
    * @param attrs
    * @param defStyle
    */
    private void init(AttributeSet attrs, int defStyle) {
        // Set up a default TextPaint object
        mTextPaint = new TextPaint();
        // Anti-aliasing smooths the circle edges.
        mTextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextAlign(Paint.Align.LEFT);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();

        int contentWidth = getWidth() - paddingLeft - paddingRight;
        int contentHeight = getHeight() - paddingTop - paddingBottom;
        // Center of the area inside the padding; the dots are laid out around cenX.
        int cenX = paddingLeft + contentWidth / 2;
        int cenY = paddingTop + contentHeight / 2;

        int startX;
        int startY = cenY;

        // With cenX 100 and padding 20, 4 points give startX 100 - 40 - 10 = 50, so the centers
        // fall at 70, 90, 110 and 130. 3 points give startX 100 - 20 - 20 = 60, so the centers
        // fall at 80, 100 and 120.
        if (pointCount % 2 == 0) {
            startX = cenX - pointPadding * (pointCount / 2) - pointPadding / 2;
        } else {
            startX = cenX - pointPadding * (pointCount / 2) - pointPadding;
        }

        // Dot i sits at startX + pointPadding * i, so i starts at 1 to match the 1-based
        // currentPointIndex.
        for (int i = 1; i <= pointCount; i++) {
            // Reset on every iteration, since only one dot takes currentColor.
            mTextPaint.setColor(mDefaultColor);
            if (i == currentPointIndex) {
                mTextPaint.setColor(currentColor);
            }
            canvas.drawCircle(startX + pointPadding * i, startY, pointRadius, mTextPaint);
        }
    }
    /**当前圆点的颜色*/
    public void setCurrentColor(int currentColor) {
        this.currentColor = currentColor;
    }
    
    public int getCurrentColor() {
        return currentColor;
    }
    /**默认圆点颜色*/
    public void setDefaultColor(int mDefaultColor) {
        this.mDefaultColor = mDefaultColor;
    }

    public int getDefaultColor() {
        return mDefaultColor;
    }
    
}
