/*
 * A TextView that draws its text with an outline, using a typeface loaded from the
 * fonts/impact.otf asset. Each onDraw runs TextView's own drawing twice: first stroked in
 * strokeColor at strokeWidth, then filled in the view's original text colours. Stroke colour and
 * width come from the TextViewMeme attributes when the view is inflated from XML, and from fixed
 * defaults when it is built in code.
 */
package ua.selvevel.qibla.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import ua.selvevel.qibla.R;

public class MemeTextView extends TextView {
    private int strokeColor;
    private int strokeWidth;

    private Typeface fontImpact;

    public MemeTextView(Context context) {
        super(context);

        // Code-only defaults: the accent colour and 4 dp converted to pixels, so at a display
        // density of 2.0 the stroke is 8 px.
        strokeColor = ContextCompat.getColor(context, R.color.colorAccent);
        strokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());

        fontImpact = Typeface.createFromAsset(getContext().getAssets(), "fonts/impact.otf");
    }

    public MemeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Reads the outline colour and width from the TextViewMeme attributes. recycle must come
        // after both reads, because the TypedArray must not be used once recycled.
        TypedArray styled = context.obtainStyledAttributes(attrs, R.styleable.TextViewMeme);

        strokeColor = styled.getColor(R.styleable.TextViewMeme_memeStrokeColor, strokeColor);
        strokeWidth = styled.getDimensionPixelSize(R.styleable.TextViewMeme_memeStrokeWidth, strokeWidth);

        styled.recycle();

        fontImpact = Typeface.createFromAsset(getContext().getAssets(), "fonts/impact.otf");
    }

    public MemeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray styled = context.obtainStyledAttributes(attrs, R.styleable.TextViewMeme);

        strokeColor = styled.getColor(R.styleable.TextViewMeme_memeStrokeColor, strokeColor);
        strokeWidth = styled.getDimensionPixelSize(R.styleable.TextViewMeme_memeStrokeWidth, strokeWidth);

        styled.recycle();

        fontImpact = Typeface.createFromAsset(getContext().getAssets(), "fonts/impact.otf");
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Draw the text twice: first as an outline in the stroke color, then filled in the original colors
        ColorStateList states = getTextColors();
        TextPaint paint = getPaint();

        paint.setDither(true);
        // The first pass draws only the glyph outlines. Round joins and caps keep the corners of
        // thick strokes from looking spiky.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeMiter(10);
        paint.setTypeface(fontImpact);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);

        setTextColor(strokeColor);

        paint.setStrokeWidth(strokeWidth);

        // Draws the outline in strokeColor. The fill pass drawn next covers the inner half of the
        // stroke, so the visible outline extends about half of strokeWidth beyond the glyphs.
        super.onDraw(canvas);

        // Switching to FILL makes the paint ignore the stroke width, so the second pass draws
        // plain glyphs on top of the outline in the restored colours.
        paint.setStyle(Paint.Style.FILL);
        setTextColor(states);

        super.onDraw(canvas);
    }

}
