/*
 * Defers each broadcast until the application emits an initialization event with no errors and a
 * non-null component. It then injects through setupComponent and only after that runs
 * initializedOnReceive, so subclasses can use their injected fields there.
 */
package ca.evtara.fiberemote.netflix

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import ca.evtara.fiberemote.FibeRemoteApplication
import ca.evtara.fiberemote.injection.component.ApplicationComponent

abstract class InitializedBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        onFibeRemoteInitialized {
            initializedOnReceive(context, intent)
        }
    }

    private fun onFibeRemoteInitialized(action: () -> Unit) {
        FibeRemoteApplication.getInstance()
            .onInitializationEvent()
            .filter { !it.hasErrors() && it.component != null }
            .first()
            .subscribe { _, result ->
                setupComponent(result.component)
                // Because of first(), only one successful event is used, so the action runs at
                // most once per broadcast.
                action()
            }
    }

    abstract fun initializedOnReceive(context: Context?, intent: Intent?)

    abstract fun setupComponent(component: ApplicationComponent)
}
