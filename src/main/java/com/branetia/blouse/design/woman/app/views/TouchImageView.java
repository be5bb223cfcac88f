package com.branetia.blouse.design.woman.app.views;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * An image that fits the view at zoom 1, zooms with a pinch or a double tap and pans when
 * dragged while zoomed in.
 */
public class TouchImageView extends AppCompatImageView {
    private static final float MAX_ZOOM = 4f;
    private static final float DOUBLE_TAP_ZOOM = 2.5f;

    private final Matrix mMatrix = new Matrix();
    /** 1 shows the whole image fitted to the view. */
    private float mZoom = 1f;
    /** Left and top of the drawn image in view coordinates, and its drawn width. */
    private float mTransX, mTransY, mImageWidth;
    private float mLastX = Float.NaN, mLastY;
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;
    private GestureDetector.OnDoubleTapListener mDoubleTapListener;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        // Taps go to the listener first; a double tap it leaves unhandled toggles the zoom.
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return mDoubleTapListener != null && mDoubleTapListener.onSingleTapConfirmed(e);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (mDoubleTapListener == null || !mDoubleTapListener.onDoubleTap(e)) {
                    zoomBy(mZoom > 1f ? 1f / mZoom : DOUBLE_TAP_ZOOM, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return mDoubleTapListener != null && mDoubleTapListener.onDoubleTapEvent(e);
            }
        });
    }

    public void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener listener) {
        mDoubleTapListener = listener;
    }

    /**
     * Zooms about the view's centre; 1 fits the whole image.
     */
    public void setZoom(float zoom) {
        mZoom = 1f;
        applyMatrix();
        zoomBy(zoom, getWidth() / 2f, getHeight() / 2f);
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        float zoom = Math.max(1f, Math.min(MAX_ZOOM, mZoom * factor));
        factor = zoom / mZoom;
        // The image point under the focus stays there.
        mTransX = focusX - (focusX - mTransX) * factor;
        mTransY = focusY - (focusY - mTransY) * factor;
        mZoom = zoom;
        applyMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyMatrix();
    }

    private void applyMatrix() {
        Drawable d = getDrawable();
        if (d == null || getWidth() == 0 || getHeight() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        float scale = mZoom * Math.min((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
        mImageWidth = d.getIntrinsicWidth() * scale;
        mTransX = clampOffset(mTransX, getWidth(), mImageWidth);
        mTransY = clampOffset(mTransY, getHeight(), d.getIntrinsicHeight() * scale);
        mMatrix.setScale(scale, scale);
        mMatrix.postTranslate(mTransX, mTransY);
        setImageMatrix(mMatrix);
    }

    /**
     * An image smaller than the view is centred; a larger one keeps the view covered.
     */
    private static float clampOffset(float offset, float viewSize, float imageSize) {
        if (imageSize <= viewSize) {
            return (viewSize - imageSize) / 2f;
        }
        return Math.min(0f, Math.max(viewSize - imageSize, offset));
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        // Only a zoomed image with more of it hidden on that side keeps the drag from the pager.
        if (mZoom <= 1f) {
            return false;
        }
        return direction < 0 ? mTransX < -0.5f : mTransX + mImageWidth > getWidth() + 0.5f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (!Float.isNaN(mLastX) && event.getPointerCount() == 1 && !mScaleDetector.isInProgress() && mZoom > 1f) {
                    mTransX += event.getX() - mLastX;
                    mTransY += event.getY() - mLastY;
                    applyMatrix();
                }
                // fall through
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            default:
                // A finger lifted or added: the next move starts a new drag.
                mLastX = Float.NaN;
                break;
        }
        return true;
    }
}
