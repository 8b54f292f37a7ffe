/*
 * Lets the user drag an image view with a finger while keeping it inside its parent's bounds.
 * Touch-down records the start point, the time and the parent size. Each move shifts the view by
 * the finger's delta since the last event. Touch-up records the end time.
 */
package com.ae.portal

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewGroup
import androidx.constraintlayout.utils.widget.ImageFilterView

class DraggableImageView : ImageFilterView {
    @JvmField
    var beginX = 0f
    @JvmField
    var beginY = 0f
    @JvmField
    var lastX = 0f
    @JvmField
    var lastY = 0f
    var startTime: Long = 0
    var endTime: Long = 0
    var parentWidth = 0
    var parentHeight = 0

    constructor(context: Context) : super(context) {}
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {}
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Raw screen coordinates are used because view-local coordinates shift as the view moves,
        // which would skew the deltas between events.
        val x = event.rawX
        val y = event.rawY
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                startTime = System.currentTimeMillis()
                // Keeps ancestors such as scroll containers from taking over the rest of this
                // gesture.
                parent.requestDisallowInterceptTouchEvent(true)
                beginX = x
                beginY = y
                lastX = x
                lastY = y
                if (parent != null) {
                    val viewGroup = parent as ViewGroup
                    // The parent size is captured per gesture for the clamping in ACTION_MOVE.
                    parentHeight = viewGroup.height
                    parentWidth = viewGroup.width
                }
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = x - lastX
                val dy = y - lastY

                // Example: parent 1000 wide and view 200 wide gives an x range of 0 to 800, so a
                // target of 850 is clamped to 800.
                var xDistance = this.x + dx
                var yDistance = this.y + dy

                // horizontal bound
                if (xDistance < 0) xDistance = 0f else if (xDistance > parentWidth - width) xDistance =
                    (parentWidth - width).toFloat()

                // longitudinal boundary
                if (yDistance < 0) yDistance = 0f else if (yDistance > parentHeight - height) yDistance =
                    (parentHeight - height).toFloat()
                this.x = xDistance
                this.y = yDistance
                lastX = x
                lastY = y
            }
            MotionEvent.ACTION_UP -> {
                endTime = System.currentTimeMillis()
            }
        }
        // Consuming every event keeps the later MOVE and UP events coming to this view.
        return true
    }
}
