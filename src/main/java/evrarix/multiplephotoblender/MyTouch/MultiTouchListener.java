package evrarix.multiplephotoblender.MyTouch;

import android.view.MotionEvent;
import android.view.View;

import evrarix.multiplephotoblender.activity.EditActivity;

/**
 * Touch listener of a photo layer: one finger moves it, two fingers scale and rotate it.
 * A touch also selects the layer for the opacity bar, the blur bar and Delete.
 */
public class MultiTouchListener implements View.OnTouchListener {
    private float lastX, lastY;
    private float startDistance, startAngle, startScale, startRotation;

    /**
     * Always returns true so the view keeps getting the rest of the gesture after ACTION_DOWN.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Finger points in the parent's coordinates, so the view's own scale and rotation don't count.
        float[] p = new float[event.getPointerCount() * 2];
        for (int i = 0; i < event.getPointerCount(); i++) {
            p[i * 2] = event.getX(i);
            p[i * 2 + 1] = event.getY(i);
        }
        view.getMatrix().mapPoints(p);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                EditActivity.CimageId = view.getId();
                // The first finger's point is the baseline for the first move.
                lastX = p[0];
                lastY = p[1];
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Baselines are taken only when the second finger lands; a third finger leaves
                // them as they are.
                if (event.getPointerCount() == 2) {
                    startDistance = distance(p);
                    startAngle = angle(p);
                    startScale = view.getScaleX();
                    startRotation = view.getRotation();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Carry on moving with the finger that stays down.
                int stay = event.getActionIndex() == 0 ? 1 : 0;
                lastX = p[stay * 2];
                lastY = p[stay * 2 + 1];
                break;
            case MotionEvent.ACTION_MOVE:
                // Only the first two pointers count for scale and rotation.
                if (event.getPointerCount() >= 2) {
                    // Guards the division when both fingers started on the same point.
                    if (startDistance > 0) {
                        // Scale is relative to the pinch start: scale 1.0 with fingers 100 apart,
                        // now 150 apart, gives 1.5.
                        float scale = startScale * distance(p) / startDistance;
                        view.setScaleX(scale);
                        view.setScaleY(scale);
                    }
                    // The atan2 angle can jump by 360 when it crosses 180 degrees, which leaves
                    // the view looking the same.
                    view.setRotation(startRotation + angle(p) - startAngle);
                } else {
                    // One finger moves the view by the change since the last event, then makes
                    // this point the new baseline.
                    view.setTranslationX(view.getTranslationX() + p[0] - lastX);
                    view.setTranslationY(view.getTranslationY() + p[1] - lastY);
                    lastX = p[0];
                    lastY = p[1];
                }
                break;
        }
        return true;
    }

    /**
     * Distance between the first two points in p, so it needs at least two pointers.
     */
    private static float distance(float[] p) {
        return (float) Math.hypot(p[2] - p[0], p[3] - p[1]);
    }

    private static float angle(float[] p) {
        return (float) Math.toDegrees(Math.atan2(p[3] - p[1], p[2] - p[0]));
    }
}
