/*
 * Draws a text (an icon-font glyph for the drawer's menu) as a Drawable. Every setter that changes
 * the text's size or shape calls measureContent, which rebuilds one StaticLayout exactly as wide
 * as the text. The intrinsic size is read from that layout, and draw places it inside the bounds,
 * so the layout must be rebuilt before its next draw or size query. setTextColor, setAlpha and
 * setColorFilter only change the paint and redraw.
 */
package com.pririnix.pharmaciegarde.helper;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;

/**
 * A Drawable that draws a text (an icon font glyph for the drawer's menu). Its intrinsic size is
 * the text's; within larger bounds the text is centred vertically, and horizontally when aligned to the centre.
 */
public class TextDrawable extends Drawable {

    private Resources mResources;
    private TextPaint mTextPaint;
    private StaticLayout mTextLayout;
    private Layout.Alignment mTextAlignment = Layout.Alignment.ALIGN_NORMAL;
    private CharSequence mText = "";

    public TextDrawable(Context context) {
        mResources = context.getResources();
        mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        // Gives the paint the screen density so the text is measured at the device's pixel scale.
        mTextPaint.density = mResources.getDisplayMetrics().density;
        measureContent();
    }

    public void setText(CharSequence text) {
        mText = (text == null) ? "" : text;
        measureContent();
    }

    /**
     * unit is one of the TypedValue.COMPLEX_UNIT_* constants.
     */
    public void setTextSize(int unit, float size) {
        mTextPaint.setTextSize(TypedValue.applyDimension(unit, size, mResources.getDisplayMetrics()));
        measureContent();
    }

    public void setTextAlign(Layout.Alignment align) {
        mTextAlignment = align;
        measureContent();
    }

    public void setTypeface(Typeface typeface) {
        mTextPaint.setTypeface(typeface);
        measureContent();
    }

    public void setTextColor(int color) {
        mTextPaint.setColor(color);
        invalidateSelf();
    }

    private void measureContent() {
        // The width is rounded up so the text fits on its line without wrapping; for example a
        // desired width of 23.4 px gives a 24 px layout. An empty text gives width 0.
        int width = (int) Math.ceil(Layout.getDesiredWidth(mText, mTextPaint));
        // Because the layout is exactly as wide as its text, its own alignment moves nothing
        // inside it; centring happens in draw, against the bounds.
        mTextLayout = new StaticLayout(mText, mTextPaint, width, mTextAlignment, 1.0f, 0.0f, false);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float left = bounds.left;
        // Example: bounds 48 px wide and a 24 px layout give a left offset of 12 px. Other
        // alignments draw from the left edge.
        if (mTextAlignment == Layout.Alignment.ALIGN_CENTER) {
            left += (bounds.width() - mTextLayout.getWidth()) / 2f;
        }
        // Saving and restoring to this count keeps the translation from reaching whatever is drawn
        // on the canvas afterwards.
        int count = canvas.save();
        canvas.translate(left, bounds.top + (bounds.height() - mTextLayout.getHeight()) / 2f);
        mTextLayout.draw(canvas);
        canvas.restoreToCount(count);
    }

    @Override
    public int getIntrinsicWidth() {
        return mTextLayout.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return mTextLayout.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        mTextPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        mTextPaint.setColorFilter(cf);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // The glyph leaves the rest of its bounds transparent, so the drawable is never reported
        // as opaque.
        return PixelFormat.TRANSLUCENT;
    }
}
