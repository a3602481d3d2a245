/*
 * A FrameLayout that draws three concentric stroked circles behind its children, centred in the
 * view. The stroke width, colour and the three radii are read once in init from dimension
 * resources and a fixed colour. onDraw then uses the current measured size to find the centre.
 */
package com.zalleren.shortvideo.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.zalleren.shortvideo.R;

public class NearbyView extends FrameLayout {
    private Paint paint;
    private int measuredWidth;
    private int measuredHeight;
    private float innerRadius;
    private float middleRadius;
    private float outerRadius;

    public NearbyView(@NonNull Context context) {
        super(context);
        init();
    }

    public NearbyView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NearbyView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // A ViewGroup skips onDraw by default. Clearing this flag is what lets the circles be
        // drawn.
        setWillNotDraw(false);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(getResources().getDimension(R.dimen.x1));
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.parseColor("#CC979797"));
        innerRadius = getResources().getDimension(R.dimen.x288);
        middleRadius = getResources().getDimension(R.dimen.x468);
        outerRadius = getResources().getDimension(R.dimen.x648);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The centre uses integer halves of the measured size, so a 1080 x 1921 view centres at
        // (540, 960). Radii larger than half the view extend past its edges.
        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();
        canvas.drawCircle(measuredWidth / 2, measuredHeight / 2, innerRadius, paint);
        canvas.drawCircle(measuredWidth / 2, measuredHeight / 2, middleRadius, paint);
        canvas.drawCircle(measuredWidth / 2, measuredHeight / 2, outerRadius, paint);
    }
}
