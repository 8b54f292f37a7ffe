/*
 * Small helpers: a suspend bridge over OkHttp's callback API, debug logging under the H5 tag, a
 * coroutine that runs an action after a delay and can repeat it, a print tagged with the thread
 * name, and number formatting that truncates. They share no state and can be called in any order.
 */
package com.ae.portal.widget

import android.util.Log
import java.io.IOException
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

/**
 * An HTTP error status still arrives as a Response; only I/O failures resume with an exception.
 */
suspend fun Call.await(): Response = suspendCoroutine { cont ->
// 通过扩展函数，在这里调用suspendCoroutine方法，并在callback的方法中通过continuation自身的resume和resumeWithException方法对外暴露相应的结果。
    enqueue(object : Callback {
        override fun onFailure(call: Call, e: IOException) {
            cont.resumeWithException(e)
        }
        override fun onResponse(call: Call, response: Response) {
            cont.resume(response)
        }
    })
}

/**
 * Returns the value that Log.d returns.
 */
fun String.debugLog(): Int {
    return Log.d("H5", this)
}

fun CoroutineScope.launchPeriodicAsync(
    delayMillis: Long = 0,
    repeatMillis: Long = 0,
    action: () -> Unit
): Deferred<Unit> = this.async {
    delay(delayMillis)
    // The first run waits delayMillis. With delayMillis 0 and repeatMillis 500, action runs at
    // about 0, 500 and 1000 ms, plus its own run time, until the Deferred is cancelled. A
    // repeatMillis of zero or less runs action once.
    if (repeatMillis > 0) {
        while (isActive) {
            action()
            delay(repeatMillis)
        }
    } else {
        action()
    }
}

fun String.printThreadInfo() {
    // Print the current thread name along with the given message
    println("[${Thread.currentThread().name}] $this")
}

/**
 * A length of 0 to 6 picks that many decimal places, and any other value falls back to two. A null
 * receiver returns "0".
 */
fun Double?.toFormatStr(length: Int = 0, locale: Locale = Locale.US): String {
    val result =  this?.run {
        val decimalFormat = when (length) {
            0 -> DecimalFormat("#,##0", DecimalFormatSymbols.getInstance(locale))
            1 -> DecimalFormat("#,##0.0", DecimalFormatSymbols.getInstance(locale))
            2 -> DecimalFormat("#,##0.00", DecimalFormatSymbols.getInstance(locale))
            3 -> DecimalFormat("#,##0.000", DecimalFormatSymbols.getInstance(locale))
            4 -> DecimalFormat("#,##0.0000", DecimalFormatSymbols.getInstance(locale))
            5 -> DecimalFormat("#,##0.00000", DecimalFormatSymbols.getInstance(locale))
            6 -> DecimalFormat("#,##0.000000", DecimalFormatSymbols.getInstance(locale))
            else -> DecimalFormat("#,##0.00", DecimalFormatSymbols.getInstance(locale))
        }
        // DOWN truncates toward zero instead of rounding: 1234.567 with length 2 gives 1,234.56 in
        // Locale.US, and -1.239 gives -1.23.
        decimalFormat.roundingMode = RoundingMode.DOWN
        decimalFormat.format(this)
    }
    return result ?: "0"
}
