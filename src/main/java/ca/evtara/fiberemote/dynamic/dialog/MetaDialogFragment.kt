/*
 * Shows a MetaDialog as an untitled dialog fragment with a transparent window. onCreate reads the
 * id set by newInstance and uses it as the key into the activity's ViewModelProvider, which
 * returns the AndroidMetaDialogViewModel stored under that key. onViewCreated then attaches the
 * model and binds the header, the section list and the optional footer. It also routes close
 * requests and the activity indicator through the UI thread. Every subscription made there goes
 * into the supplied subscription manager, so the manager's lifetime bounds all of them.
 */
package ca.evtara.fiberemote.dynamic.dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView

import ca.evtara.fiberemote.DebugShader
import ca.evtara.fiberemote.core.dynamic.ui.MetaAction
import ca.evtara.fiberemote.core.dynamic.ui.dialog.MetaDialog
import ca.evtara.fiberemote.core.dynamic.ui.dialog.MetaDialogSection
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys
import ca.evtara.fiberemote.dynamic.dialog.section.MetaDialogSectionAdapter
import ca.evtara.fiberemote.dynamic.dialog.section.MetaDialogSectionViewHolderFactory
import ca.evtara.fiberemote.view.ActivityIndicator
import ca.virginmobile.tv.android.R

import com.dralanor.scratch.core.operation.UiThreadDispatchQueue
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager

class MetaDialogFragment : BaseDialogFragment() {
    private lateinit var metaDialog: MetaDialog

    @BindView(R.id.meta_dialog_sections)
    lateinit var sectionsContainer: RecyclerView

    @BindView(R.id.meta_dialog_footer)
    lateinit var footer: ViewGroup

    @BindView(R.id.meta_dialog_header)
    lateinit var header: MetaDialogHeaderView

    @BindView(R.id.activity_indicator)
    lateinit var activityIndicator: ActivityIndicator

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! throws if the fragment was built without newInstance, because the id argument is
        // required.
        val dialogId = requireArguments().getString("ARG_META_DIALOG_ID")!!
        // The provider is scoped to the activity and keyed by dialogId, so each dialog id maps to
        // its own model in the activity's store.
        val androidMetaDialogViewModel: AndroidMetaDialogViewModel = ViewModelProvider(requireActivity()).get(dialogId, AndroidMetaDialogViewModel::class.java)
        metaDialog = androidMetaDialogViewModel.metaDialog
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Android requires requestFeature before any content is added to the window, so it has to
        // run here rather than after the view is inflated.
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_meta_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?, subscriptionManager: SCRATCHSubscriptionManager) {
        super.onViewCreated(view, savedInstanceState, subscriptionManager)
        // attach() yields a subscription held by the manager, so the model stays attached only as
        // long as the view's subscriptions do.
        subscriptionManager.add(metaDialog.attach())
        val metaModel = metaDialog.header()
        // If header() returns null, the !! makes the view crash here.
        header.bindTo(metaModel!!, subscriptionManager)
        header.visibility = View.VISIBLE
        sectionsContainer.layoutManager = LinearLayoutManager(view.context)
        sectionsContainer.adapter = MetaDialogSectionAdapter(metaDialog.sections(), subscriptionManager)
        // The footer is built like one section row but sits outside the RecyclerView. The factory
        // picks a view type and creates a holder with footer as its parent. The holder's itemView
        // then replaces the footer's contents.
        if (metaDialog.footer().isPresent()) {
            val footerModel = metaDialog.footer().get() as MetaDialogSection
            val viewType = MetaDialogSectionViewHolderFactory.getViewType(metaDialog.footer().get() as MetaDialogSection)
            val viewHolderType = MetaDialogSectionViewHolderFactory.getViewHolder(footer, viewType)
            // Clearing first keeps a re-created view from stacking a second footer row.
            footer.removeAllViews()
            footer.addView(viewHolderType.itemView)
            viewHolderType.bind(footerModel, subscriptionManager)
        }
        // Dismissal happens before the close action runs, and both run on the UI thread because
        // dismiss touches the fragment.
        metaDialog.onClose().observeOn(UiThreadDispatchQueue.newInstance()).subscribe(subscriptionManager) { action: MetaAction<Boolean> ->
            dismiss()
            action.execute()
        }
        metaDialog.shouldShowActivityIndicator().observeOn(UiThreadDispatchQueue.newInstance()).subscribe(subscriptionManager) {
            activityIndicator.visibility = if (it) View.VISIBLE else View.GONE
        }

        // A debug preference toggles a contrast shader over the whole dialog view, and it reacts
        // live to preference changes.
        val debugShowOverlayObservable = EnvironmentFactory.currentEnvironment.provideApplicationPreferences().observableValue(FonseApplicationPreferenceKeys.DEBUG_SHOW_CONTRAST_OVERLAY)
        debugShowOverlayObservable.subscribe(subscriptionManager) { showOverlay ->
            if (showOverlay) {
                DebugShader.applyDebugShader(view, false)
            } else {
                DebugShader.removeDebugShader(view)
            }
        }
    }

    companion object {
        /**
         * Stores the id in the arguments bundle so onCreate can read it back, including after the
         * fragment is recreated.
         */
        fun newInstance(id: String): MetaDialogFragment {
            val fragment = MetaDialogFragment()
            val arguments = Bundle()
            arguments.putString("ARG_META_DIALOG_ID", id)
            fragment.arguments = arguments
            return fragment
        }
    }
}
