/*
 * An ImageView that draws its image turned by an angle in degrees. setAngle stores the angle and
 * invalidates the view. onDraw then rotates the canvas about the view's centre before ImageView
 * draws the drawable, so the whole image turns in place.
 */
package ua.selvevel.qibla.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

public class Compass extends ImageView {

    /**
     * Created once and reused on every draw.
     */
    private Paint mPaint = new Paint();
    /**
     * In degrees; 0 draws the image unrotated.
     */
    private float angle = 0;

    public Compass(Context context) {

        super(context);
        init();
    }

    public Compass(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Compass(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init(){
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Rotate the whole image around its center before drawing it
        canvas.rotate(angle, getWidth() / 2, getHeight() / 2);
        super.onDraw(canvas);

        canvas.drawColor(Color.TRANSPARENT);

        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.BLACK);
        mPaint.setStyle(Paint.Style.FILL);

        int x = canvas.getWidth();
        int y = canvas.getHeight();

        int cx = x / 2;
        int cy = y / 2;

        canvas.translate(cx, cy);
    }

    /**
     * Canvas.rotate turns positive angles clockwise, so 90 turns the image a quarter turn
     * clockwise about its centre. invalidate only schedules a redraw, so this must be called on
     * the UI thread.
     */
    public void setAngle(float angle) {
        this.angle = angle;
        invalidate();
    }


}
