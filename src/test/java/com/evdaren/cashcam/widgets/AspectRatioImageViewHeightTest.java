/*
 * Checks that AspectRatioImageViewHeight sizes its width from the drawable's ratio at the height
 * it is given, and measures like an ordinary ImageView when it has no drawable.
 */
package com.evdaren.cashcam.widgets;

import static org.junit.Assert.*;

import android.graphics.drawable.ShapeDrawable;
import android.view.View.MeasureSpec;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AspectRatioImageViewHeightTest {
    /**
     * Width may use up to 300 px; height is fixed at 50 px.
     */
    private final int width = MeasureSpec.makeMeasureSpec(300, MeasureSpec.AT_MOST);
    private final int height = MeasureSpec.makeMeasureSpec(50, MeasureSpec.EXACTLY);

    @Test
    public void widthKeepsDrawableRatioAtGivenHeight() {
        ShapeDrawable drawable = new ShapeDrawable();
        drawable.setIntrinsicWidth(200);
        drawable.setIntrinsicHeight(100);
        AspectRatioImageViewHeight view = new AspectRatioImageViewHeight(RuntimeEnvironment.getApplication());
        view.setImageDrawable(drawable);

        view.measure(width, height);
        // A 200x100 drawable is 2:1, so a 50 px height gives a width of 100, inside the 300 limit.
        assertEquals(100, view.getMeasuredWidth());
        assertEquals(50, view.getMeasuredHeight());
    }

    @Test
    public void withoutDrawableMeasuresAsImageView() {
        AspectRatioImageViewHeight view = new AspectRatioImageViewHeight(RuntimeEnvironment.getApplication());
        ImageView plain = new ImageView(RuntimeEnvironment.getApplication());
        // Both views get the same specs, so any difference comes from the subclass.
        view.measure(width, height);
        plain.measure(width, height);
        assertEquals(plain.getMeasuredWidth(), view.getMeasuredWidth());
        assertEquals(plain.getMeasuredHeight(), view.getMeasuredHeight());
    }
}
