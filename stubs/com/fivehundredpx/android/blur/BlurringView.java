package com.fivehundredpx.android.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the 500px BlurringView, a renderer that no registry here serves: it draws the given
 * view shrunk eight times and stretched back over itself, a coarse blur.
 */
public class BlurringView extends View {

    private static final int FACTOR = 8;

    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    private View blurredView;

    /**
     * The constructor ignores attrs, so a layout's blur radius, downsample factor and overlay
     * colour have no effect here, unlike the library's BlurringView, which reads them.
     */
    public BlurringView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBlurredView(View blurredView) {
        this.blurredView = blurredView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (blurredView == null || blurredView.getWidth() < FACTOR || blurredView.getHeight() < FACTOR) {
            return;
        }
        Bitmap small = Bitmap.createBitmap(blurredView.getWidth() / FACTOR, blurredView.getHeight() / FACTOR, Bitmap.Config.ARGB_8888);
        Canvas smallCanvas = new Canvas(small);
        smallCanvas.scale(1f / FACTOR, 1f / FACTOR);
        blurredView.draw(smallCanvas);
        canvas.drawBitmap(small, null, new Rect(0, 0, getWidth(), getHeight()), paint);
        small.recycle();
    }
}
