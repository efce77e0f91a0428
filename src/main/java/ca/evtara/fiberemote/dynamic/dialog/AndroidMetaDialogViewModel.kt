/*
 * Wraps a MetaDialog in a ViewModel so the fragment can fetch it by key.
 */
package ca.evtara.fiberemote.dynamic.dialog

import androidx.lifecycle.ViewModel

import ca.evtara.fiberemote.core.dynamic.ui.dialog.MetaDialog

class AndroidMetaDialogViewModel(val metaDialog: MetaDialog) : ViewModel()
