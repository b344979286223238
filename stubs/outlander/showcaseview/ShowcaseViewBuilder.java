// Small working replacement for the showcase library (outlander.showcaseview), which is not served
// here: an overlay over the whole activity window that dims the screen, rings the target view,
// draws a marker beside it and shows a custom layout below it.
package outlander.showcaseview;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class ShowcaseViewBuilder extends FrameLayout {

    private final Activity mActivity;
    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private View mTargetView;
    private int mOverlayColor = Color.argb(204, 0, 0, 0);
    private Drawable mMarkerDrawable;
    private int mMarkerGravity;
    private int mCustomViewLayout;
    private int mCustomViewGravity;
    private boolean mHideOnTouchOutside;
    private int mDrawableLeftMargin;
    private int mCustomViewMargin;
    private int[] mTargetBounds = new int[4];

    private ShowcaseViewBuilder(Activity activity) {
        super(activity);
        mActivity = activity;
        setWillNotDraw(false);
        mRingPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * The overlay joins the window at once, hidden, so that post() runs; show() makes it visible.
     */
    public static ShowcaseViewBuilder init(Activity activity) {
        ShowcaseViewBuilder builder = new ShowcaseViewBuilder(activity);
        builder.setVisibility(GONE);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(builder, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return builder;
    }

    public ShowcaseViewBuilder setTargetView(View view) {
        mTargetView = view;
        return this;
    }

    public ShowcaseViewBuilder setBackgroundOverlayColor(int color) {
        mOverlayColor = color;
        return this;
    }

    public ShowcaseViewBuilder setRingColor(int color) {
        mRingPaint.setColor(color);
        return this;
    }

    public ShowcaseViewBuilder setRingWidth(float width) {
        mRingPaint.setStrokeWidth(width);
        return this;
    }

    public ShowcaseViewBuilder setMarkerDrawable(Drawable drawable, int gravity) {
        mMarkerDrawable = drawable;
        mMarkerGravity = gravity;
        return this;
    }

    public ShowcaseViewBuilder addCustomView(int layoutId, int gravity) {
        mCustomViewLayout = layoutId;
        mCustomViewGravity = gravity;
        return this;
    }

    public ShowcaseViewBuilder setHideOnTouchOutside(boolean hide) {
        mHideOnTouchOutside = hide;
        return this;
    }

    public ShowcaseViewBuilder setDrawableLeftMargin(int margin) {
        mDrawableLeftMargin = margin;
        return this;
    }

    public ShowcaseViewBuilder setCustomViewMargin(int margin) {
        mCustomViewMargin = margin;
        return this;
    }

    /**
     * Shows the overlay over the activity's window, with the custom layout above or below the
     * target as its gravity says. The target's place is taken here once, so the ring stays there
     * when the target later leaves the window (as a rebuilt menu's action view does).
     */
    public void show() {
        removeAllViews();
        ViewGroup decor = (ViewGroup) mActivity.getWindow().getDecorView();
        int[] target = mTargetBounds = targetBounds();
        if (mCustomViewLayout != 0) {
            View custom = LayoutInflater.from(mActivity).inflate(mCustomViewLayout, this, false);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.leftMargin = mCustomViewMargin;
            params.rightMargin = mCustomViewMargin;
            if (mCustomViewGravity == Gravity.TOP) {
                params.gravity = Gravity.BOTTOM;
                params.bottomMargin = decor.getHeight() - target[1] + mCustomViewMargin;
            } else {
                params.topMargin = target[3] + mCustomViewMargin + markerHeight();
            }
            addView(custom, params);
        }
        setVisibility(VISIBLE);
        bringToFront();
    }

    public void hide() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mHideOnTouchOutside && event.getAction() == MotionEvent.ACTION_DOWN) {
            hide();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(mOverlayColor);
        if (mTargetView == null) {
            return;
        }
        int[] target = mTargetBounds;
        float cx = (target[0] + target[2]) / 2f;
        float cy = (target[1] + target[3]) / 2f;
        float radius = Math.max(target[2] - target[0], target[3] - target[1]) / 2f + mRingPaint.getStrokeWidth();
        canvas.drawCircle(cx, cy, radius, mRingPaint);
        if (mMarkerDrawable != null) {
            int w = mMarkerDrawable.getIntrinsicWidth();
            int h = markerHeight();
            int left = Math.max(mDrawableLeftMargin, (int) cx - w / 2);
            int top = mMarkerGravity == Gravity.TOP ? target[1] - h : target[3];
            mMarkerDrawable.setBounds(left, top, left + w, top + h);
            mMarkerDrawable.draw(canvas);
        }
    }

    private int markerHeight() {
        return mMarkerDrawable == null ? 0 : mMarkerDrawable.getIntrinsicHeight();
    }

    /**
     * The target's left, top, right and bottom in window coordinates; zeros without a target.
     */
    private int[] targetBounds() {
        if (mTargetView == null) {
            return new int[4];
        }
        int[] location = new int[2];
        mTargetView.getLocationInWindow(location);
        return new int[]{location[0], location[1], location[0] + mTargetView.getWidth(), location[1] + mTargetView.getHeight()};
    }
}
