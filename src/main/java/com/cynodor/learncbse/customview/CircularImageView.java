/*
 * Clips each draw of the image to a circle centred in the view whose diameter is the shorter side.
 * For example, a 200 by 100 view gives radius min(200, 100) / 2 = 50 at centre (100, 50), and the
 * image is not drawn outside it.
 */
package com.cynodor.learncbse.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * An ImageView that shows its picture cut to the largest circle that fits the view.
 */
public class CircularImageView extends AppCompatImageView {

    private final Path mClipPath = new Path();

    public CircularImageView(Context context) {
        super(context);
    }

    public CircularImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        mClipPath.reset();
        mClipPath.addCircle(getWidth() / 2f, getHeight() / 2f, radius, Path.Direction.CW);
        // save and restore bracket the clip, so it does not stay on the canvas for whatever is
        // drawn after this view's image.
        canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
