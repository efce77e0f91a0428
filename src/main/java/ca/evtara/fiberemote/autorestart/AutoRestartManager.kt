/*
 * Restarts the app when it has run longer than a configured number of hours or when used memory
 * stays high over several checks. doStart feeds three boolean subjects: an uptime timer and a
 * recurring memory check set them, and subscriptions react to them. Either background flag leads
 * to a restart at a random moment inside a preferred daily hour range, and only once the app has
 * settled in the background. The foreground memory flag restarts at once, but only while the media
 * player mode is HIDDEN. The counters and subjects are shared state, touched from timer callbacks
 * and subscriptions.
 */
package ca.evtara.fiberemote.autorestart

import ca.evtara.fiberemote.core.Mappers
import ca.evtara.fiberemote.core.analytics.AnalyticsService
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventName
import ca.evtara.fiberemote.core.media.player.MediaPlayer
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys
import ca.evtara.fiberemote.core.state.MobileApplicationState
import ca.evtara.fiberemote.ticore.logging.CrashlyticsAdapter
import ca.evtara.fiberemote.ticore.logging.LoggerFactory
import ca.evtara.fiberemote.ticore.util.Daemon
import com.dralanor.scratch.core.SCRATCHConfiguration
import com.dralanor.scratch.core.date.SCRATCHDateProvider
import com.dralanor.scratch.core.date.SCRATCHDuration
import com.dralanor.scratch.core.event.SCRATCHAction
import com.dralanor.scratch.core.event.SCRATCHCancelable
import com.dralanor.scratch.core.event.SCRATCHObservable
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair
import com.dralanor.scratch.core.event.SCRATCHObservables
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager
import com.dralanor.scratch.core.logging.SCRATCHLogLevel
import com.dralanor.scratch.core.provider.SCRATCHProvider
import com.dralanor.scratch.core.timer.SCRATCHRecurringTimer
import com.dralanor.scratch.core.timer.SCRATCHTimer
import com.dralanor.scratch.core.timer.SCRATCHTimerCallback
import kotlin.random.Random
import kotlin.time.Duration.Companion.days
import kotlin.time.Duration.Companion.hours
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds

class AutoRestartManager(
    private val applicationPreferences: ApplicationPreferences,
    private val mediaPlayerMode: SCRATCHObservable<MediaPlayer.Mode>,
    private val mobileApplicationState: SCRATCHObservable<MobileApplicationState>,
    private val dateProvider: SCRATCHDateProvider,
    private val usedMemoryMbProvider: SCRATCHProvider<Int>,
    private val systemTimeMsProvider: SCRATCHProvider<Long>,
    private val restartAppAction: SCRATCHAction,
    private val analyticsService: AnalyticsService,
    private val crashlyticsAdapter: CrashlyticsAdapter,
) : Daemon() {
    /**
     * Uptime is measured from when this manager is constructed, using the injected clock provider.
     */
    private val uptimeStartMs = systemTimeMsProvider.get()
    private val timerFactory = SCRATCHConfiguration.timerFactory()
    /**
     * Set by the uptime timer; combined with the background memory flag in doStart.
     */
    private val shouldRestartInBackgroundForUptime = SCRATCHObservables.behaviorSubject(false)
    private val shouldRestartInBackgroundForMemory = SCRATCHObservables.behaviorSubject(false)
    private val shouldRestartInForegroundForMemory = SCRATCHObservables.behaviorSubject(false)
    /**
     * Consecutive memory checks at or above the foreground threshold; reset to zero by any check
     * below it.
     */
    private var overMemoryThresholdForForegroundRestartCount = 0
    private var overMemoryThresholdForBackgroundRestartCount = 0
    private val random = Random(System.nanoTime())
    /**
     * Held so that a new uptime preference value cancels the timer scheduled for the previous
     * value.
     */
    private var currentUptimeThresholdTimer: SCRATCHTimer? = null

    private val logger = LoggerFactory.withName(AutoRestartManager::class.java)
        .withMinimumLoggingLevel(SCRATCHLogLevel.DEBUG)
        .build()

    override fun doStart(subscriptionManager: SCRATCHSubscriptionManager) {
        // Restart in background for uptime
        applicationPreferences.observableValue(FonseApplicationPreferenceKeys.APP_AUTO_RESTART_UPTIME_MAX_HOURS)
            .subscribeWithChildSubscriptionManager(subscriptionManager) { uptimeMaxHours: Int, subscriptionManager: SCRATCHSubscriptionManager ->
                scheduleUptimeTimer(uptimeMaxHours, subscriptionManager)
            }

        // distinctUntilChanged means a background restart is scheduled once per false-to-true
        // change of the combined flag, not on every repeated true.
        SCRATCHObservableCombinePair(shouldRestartInBackgroundForUptime, shouldRestartInBackgroundForMemory)
            .map(Mappers.anyIsTrue())
            .distinctUntilChanged()
            .subscribeWithChildSubscriptionManager(subscriptionManager) { shouldRestartInBackground, subscriptionManager ->
                if (shouldRestartInBackground) {
                    scheduleRestartInBackground(subscriptionManager)
                }
            }

        // Both inputs must be true, so high memory alone does not restart the app while the player
        // mode is anything other than HIDDEN.
        SCRATCHObservableCombinePair(
            shouldRestartInForegroundForMemory,
            mediaPlayerMode.map { it == MediaPlayer.Mode.HIDDEN }
        )
            .map(Mappers.areBothTrue())
            .distinctUntilChanged()
            .subscribe(subscriptionManager) { shouldRestartInForeground ->
                if (shouldRestartInForeground) {
                    logger.d("shouldRestartInForegroundForMemory")
                    restartApp()
                }
            }

        // Uses the Daemon's own subscriptionManager property, not the doStart parameter.
        scheduleMemoryCheckTimer()
    }

    /**
     * Picks a random delay that lands inside the preferred hour window. Example: start 2, end 5
     * gives a 3 h window. At 03:30 now is 1.5 h into the window, so the delay is random in [0, 1.5
     * h). At 10:00 the offset is 8 h, which is outside the window, so the delay is 16 h to the
     * next 02:00 plus random [0, 3 h). A window such as 22 to 4 wraps past midnight and gives 6 h.
     */
    private fun scheduleRestartInBackground(subscriptionManager: SCRATCHSubscriptionManager) {
        val restartStartTimeOfDayMs = (applicationPreferences.getInt(FonseApplicationPreferenceKeys.APP_AUTO_RESTART_BACKGROUND_PREFERRED_TIME_RANGE_START_HOUR)).hours.inWholeMilliseconds
        val restartEndTimeOfDayMs =
            (applicationPreferences.getInt(FonseApplicationPreferenceKeys.APP_AUTO_RESTART_BACKGROUND_PREFERRED_TIME_RANGE_END_HOUR)).hours.inWholeMilliseconds

        val timeOfDayMsSinceStartOfDay =
            restartStartTimeOfDayMs.deltaToTimeOfDay(restartEndTimeOfDayMs)

        val timeOfDayNow = dateProvider.now().toLocalDateTimeInSystemTimeZone()
        // Seconds are dropped, so "now" is rounded down to the minute.
        val timeNowMsSinceStartOfDay =
            (timeOfDayNow.hour.hours + timeOfDayNow.minute.minutes).inWholeMilliseconds

        val timeOfDayMsToTimeNow =
            restartStartTimeOfDayMs.deltaToTimeOfDay(timeNowMsSinceStartOfDay)

        val delayMs = if (timeOfDayMsToTimeNow < timeOfDayMsSinceStartOfDay) {
            random.nextLong(timeOfDayMsSinceStartOfDay - timeOfDayMsToTimeNow)
        } else {
            timeNowMsSinceStartOfDay.deltaToTimeOfDay(restartStartTimeOfDayMs) + random.nextLong(
                timeOfDayMsSinceStartOfDay
            )
        }

        logger.d("scheduleRestartInBackground in %d ms", delayMs)

        // When the delay expires, the restart still waits for the app state to stay stable for the
        // debounce period and be BACKGROUND or BACKGROUND_INTERACTIVE. This avoids killing the app
        // while it is in use.
        val scratchTimer = timerFactory.createNew()
        scratchTimer.schedule(SCRATCHTimerCallback {
            logger.d("scheduleRestartInBackground wait for app to be in BG")
            val debounceSec = applicationPreferences.getInt(FonseApplicationPreferenceKeys.APP_AUTO_RESTART_BACKGROUND_DELAY_SECONDS)
            mobileApplicationState
                .debounce(SCRATCHDuration.ofSeconds(debounceSec.toLong()))
                .filter { it == MobileApplicationState.BACKGROUND || it == MobileApplicationState.BACKGROUND_INTERACTIVE }
                .subscribe(subscriptionManager) {
                    logger.d("shouldRestartInBackground")
                    restartApp()
                }
        }, delayMs)
        // Owned by the child manager passed in, so cancelling that manager also cancels a pending
        // delay.
        subscriptionManager.add(scratchTimer)
    }

    /**
     * Forward distance on a 24 h clock from this time of day to the other. Adding a day first
     * keeps the result non-negative for inputs in [0, one day). Example: from 22 h to 4 h gives (4
     * + 24 − 22) % 24 = 6 h.
     */
    private fun Long.deltaToTimeOfDay(otherTimeOfDayMs: Long): Long {
        val oneDayMs = 1.days.inWholeMilliseconds
        return (otherTimeOfDayMs + oneDayMs - this) % oneDayMs
    }

    /**
     * Logs an analytics event and records an exception before running the restart action, so the
     * restart is visible in both reports.
     */
    internal fun restartApp() {
        logger.i("restartingApp")
        analyticsService.logEvent(FonseAnalyticsEventName.QOE_AUTO_RESTART)
        crashlyticsAdapter.recordException(RuntimeException("AutoRestartManager killing process"), false)
        restartAppAction.run()
    }

    /**
     * Each new interval value creates a recurring timer owned by the child subscription manager
     * for that value.
     */
    private fun scheduleMemoryCheckTimer() {
        applicationPreferences.observableValue(FonseApplicationPreferenceKeys.APP_AUTO_RESTART_MEMORY_CHECK_INTERVAL_SECONDS)
            .subscribeWithChildSubscriptionManager(subscriptionManager) { memCheckIntervalSecs: Int, subscriptionManager: SCRATCHSubscriptionManager ->
                logger.d("scheduleMemoryCheckTimer interval %d secs", memCheckIntervalSecs)
                val timer = SCRATCHRecurringTimer(timerFactory, dateProvider)
                timer.schedule(SCRATCHTimerCallback { checkMemory() }, memCheckIntervalSecs.seconds.inWholeMilliseconds)
                subscriptionManager.add(timer)
            }
    }

    /**
     * Raises a flag only after the configured number of consecutive readings at or above its
     * threshold. Example: count 3 and threshold 500 MB. Readings 510, 520 and 530 set the flag on
     * the third check. A later 490 resets both the counter and the flag. One memory reading is
     * used for both thresholds.
     */
    private fun checkMemory() {
        val memoryRestartAmountOfTimesBeforeRestart =
            applicationPreferences.getInt(FonseApplicationPreferenceKeys.APP_AUTO_RESTART_MEMORY_CHECK_COUNT)

        val usedMemoryMb = usedMemoryMbProvider.get()
        val backgroundMemoryThresholdMb =
            applicationPreferences.getInt(FonseApplicationPreferenceKeys.APP_AUTO_RESTART_BACKGROUND_MEMORY_THRESHOLD_MB)
        val restartInBackground = usedMemoryMb >= backgroundMemoryThresholdMb
        if (restartInBackground) {
            overMemoryThresholdForBackgroundRestartCount += 1
            // The counter keeps growing past the required count. notifyEventIfChanged stops
            // repeated true values from re-emitting, and the log line fires only on the first
            // transition.
            if (overMemoryThresholdForBackgroundRestartCount >= memoryRestartAmountOfTimesBeforeRestart) {
                if (!shouldRestartInBackgroundForMemory.lastResult) {
                    logger.i("notify shouldRestartInBackgroundForMemory")
                }
                shouldRestartInBackgroundForMemory.notifyEventIfChanged(true)
            }
        } else {
            overMemoryThresholdForBackgroundRestartCount = 0
            shouldRestartInBackgroundForMemory.notifyEventIfChanged(false)
        }

        val foregroundMemoryThresholdMb =
            applicationPreferences.getInt(FonseApplicationPreferenceKeys.APP_AUTO_RESTART_FOREGROUND_MEMORY_THRESHOLD_MB)
        val restartInForeground = usedMemoryMb >= foregroundMemoryThresholdMb
        if (restartInForeground) {
            overMemoryThresholdForForegroundRestartCount += 1
            if (overMemoryThresholdForForegroundRestartCount >= memoryRestartAmountOfTimesBeforeRestart) {
                if (!shouldRestartInForegroundForMemory.lastResult) {
                    logger.i("notify shouldRestartInForegroundForMemory")
                }
                shouldRestartInForegroundForMemory.notifyEventIfChanged(true)
            }
        } else {
            overMemoryThresholdForForegroundRestartCount = 0
            shouldRestartInForegroundForMemory.notifyEventIfChanged(false)
        }
    }

    /**
     * Recomputes from the original start time, so changing the preference does not reset uptime.
     * Example: a 24 h maximum after 10 h of uptime starts a 14 h timer. If uptime already exceeds
     * the maximum, the flag is set at once.
     */
    private fun scheduleUptimeTimer(uptimeMaxHours: Int, subscriptionManager: SCRATCHSubscriptionManager) {
        currentUptimeThresholdTimer?.cancel()
        currentUptimeThresholdTimer = null

        logger.d("scheduleUptimeTimer for %d hours", uptimeMaxHours)
        // Zero or a negative value turns the uptime restart off and clears any earlier true flag.
        if (uptimeMaxHours <= 0) {
            // Auto-restart disabled (config)
            shouldRestartInBackgroundForUptime.notifyEvent(false)
        } else {
            val currentUptimeMs = systemTimeMsProvider.get() - uptimeStartMs
            val timeLeftMs = (uptimeMaxHours.hours.inWholeMilliseconds - currentUptimeMs).coerceAtLeast(0L)
            if (timeLeftMs <= 0) {
                // Restart now in background!
                logger.i("scheduleUptimeTimer timeLeft <= 0, notify shouldRestartInBackgroundForUptime")
                shouldRestartInBackgroundForUptime.notifyEvent(true)
            } else {
                val timer = timerFactory.createNew()
                logger.d("scheduleUptimeTimer timeLeft %d ms startingTimer", timeLeftMs)
                // Clears the flag before arming the timer. A raised limit therefore withdraws a
                // true value that an earlier, shorter limit set.
                shouldRestartInBackgroundForUptime.notifyEvent(false)
                currentUptimeThresholdTimer = timer
                timer.schedule(
                    SCRATCHTimerCallback {
                        logger.i(
                            "uptimeTimer notify shouldRestartInBackgroundForUptime",
                            timeLeftMs
                        )
                        shouldRestartInBackgroundForUptime.notifyEvent(true)
                    },
                    timeLeftMs
                )
                subscriptionManager.add(timer)
                // Only logs when the child manager for this preference value is cancelled.
                subscriptionManager.add(SCRATCHCancelable { logger.d("Timer subscriptionManager cancelled") })
            }
        }
    }

    /**
     * Cancelling the Daemon's subscription manager tears down every timer and subscription created
     * in doStart.
     */
    public override fun cancel() {
        subscriptionManager.cancel()
    }
}
