/*
 * Each call records the time, drops entries more than 3000 ms older than it, and triggers when
 * five remain, clearing the deque so the next trigger needs five new clicks.
 */
package com.ae.portal.utils

import javax.inject.Inject

/**
 * 连续点击收集：窗口期内点击次数达到 TRIGGER_COUNT 时触发
 */
class ClickedEventCollector @Inject constructor() {
    private val clickTimes = ArrayDeque<Long>()

    fun collectAndCheckIsTrigger(): Boolean {
        val now = System.currentTimeMillis()
        clickTimes.addLast(now)
        // Example: clicks at 0, 1000, 2000, 2500 and 3500 ms drop the first, leaving four, so no
        // trigger.
        while (now - clickTimes.first() > WINDOW_MILLIS) clickTimes.removeFirst()
        if (clickTimes.size < TRIGGER_COUNT) return false
        clickTimes.clear()
        return true
    }

    companion object {
        private const val TRIGGER_COUNT = 5
        private const val WINDOW_MILLIS = 3000L
    }
}
