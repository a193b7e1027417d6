/*
 * Paints a filled circular wedge that sweeps from 0 to 360 degrees over one second, on an oval
 * that extends beyond the screen so the wedge covers the whole view. init measures the display,
 * sets up the paint and starts the animator straight away. Each animator update stores the sweep
 * angle in animProgress and requests a redraw. onDraw paints the wedge only while drawMode is
 * true, and performDraw and performUndraw switch that flag. setBackgroundColor changes the wedge
 * paint's colour.
 */
package pl.torrotec.circa.debug;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

public class AnimatedNotificationView extends View {
    int displayWidth, displayHeight;
    private Paint mPaint;
    private RectF mBigOval;
    private float mStart = 0f;
    private boolean use_centre = true;
    int color = Color.WHITE;
    boolean drawMode = true;


    public AnimatedNotificationView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public AnimatedNotificationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public AnimatedNotificationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    /**
     * This overloads View's int version rather than overriding it, so it tints the wedge paint,
     * not the view background. Any string Color.parseColor accepts works, such as "#RRGGBB". An
     * unparsable string throws, is only logged, and leaves the old colour in place.
     */
    public void setBackgroundColor(String colorx) {
        try {
            color = Color.parseColor(colorx);
            mPaint.setColor(color);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    int animProgress=0;
    private void init(Context context, AttributeSet attrs, int defStyle) {
        // On this one device model, fixed 320x380 dimensions are used instead of the display
        // metrics.
        if (android.os.Build.MODEL.equals("Moto 360")) {
            displayWidth = 320;
            displayHeight = 380;
        } else {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            displayWidth = metrics.widthPixels;
            displayHeight = metrics.heightPixels;
        }

        Log.d("device", "device: " + android.os.Build.MODEL);
        Log.d("device", "width: " + displayWidth);
        Log.d("device", "width: " + displayHeight);

        mPaint = new Paint();

        mPaint.setAntiAlias(true);

        try {
            mPaint.setColor(color);
        } catch (Exception e) {
            mPaint.setColor(Color.WHITE);
        }
        // Pads the oval by 100 px on each side. For 320x380 this gives (-100,-100) to (420,480),
        // centre (160,190), semi-axes 260 and 290. The corner (0,0) gives 0.38+0.43 < 1, so it
        // lies inside the ellipse and a full sweep fills the view.
        mBigOval = new RectF(-100, -100, displayWidth+100, displayHeight+100);


        // sweeps the arc from 0 to 360 degrees
        final ValueAnimator animator = ValueAnimator.ofInt(0, 360);
        animator.setDuration(1000);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Holds the eased sweep angle, an integer from 0 to 360, which onDraw uses as the
                // arc's sweep.
                animProgress = (int) valueAnimator.getAnimatedValue();

                invalidate();

            }
        });
        // The sweep starts when the view is constructed. performDraw only shows whatever progress
        // has been reached and does not restart it.
        animator.start();
    }


    public void performDraw() {
        drawMode = true;
        invalidate();
    }

    public void performUndraw() {
        drawMode = false;
        invalidate();
    }

    void draw360(Canvas canvas) {
        drawArcs(canvas, mBigOval, use_centre, mPaint);
    }

    void undraw360(Canvas canvas) {

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        // useCenter true fills a pie wedge back to the centre. A start angle of 0 is at the 3
        // o'clock position. After performUndraw nothing is drawn.
        if (drawMode)
            canvas.drawArc(mBigOval, mStart, animProgress, true, mPaint);

    }


    private void drawArcs(Canvas canvas, RectF oval, boolean useCenter, Paint paint) {


    }


}
