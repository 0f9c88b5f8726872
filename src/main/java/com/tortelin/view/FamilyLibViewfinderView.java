/*
 * Draws over the camera preview on each pass: four translucent black bands around the scan frame,
 * eight green bars forming L-shaped corners, and a 4 px green line that moves down 5 px per draw.
 * The frame comes from the hosting context, which must be a CaptureView. Each draw schedules a
 * redraw of the frame area only, which keeps the sweep running; drawViewfinder forces a redraw of
 * the whole view.
 */
package com.tortelin.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import zxing.view.CaptureView;

/**
 * The family library scanner's viewfinder over the camera preview: the screen dimmed around the
 * scan frame (the scan screen's getScanRect), the frame's corners, and a line sweeping down it.
 */
public class FamilyLibViewfinderView extends View {

    private static final long SWEEP_DELAY_MS = 20L;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int lineTop;

    public FamilyLibViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // In any other host, such as a layout preview, nothing is drawn and no redraw is queued,
        // so the sweep never starts.
        if (!(getContext() instanceof CaptureView)) return;
        Rect frame = ((CaptureView) getContext()).getScanRect();
        int width = getWidth(), height = getHeight();
        paint.setColor(0x99000000);
        // The top and bottom bands span the full width, while the side bands cover only the
        // frame's height, so no area is darkened twice.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);

        paint.setColor(Color.GREEN);
        // Corner arms are a tenth of the frame width: a 600 px frame gives 60 px arms, each 6 px
        // thick.
        int corner = frame.width() / 10, thick = 6;
        canvas.drawRect(frame.left, frame.top, frame.left + corner, frame.top + thick, paint);
        canvas.drawRect(frame.left, frame.top, frame.left + thick, frame.top + corner, paint);
        canvas.drawRect(frame.right - corner, frame.top, frame.right, frame.top + thick, paint);
        canvas.drawRect(frame.right - thick, frame.top, frame.right, frame.top + corner, paint);
        canvas.drawRect(frame.left, frame.bottom - thick, frame.left + corner, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.bottom - corner, frame.left + thick, frame.bottom, paint);
        canvas.drawRect(frame.right - corner, frame.bottom - thick, frame.right, frame.bottom, paint);
        canvas.drawRect(frame.right - thick, frame.bottom - corner, frame.right, frame.bottom, paint);

        // Sends the line back to the top when it starts at 0 or above the frame, or when its 4 px
        // would pass the bottom edge.
        if (lineTop < frame.top || lineTop > frame.bottom - 4) lineTop = frame.top;
        canvas.drawRect(frame.left + thick, lineTop, frame.right - thick, lineTop + 4, paint);
        // 5 px every 20 ms is about 250 px a second before drawing time, so a 500 px frame takes
        // roughly two seconds per sweep.
        lineTop += 5;
        // Only the frame rectangle is invalidated, so the dimmed bands are not repainted by this
        // loop.
        postInvalidateDelayed(SWEEP_DELAY_MS, frame.left, frame.top, frame.right, frame.bottom);
    }

    public void drawViewfinder() {
        invalidate();
    }
}
