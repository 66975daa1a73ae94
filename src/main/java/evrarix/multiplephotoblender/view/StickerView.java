/*
 * Shows one bitmap that the user can move, scale and rotate over a parent-sized view. The bitmap
 * is drawn through `matrix`, which is set up on the first draw after each `setBitmap` (centred and
 * shrunk to at most half the view) and then changed only by touch. `onDraw` and `onTouchEvent`
 * both call `corners()`, which maps the bitmap's corners into view coordinates. Handles are drawn
 * at those points and hit-tested against them. A touch down picks a mode, moves apply a
 * translation or a scale-and-rotate, and every other action ends the gesture. Touches that arrive
 * before the first placement are refused.
 */
package evrarix.multiplephotoblender.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A sticker over the picture: fills its parent and draws its bitmap through a matrix. In edit it
 * draws a border and three handles: delete (top left), top (top right) and resize/rotate
 * (bottom right). A touch that misses the sticker and its handles is not taken.
 */
public class StickerView extends View {

    private static final int DELETE_COLOR = 0xFFE0115F;
    private static final int TOP_COLOR = 0xFF32CD32;
    private static final int RESIZE_COLOR = 0xFF1E90FF;

    private Bitmap mBitmap;
    private final Matrix matrix = new Matrix();
    /**
     * Snapshot of `matrix` taken when a resize gesture starts. Each move rebuilds the transform
     * from it, so scale and angle are measured from the gesture's start instead of piling up move
     * after move.
     */
    private final Matrix startMatrix = new Matrix();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Handle radius in pixels: 10 density units, so 20 px at density 2. Hits are accepted within
     * twice this distance.
     */
    private final float radius;
    private boolean isInEdit;
    /**
     * False until `onDraw` has computed the first placement. While it is false, touches are
     * ignored.
     */
    private boolean placed;
    // 1 moving, 2 resizing and rotating
    private int mode;
    /**
     * `lastX`/`lastY` hold the previous finger point while moving; `centreX`, `centreY`,
     * `startDist` and `startAngle` are fixed at the touch down on the resize handle.
     */
    private float lastX, lastY, centreX, centreY, startDist, startAngle;
    private OperationListener operationListener;

    public StickerView(Context context) {
        super(context);
        radius = 10 * getResources().getDisplayMetrics().density;
        // The stroke is 2 raw pixels and is not scaled by density, unlike the handle radius.
        paint.setStrokeWidth(2);
    }

    public void setImageResource(int resId) {
        setBitmap(BitmapFactory.decodeResource(getResources(), resId));
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        // A new bitmap discards the old placement, so it is centred again on the next draw.
        placed = false;
        invalidate();
    }

    public void setInEdit(boolean isInEdit) {
        this.isInEdit = isInEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    // the bitmap's corners as drawn: top left, top right, bottom right, bottom left
    private float[] corners() {
        // Pairs of x and y in bitmap pixels: top left, top right, bottom right, bottom left.
        // `mapPoints` overwrites them in place with view coordinates.
        float[] p = {0, 0, mBitmap.getWidth(), 0, mBitmap.getWidth(), mBitmap.getHeight(), 0, mBitmap.getHeight()};
        matrix.mapPoints(p);
        return p;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A width of 0 means the view is not laid out yet. Placing now would compute a scale of 0,
        // and with `placed` set the sticker would stay invisible.
        if (mBitmap == null || getWidth() == 0) {
            return;
        }
        if (!placed) {
            // centred, and at most half the view's size
            float s = Math.min(1f, Math.min(getWidth() / 2f / mBitmap.getWidth(), getHeight() / 2f / mBitmap.getHeight()));
            matrix.setScale(s, s);
            matrix.postTranslate((getWidth() - mBitmap.getWidth() * s) / 2, (getHeight() - mBitmap.getHeight() * s) / 2);
            placed = true;
        }
        canvas.drawBitmap(mBitmap, matrix, null);
        if (isInEdit) {
            float[] p = corners();
            paint.setColor(Color.WHITE);
            // `i` takes the values 0, 2, 4 and 6, drawing each corner to the next. At `i`=6 the
            // indices 8 and 9 wrap to 0 and 1, which closes the outline.
            for (int i = 0; i < 8; i += 2) {
                canvas.drawLine(p[i], p[i + 1], p[(i + 2) % 8], p[(i + 3) % 8], paint);
            }
            // The handles come from the mapped corners, so they turn with the sticker and sit on
            // the bitmap's own corners rather than on screen corners. They are drawn after the
            // outline so they cover its ends.
            paint.setColor(DELETE_COLOR);
            canvas.drawCircle(p[0], p[1], radius, paint);
            paint.setColor(TOP_COLOR);
            canvas.drawCircle(p[2], p[3], radius, paint);
            paint.setColor(RESIZE_COLOR);
            canvas.drawCircle(p[4], p[5], radius, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null || !placed) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        // Corners are recomputed on every event, so hit tests always follow the current matrix.
        float[] p = corners();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Cleared first so that a down on the delete or top handle, or a miss, leaves the
                // following moves with no effect.
                mode = 0;
                // The checks run in order: delete, resize, top, then the body. When the sticker is
                // small enough that the hit circles overlap, the earlier handle wins.
                if (isInEdit && near(x, y, p[0], p[1])) {
                    operationListener.onDeleteClick();
                } else if (isInEdit && near(x, y, p[4], p[5])) {
                    mode = 2;
                    startMatrix.set(matrix);
                    // The matrix is built only from scales, rotations and translations. For such a
                    // map, the midpoint of two opposite mapped corners is the mapped centre of the
                    // bitmap.
                    centreX = (p[0] + p[4]) / 2;
                    centreY = (p[1] + p[5]) / 2;
                    startDist = (float) Math.hypot(x - centreX, y - centreY);
                    startAngle = angle(x - centreX, y - centreY);
                } else if (isInEdit && near(x, y, p[2], p[3])) {
                    operationListener.onTop(this);
                } else if (contains(x, y)) {
                    // `isInEdit` is not changed here; it changes only through `setInEdit`.
                    if (!isInEdit) {
                        operationListener.onEdit(this);
                    }
                    mode = 1;
                    lastX = x;
                    lastY = y;
                } else {
                    // Returning false on ACTION_DOWN hands the gesture to the views beneath, and
                    // this view gets no further events for it.
                    return false;
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == 1) {
                    // The translation is incremental: a down at (100,100) followed by a move to
                    // (120,110) shifts the sticker by (20,10), then the next move is measured from
                    // (120,110).
                    matrix.postTranslate(x - lastX, y - lastY);
                    lastX = x;
                    lastY = y;
                } else if (mode == 2) {
                    // scale and rotate the starting matrix about the bitmap's centre
                    float s = (float) Math.hypot(x - centreX, y - centreY) / startDist;
                    // Example: a start distance of 100 px and a current distance of 120 px give
                    // `s` = 1.2. A pointer that has swung from 0° to 90° adds a 90° clockwise turn
                    // on screen, because y grows downward.
                    matrix.set(startMatrix);
                    matrix.postScale(s, s, centreX, centreY);
                    matrix.postRotate(angle(x - centreX, y - centreY) - startAngle, centreX, centreY);
                }
                invalidate();
                return true;
            default:
                // UP, CANCEL and every other action end the gesture. The event is still consumed.
                mode = 0;
                return true;
        }
    }

    private boolean near(float x, float y, float hx, float hy) {
        return Math.hypot(x - hx, y - hy) <= radius * 2;
    }

    // whether the point falls on the bitmap as drawn
    private boolean contains(float x, float y) {
        // Maps the touch back into bitmap pixels with the inverse matrix, then tests it against
        // the bitmap's bounds, edges included.
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] pt = {x, y};
        inverse.mapPoints(pt);
        return pt[0] >= 0 && pt[1] >= 0 && pt[0] <= mBitmap.getWidth() && pt[1] <= mBitmap.getHeight();
    }

    private static float angle(float dx, float dy) {
        // Returns −180° to 180°. A pointer crossing ±180° gives a difference jump of 360°, which
        // is the same rotation, so nothing visible jumps.
        return (float) Math.toDegrees(Math.atan2(dy, dx));
    }

    /**
     * `onDeleteClick` carries no sticker, while `onEdit` and `onTop` pass the view.
     */
    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView stickerView);

        void onTop(StickerView stickerView);
    }
}
