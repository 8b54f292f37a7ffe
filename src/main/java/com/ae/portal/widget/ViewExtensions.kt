/*
 * Turns view clicks into a Flow that emits when the click animation ends, with a throttled variant
 * and null-tolerant visibility helpers. Emission waits for the animation's end callback, so
 * throttling counts from animation ends, not taps.
 */
package com.ae.portal.widget

import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import com.ae.portal.R
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import reactivecircus.flowbinding.common.checkMainThread
import reactivecircus.flowbinding.common.safeOffer

fun View.clicksEventEffect(
    animId: Int = R.anim.click_effect,
): Flow<Unit> =
    callbackFlow {
        // Collection must start on the main thread because it installs a click listener.
        checkMainThread()
        setOnClickListener {
            val animation = AnimationUtils.loadAnimation(context, animId)
            animation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(p0: Animation?) {
                }

                override fun onAnimationEnd(p0: Animation?) {
                    safeOffer(Unit)
                }

                override fun onAnimationRepeat(p0: Animation?) {
                }

            })
            startAnimation(animation);
        }
        // Cancelling the collector clears the listener.
        awaitClose { setOnClickListener(null) }
    }

fun View.clicksEffectFlow(
    animId: Int = R.anim.click_effect,
    windowDuration: Long = 1000L,
): Flow<Unit> = clicksEventEffect(animId).throttleFirst(windowDuration)

// Passes a value on only if more than windowDuration ms have gone by since the last one passed on.
fun <T> Flow<T>.throttleFirst(
    windowDuration: Long = 1000L,
) = flow {
    // Zero makes the first delta huge, so the first value passes.
    var lastEmissionTime = 0L
    collect { upstream ->
        val currentTime = System.currentTimeMillis()
        val delta = currentTime - lastEmissionTime
        // Strictly greater: with a 1000 ms window, values 600 or 1000 ms after a pass are dropped
        // and 1001 passes. Dropped values don't reset the window.
        if (delta > windowDuration) {
            lastEmissionTime = currentTime
            emit(upstream)
        }
    }
}

fun View?.show() {
    this?.visibility = View.VISIBLE
}

fun View?.hide() {
    this?.visibility = View.GONE
}

fun View?.invisible() {
    this?.visibility = View.INVISIBLE
}
