/*
 * A floating action button that the user can drag around inside its parent while it still responds
 * to taps. It installs itself as its own touch listener. On press it records the raw touch point
 * and the offset to the view's corner. On move it places the view at the touch point plus that
 * offset, clamped to the parent's bounds. On release it counts the gesture as a click only if the
 * finger stayed within a small tolerance of where it went down.
 */
package com.ae.portal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class MovableFloatingActionButton extends FloatingActionButton
        implements View.OnTouchListener {
    private float dX;
    private float dY;
    private float downRawX;
    private float downRawY;
    /**
     * Measured in raw screen pixels, the same unit as getRawX and getRawY.
     */
    private static final float CLICK_DRAG_TOLERANCE = 10;

    public MovableFloatingActionButton(Context context) {
        super(context);
        init();
    }

    public MovableFloatingActionButton(Context context,
                                       AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MovableFloatingActionButton(Context context,
                                       AttributeSet attrs,
                                       int def) {
        super(context, attrs, def);
        init();
    }

    private void init() {
        setOnTouchListener(this);
    }

    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getAction();

        if (action == MotionEvent.ACTION_DOWN) {
            // Capture the initial touch position
            downRawX = event.getRawX();
            downRawY = event.getRawY();
            // Compute the delta to apply to the raw touch position
            dX = view.getX() - downRawX;
            dY = view.getY() - downRawY;
            return true;
        } else if (action == MotionEvent.ACTION_MOVE) {
            // Get the view's dimensions
            int viewWidth = view.getWidth();
            int viewHeight = view.getHeight();

            // Get the parent view
            View parentView = (View) view.getParent();
            int parentWidth = parentView.getWidth();
            int parentHeight = parentView.getHeight();

            // Compute the new view position within the parent's boundaries
            float newX = Math.min(parentWidth - viewWidth,
                    Math.max(0, event.getRawX() + dX));
            float newY = Math.min(parentHeight - viewHeight,
                    Math.max(0, event.getRawY() + dY));

            // Move the view
            view.setX(newX);
            view.setY(newY);
            return true;
        } else if (action == MotionEvent.ACTION_UP) {
            float upRawX = event.getRawX();
            float upRawY = event.getRawY();
            // This uses screen coordinates rather than view-relative ones, so the distance is not
            // skewed by the view having moved under the finger.
            float upDX = upRawX - downRawX;
            float upDY = upRawY - downRawY;

            if (Math.abs(upDX) < CLICK_DRAG_TOLERANCE &&
                    Math.abs(upDY) < CLICK_DRAG_TOLERANCE) {
                // performClick delivers the tap to any click listener and to accessibility,
                // because this listener consumes the raw touch events.
                return performClick();
            } else {
                return true;
            }
        } else {
            // Other actions, such as cancel, go to the standard touch handling.
            return super.onTouchEvent(event);
        }
    }
}
