/*
 * Runs a keyboard shortcut during integration tests by turning it into an Android KeyEvent with
 * asKeyEvent and injecting it synchronously through Instrumentation. It then returns a promise
 * that is already resolved, so callers go on only after sendKeySync has returned.
 */
package ca.evtara.fiberemote.keyboard

import android.app.Instrumentation
import ca.evtara.fiberemote.core.integrationtest.fixture.ui.IntegrationTestKeyboardShortcutService
import ca.evtara.fiberemote.core.shortcuts.KeyboardShortcut
import com.dralanor.scratch.core.event.SCRATCHPromise
import com.dralanor.scratch.core.operation.SCRATCHNoContent

internal class AndroidIntegrationTestKeyboardShortcutService : IntegrationTestKeyboardShortcutService {

    /**
     * Built on the first shortcut that is run, then reused for every later one.
     */
    private val instrumentation by lazy { Instrumentation() }

    override fun executeKeyboardShortcut(keyboardShortcut: KeyboardShortcut): SCRATCHPromise<SCRATCHNoContent> {
        instrumentation.sendKeySync(keyboardShortcut.asKeyEvent())
        return SCRATCHPromise.resolved(SCRATCHNoContent.sharedInstance())
    }
}
