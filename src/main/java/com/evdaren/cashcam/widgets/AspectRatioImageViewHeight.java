/*
 * Sizes an ImageView from its height: it keeps the measured height and sets the width so the
 * drawable's intrinsic aspect ratio is preserved, falling back to normal measuring when no
 * drawable is set.
 */
package com.evdaren.cashcam.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AspectRatioImageViewHeight extends ImageView{
    public AspectRatioImageViewHeight(Context context) {
        super(context);
    }

    public AspectRatioImageViewHeight(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AspectRatioImageViewHeight(Context context,
                                      AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Get the drawable (could also get the bitmap behind the drawable and getWidth/getHeight)
        Drawable d = getDrawable();

        if(d!=null){
            // Get overall available width
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            float drawableHeight = d.getIntrinsicHeight();
            float drawableWidth = d.getIntrinsicWidth();
            float ratio = drawableWidth / drawableHeight;
            // The width spec does not affect the result; for example, a 300 px height and a 400 by
            // 200 drawable give ratio 2 and a width of 600.
            int setWidth = (int) (height * ratio);
            setMeasuredDimension(setWidth, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
