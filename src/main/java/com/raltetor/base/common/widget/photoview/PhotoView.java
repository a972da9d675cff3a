/*
 * Zooms and pans the picture through three matrices: a base matrix that fits the drawable into the
 * padded view by the chosen scale type, a supplementary matrix holding the user's zoom and pan,
 * and a draw matrix that is base followed by supplementary. Pinch and double tap go through
 * zoomBy, and drags move the supplementary matrix only while zoomed. Every change ends in
 * applyMatrix, which centres or clamps the picture against the view edges and reports the new
 * display rectangle. A new drawable, a new scale type or a changed frame clears the zoom and
 * refits the base.
 */
package com.raltetor.base.common.widget.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * An ImageView whose picture can be zoomed (pinch, double tap) and moved while zoomed. The
 * picture is first fitted into the view as the scale type says; zoom runs from that fit up to
 * MAX_SCALE times. While the picture is at its fitted size the parent may take horizontal drags
 * (to page), once zoomed the drags move the picture.
 */
public class PhotoView extends AppCompatImageView {

    /**
     * Upper bound of getScale; zoomBy clamps the current scale times the gesture factor into the
     * range 1 to 3.
     */
    private static final float MAX_SCALE = 3f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    /**
     * Fit of the drawable into the padded content area, rebuilt by updateBaseMatrix; it never
     * holds user zoom.
     */
    private final Matrix baseMatrix = new Matrix();
    /**
     * User zoom and pan applied after the fit; identity means unzoomed, and its x scale is what
     * getScale returns.
     */
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    /**
     * One instance returned by every getDisplayRect call, so a caller's copy is overwritten by the
     * next call.
     */
    private final RectF displayRect = new RectF();
    /**
     * Fitting type requested by callers; null reads as FIT_CENTER.
     */
    private ScaleType pendingScaleType;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    private OnPhotoTapListener onPhotoTapListener;
    private OnMatrixChangedListener onMatrixChangedListener;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Calls the superclass directly because the overridden setScaleType ignores MATRIX.
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scale events arrive as small incremental factors around the pinch focus, and
                // each one is clamped separately.
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event lets the detector see the rest of the gesture, so
                // scrolls and taps fire.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // At the fitted size drags do nothing here, since the parent was left free to
                // intercept them on the down event.
                if (getScale() > 1f) {
                    // Scroll distances are old minus new position, so negating them moves the
                    // picture with the finger; applyMatrix then clamps the edges.
                    suppMatrix.postTranslate(-distanceX, -distanceY);
                    applyMatrix();
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                RectF rect = getDisplayRect();
                if (onPhotoTapListener != null && rect != null && rect.contains(e.getX(), e.getY())) {
                    // Example: picture drawn from x 100 to 500, tap at x 300 gives (300 − 100) /
                    // 400 = 0.5.
                    onPhotoTapListener.onPhotoTap(PhotoView.this, (e.getX() - rect.left) / rect.width(),
                            (e.getY() - rect.top) / rect.height());
                    return true;
                }
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Toggles: any zoom resets to the fit, otherwise the picture zooms to 2 around the
                // tap.
                if (getScale() > 1f) {
                    suppMatrix.reset();
                    applyMatrix();
                } else {
                    zoomBy(DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performLongClick();
            }
        });
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        this.onPhotoTapListener = listener;
    }

    public void setOnMatrixChangeListener(OnMatrixChangedListener listener) {
        this.onMatrixChangedListener = listener;
    }

    /**
     * How the picture is fitted before any zoom; the view itself always draws through its matrix.
     */
    @Override
    public void setScaleType(ScaleType scaleType) {
        if (scaleType == ScaleType.MATRIX) {
            return;
        }
        pendingScaleType = scaleType;
        resetMatrix();
    }

    @Override
    public ScaleType getScaleType() {
        return pendingScaleType == null ? ScaleType.FIT_CENTER : pendingScaleType;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The fit depends on the drawable's intrinsic size, so a new picture drops the zoom and
        // refits.
        resetMatrix();
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        // Refits only when size or position really changed.
        if (changed) {
            resetMatrix();
        }
        return changed;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null) {
            // Decided once per gesture: a zoomed picture keeps the parent, such as a pager, from
            // stealing drags, while an unzoomed one lets it page.
            getParent().requestDisallowInterceptTouchEvent(getScale() > 1f);
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    /**
     * The zoom over the fitted size: 1 when not zoomed.
     */
    public float getScale() {
        // zoomBy always scales x and y alike, so the x scale stands for both.
        float[] values = new float[9];
        suppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * Where the picture is drawn, in view coordinates; null without a picture.
     */
    public RectF getDisplayRect() {
        Drawable d = getDrawable();
        if (d == null) {
            return null;
        }
        // Maps the intrinsic bounds through the draw matrix as of the last applyMatrix.
        displayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        drawMatrix.mapRect(displayRect);
        return displayRect;
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        float scale = getScale();
        // Example: at 2.5 a factor of 1.5 would give 3.75, clamped to 3, so postScale multiplies
        // by 3 / 2.5 = 1.2 around the focus.
        float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
        suppMatrix.postScale(target / scale, target / scale, focusX, focusY);
        applyMatrix();
    }

    private void resetMatrix() {
        // ImageView's constructor already sets the scale type and picture, before the fields here
        // exist; the fitting then waits for the first layout.
        if (suppMatrix == null) {
            return;
        }
        suppMatrix.reset();
        updateBaseMatrix();
        applyMatrix();
    }

    private void updateBaseMatrix() {
        // Resetting first means an early return below leaves identity, drawing the picture at its
        // own size from the origin.
        baseMatrix.reset();
        Drawable d = getDrawable();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // Zero sizes occur before the first layout or for drawables without intrinsic size; the
        // ratios below need positive values.
        if (d == null || viewWidth <= 0 || viewHeight <= 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        RectF dst = new RectF(0, 0, viewWidth, viewHeight);
        float widthScale = viewWidth / src.width();
        float heightScale = viewHeight / src.height();
        switch (getScaleType()) {
            case CENTER:
                baseMatrix.postTranslate((viewWidth - src.width()) / 2f, (viewHeight - src.height()) / 2f);
                break;
            case CENTER_CROP: {
                // The larger ratio covers the view: a 200×100 picture in 400×400 scales by max(2,
                // 4) = 4 to 800×400 and shifts left by 200.
                float s = Math.max(widthScale, heightScale);
                baseMatrix.postScale(s, s);
                baseMatrix.postTranslate((viewWidth - src.width() * s) / 2f, (viewHeight - src.height() * s) / 2f);
                break;
            }
            case CENTER_INSIDE: {
                // The cap at 1 keeps a small picture at its own size instead of enlarging it.
                float s = Math.min(1f, Math.min(widthScale, heightScale));
                baseMatrix.postScale(s, s);
                baseMatrix.postTranslate((viewWidth - src.width() * s) / 2f, (viewHeight - src.height() * s) / 2f);
                break;
            }
            case FIT_START:
                baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.START);
                break;
            case FIT_END:
                baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.END);
                break;
            case FIT_XY:
                baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.FILL);
                break;
            default:
                baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
                break;
        }
        // The fits were computed from 0,0 of the content area; this moves them past the padding.
        baseMatrix.postTranslate(getPaddingLeft(), getPaddingTop());
    }

    /**
     * Keeps a zoomed picture covering the view where it is larger than the view, and centred where
     * it is smaller, then draws through base then zoom.
     */
    private void applyMatrix() {
        // Base first, then supplementary, so zoom and pan act in view coordinates on the already
        // fitted picture.
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        RectF rect = getDisplayRect();
        if (rect != null) {
            float dx = 0;
            float dy = 0;
            int width = getWidth();
            int height = getHeight();
            // A picture no wider than the view is centred; a wider one is pulled to close any gap,
            // e.g. view 400 wide, picture from 50 to 850 gives dx = −50.
            if (rect.width() <= width) {
                dx = (width - rect.width()) / 2f - rect.left;
            } else if (rect.left > 0) {
                dx = -rect.left;
            } else if (rect.right < width) {
                dx = width - rect.right;
            }
            if (rect.height() <= height) {
                dy = (height - rect.height()) / 2f - rect.top;
            } else if (rect.top > 0) {
                dy = -rect.top;
            } else if (rect.bottom < height) {
                dy = height - rect.bottom;
            }
            // The correction is stored in the supplementary matrix only while zoomed, so it
            // carries into later gestures; at the fitted size the shift is dropped and the base
            // positions the picture.
            if (getScale() > 1f) {
                suppMatrix.postTranslate(dx, dy);
                drawMatrix.set(baseMatrix);
                drawMatrix.postConcat(suppMatrix);
            }
        }
        setImageMatrix(drawMatrix);
        // The listener receives the shared display rectangle, recomputed from the final draw
        // matrix.
        if (onMatrixChangedListener != null && getDisplayRect() != null) {
            onMatrixChangedListener.onMatrixChanged(getDisplayRect());
        }
    }
}
