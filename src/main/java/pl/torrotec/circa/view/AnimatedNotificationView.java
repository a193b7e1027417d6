/*
 * Draws a filled pie wedge whose sweep angle grows from 0 to 360 degrees over one second, then can
 * shrink back. init measures the screen, sizes an oval larger than it, builds the paint and
 * animator, and starts the first sweep at once. Each animator frame stores the angle in progress
 * and invalidates the view, and onDraw paints it. performDraw and performUndraw replay the sweep
 * forward or backward, and the update listener reports each finished end to the OnEventListener.
 */
package pl.torrotec.circa.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import pl.torrotec.circa.utils.OnEventListener;

public class AnimatedNotificationView extends View {

    ValueAnimator animator;
    RectF oval;
    Paint paint;

    int color = Color.WHITE;
    /**
     * Current sweep in whole degrees, 0 to 360, written by the update listener and read by onDraw.
     */
    int progress = 0;
    int duration = 1000;
    /**
     * Start angle for drawArc, where 0 points to three o'clock on an Android canvas.
     */
    float start = 0;
    boolean clockwise = true;
    int displayWidth;
    int displayHeight;
    OnEventListener onEventListener;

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

    private void init(Context context, AttributeSet attrs, int defStyle) {

        // This model gets fixed dimensions instead of the display metrics.
        if (android.os.Build.MODEL.equals("Moto 360")) {
            displayWidth = 320;
            displayHeight = 380;
        } else {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            displayWidth = dm.widthPixels;
            displayHeight = dm.heightPixels;
        }

        Log.d("device", "device: " + android.os.Build.MODEL);
        Log.d("device", "width: " + displayWidth);
        Log.d("device", "width: " + displayHeight);

        paint = new Paint();
        paint.setAntiAlias(true);
        try{
            paint.setColor(color);
        }catch (Exception e){
            paint.setColor(Color.WHITE);
        }

        // Grows the screen rectangle by 100 px on every side, keeping the same center, so a
        // 320x380 screen gives a 520x580 oval and much of the wedge's curved rim falls past the
        // edges.
        oval = new RectF(-100, -100, displayWidth+100, displayHeight+100);
        // Integer values mean the wedge moves in whole-degree steps; with the
        // accelerate-decelerate curve, half the duration gives 180.
        animator = ValueAnimator.ofInt(0, 360);
        animator.setDuration(duration);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setRepeatCount(0);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                progress = (Integer) valueAnimator.getAnimatedValue();
                float f = valueAnimator.getAnimatedFraction();

                invalidate();
                Log.wtf("circa", "clockwise: " + clockwise + " fraction: " + f + " progress: " + progress);
                // The clockwise flag tells the two end values apart, so performDraw and
                // performUndraw must set it before the animator moves. The end of an undraw is
                // read from the fraction: the truncated progress is already 0 on its last frames.
                if (progress == 360 && clockwise) {
                    if(onEventListener!=null) {
                        onEventListener.onLoaded();
                        Log.wtf("circa", "on loaded!");
                    }
                }
                if (f == 0 && !clockwise) {
                    if(onEventListener!=null) {
                        onEventListener.onEnded();
                    }
                }
            }
        });
        // clockwise starts as true, so this first sweep ends in onLoaded if a listener is set by
        // then.
        animator.start();
    }


    public void performDraw() {
        clockwise = true;
        // start() always replays from 0, even if a draw or undraw is still running.
        animator.start();
    }

    public void performUndraw() {
        clockwise = false;
        // reverse() runs from the current value back toward 0, so an undraw called mid-draw
        // shrinks from the partial angle.
        animator.reverse();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // useCenter true closes the arc through the center into a pie slice, and a positive sweep
        // runs clockwise.
        canvas.drawArc(oval, start, progress, true, paint);
    }

    /**
     * This overload takes a color string and changes only the wedge paint, not the view
     * background; an unparseable string is logged and leaves the color as it was.
     */
    public void setBackgroundColor(String color) {
        try {
            this.color = Color.parseColor(color);
            paint.setColor(this.color);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public OnEventListener getOnEventListener() {
        return onEventListener;
    }

    public void setOnEventListener(OnEventListener onEventListener) {
        this.onEventListener = onEventListener;
    }
}
