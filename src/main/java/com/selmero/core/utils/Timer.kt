/*
 * Countdown timer that posts Handler messages to itself and recomputes the time left from
 * SystemClock.elapsedRealtime on each one, so late messages do not build up drift. The
 * constructor's block captures the onTick and onFinish actions. start() fixes the end time and
 * posts the first message. Each message then either finishes or ticks and reposts itself. cancel()
 * sets a flag and drops pending messages, and all of these steps run under the Timer's lock.
 */
package com.selmero.core.utils

import android.os.Handler
import android.os.Message
import android.os.SystemClock

/**
 * 手写的计时器，纠正计时
 * @param mMillisInFuture 要倒计时的时长
 * @param mCountdownInterval 计时的间隔
 * @param listenerBuilder 倒计时回调的方法
 */
class Timer(var mMillisInFuture: Long, var mCountdownInterval: Long, listenerBuilder: Timer.ListenerBuilder.() -> Unit) {
     private val MSG: Int = 1
    private var mStopTimeInFuture: Long = 0
    private var mCancelled = false
    var isStarted = false

    inner class ListenerBuilder {
        /**
         * Timer倒计时结束回调函数
         */
        internal var mFinishAction: (() -> Unit)? = null

        /**
         * Timer倒计时回调函数
         */
        internal var mTickAction: ((millisUntilFinished: Long) -> Unit)? = null
        fun onTick(action: (millisUntilFinished: Long) -> Unit) {
            mTickAction = action
        }

        fun onFinish(action: () -> Unit) {
            mFinishAction = action
        }
    }

    private var mListener: ListenerBuilder? = null

    init {
        // The listener is built once, and calling onTick or onFinish again inside the block keeps
        // only the last action.
        mListener = ListenerBuilder().also { listenerBuilder(it) }
    }

    /**
     * Cancel the countdown.
     */
    @Synchronized
    fun cancel() {
        mCancelled = true
        isStarted = false
        mHandler.removeMessages(MSG)
    }

    /**
     * Start the countdown.
     */
    @Synchronized
    fun start(): Timer {
        mCancelled = false
        // A zero or negative duration finishes at once on the caller's thread and posts no
        // messages.
        if (mMillisInFuture <= 0) {
            mListener?.run {
                mFinishAction?.invoke()
            }
            isStarted = false
            return this@Timer
        }
        isStarted = true
        mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture
        // Clearing earlier messages makes a restart replace a running countdown rather than
        // overlap it.
        mHandler.removeMessages(MSG)
        mHandler.sendMessage(mHandler.obtainMessage(MSG))
        return this@Timer
    }

    val mHandler: Handler by lazy {
        // The no-argument Handler binds to the looper of the thread that first reads mHandler, so
        // start or cancel must first run on a looper thread.
        object : Handler() {
            override fun handleMessage(msg: Message) {
                synchronized(this@Timer) {
                    // A message already taken from the queue when cancel ran is ignored here.
                    if (mCancelled) {
                        return
                    }
                    val millisLeft = mStopTimeInFuture - SystemClock.elapsedRealtime()
                    if (millisLeft <= 0) {
                        mListener?.run {
                            mFinishAction?.invoke()
                        }
                        isStarted = false
                    } else {
                        val lastTickStart = SystemClock.elapsedRealtime()
                        mListener?.run {
                            mTickAction?.invoke(millisLeft)
                        }
                        // take into account user's onTick taking time to execute
                        val lastTickDuration = SystemClock.elapsedRealtime() - lastTickStart
                        var delay: Long
                        if (millisLeft < mCountdownInterval) {
                            // less than one interval left: wait until the end
                            delay = millisLeft - lastTickDuration
                            if (delay < 0) delay = 0
                        } else {
                            delay = mCountdownInterval - lastTickDuration
                            // special case: user's onTick took more than interval to
                            // complete, skip to next interval
                            while (delay < 0) delay += mCountdownInterval
                        }
                        // For example, with an interval of 1000 ms and a tick that took 1200 ms,
                        // the delay starts at -200 and is raised to 800, so the next tick lands on
                        // the following boundary.
                        sendMessageDelayed(obtainMessage(MSG), delay)
                    }
                }
            }
        }
    }
}
