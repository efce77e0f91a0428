/*
 * Holds confirmation dialogs in one shared map keyed by id; adding with an existing id replaces
 * the earlier dialog, and get fails when nothing is registered.
 */
package ca.evtara.fiberemote.dynamic.ui

import ca.evtara.fiberemote.core.dynamic.ui.MetaConfirmationDialogEx

object ActiveMetaConfirmationDialogs {
    private val dialogs = mutableMapOf<String, MetaConfirmationDialogEx>()

    @JvmStatic
    fun add(id: String, dialog: MetaConfirmationDialogEx) {
        dialogs[id] = dialog
    }

    @JvmStatic
    fun get(id: String): MetaConfirmationDialogEx {
        return dialogs[id] ?: error("$id not found in ActiveMetaConfirmationDialogs")
    }

    @JvmStatic
    fun remove(id: String) {
        dialogs.remove(id)
    }
}
