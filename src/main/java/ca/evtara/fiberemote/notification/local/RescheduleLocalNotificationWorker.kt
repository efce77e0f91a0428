/*
 * Schedules every stored local notification again, but only after the application has finished
 * initializing. startWork waits for the first initialization event that has a component and no
 * errors. It then builds a ServiceComponent and injects this worker. Next it loads the
 * notification store and passes each stored notification to the scheduler before reporting
 * success. All subscriptions live in one manager, which is cancelled when work restarts or stops.
 */
package ca.evtara.fiberemote.notification.local

import android.content.Context
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import ca.evtara.fiberemote.FibeRemoteApplication
import ca.evtara.fiberemote.core.notification.local.LocalNotificationStore
import ca.evtara.fiberemote.core.notification.movetoscratch.SCRATCHLocalNotificationScheduler
import ca.evtara.fiberemote.injection.component.ServiceComponent
import com.google.common.util.concurrent.ListenableFuture
import com.dralanor.scratch.core.event.SCRATCHCancelableUtil
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager
import com.dralanor.scratch.core.filter.SCRATCHFilters

class RescheduleLocalNotificationWorker(
    context: Context,
    params: WorkerParameters
) : ListenableWorker(context, params) {

    /**
     * Set by the injection in setupComponent, so reading either field before that throws.
     */
    lateinit var localNotificationScheduler: SCRATCHLocalNotificationScheduler

    lateinit var localNotificationStore: LocalNotificationStore

    private var subscriptionManager = SCRATCHSubscriptionManager()

    override fun startWork(): ListenableFuture<Result> {
        // Cancels subscriptions left by an earlier start before creating a fresh manager.
        SCRATCHCancelableUtil.safeCancel(subscriptionManager)
        subscriptionManager = SCRATCHSubscriptionManager()

        return CallbackToFutureAdapter.getFuture { completer ->
            // Wait for a successful application initialization before injecting and rescheduling
            FibeRemoteApplication.getInstance().onInitializationEvent()
                .filter { event -> event != null && event.component != null && !event.hasErrors() }
                .first()
                .subscribeWithChildSubscriptionManager(subscriptionManager) { event, subscriptionManager ->
                    val serviceComponent = event.component!!.serviceComponentBuilder().build()
                    // Injection must come before the next line, which reads the lateinit store.
                    setupComponent(serviceComponent)

                    // Only the first successful load is used. If its data is null, nothing is
                    // scheduled but the work still succeeds.
                    localNotificationStore.load()
                        .filter(SCRATCHFilters.isSuccess())
                        .first()
                        .subscribe(subscriptionManager) { success ->
                            success.data?.values()?.forEach { notification ->
                                localNotificationScheduler.scheduleNotification(notification)
                            }
                            // This is the only place the future completes, so the work ends only
                            // after a successful initialization and a successful load.
                            completer.set(Result.success())
                        }
                }
        }
    }

    /**
     * Cancels the pending waits when WorkManager stops this work.
     */
    override fun onStopped() {
        SCRATCHCancelableUtil.safeCancel(subscriptionManager)
        super.onStopped()
    }

    internal fun setupComponent(component: ServiceComponent) {
        component.inject(this)
    }
}
