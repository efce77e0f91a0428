/*
 * Shows an options card as a fragment: a header with back and close buttons over a list of
 * sections supplied by an OptionsCardViewModelController. The controller's holder is found in the
 * activity's ViewModel store under the key that newInstance puts in the arguments, so onCreate
 * must run before onViewCreated reads viewModel. onViewCreated wires the header and sends an
 * accessibility focus event to the first visible header element. It then pushes each successful
 * sections state into an OptionsCardSectionsAdapter. The LinearLayout.bind extension turns item
 * view models into rows, inflating a layout only for action items.
 */
package ca.evtara.fiberemote.card.options

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent

import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.ViewModelProvider

import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings
import ca.evtara.fiberemote.core.clean.viewmodels.card.options.OptionsCardViewModelController
import ca.evtara.fiberemote.core.clean.viewmodels.factories.ViewModelControllerFactory
import ca.evtara.fiberemote.databinding.FragmentOptionsCardBinding
import ca.evtara.fiberemote.injection.component.FragmentComponent
import ca.evtara.fiberemote.internal.BaseSupportV4Fragment
import ca.virginmobile.tv.android.R

import com.dralanor.imageloader.ImageFlowBinderFactory
import com.dralanor.scratch.core.event.SCRATCHConsumer
import com.dralanor.scratch.core.event.SCRATCHStateData
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue

import javax.inject.Inject
import android.widget.LinearLayout
import ca.evtara.fiberemote.core.clean.viewmodels.card.options.ActionItemViewModel
import ca.evtara.fiberemote.core.clean.viewmodels.card.options.ItemViewModel
import ca.evtara.fiberemote.databinding.FragmentOptionsCardSectionActionItemBinding
import com.dralanor.imageloader.ImageFlowBinder

class OptionsCardFragment : BaseSupportV4Fragment() {
    /**
     * Set in onCreateView; reading it earlier throws because it is lateinit.
     */
    private lateinit var binding: FragmentOptionsCardBinding
    /**
     * Set in onCreate from the activity-scoped store.
     */
    private lateinit var viewModel: OptionsCardAndroidViewModel

    @JvmField
    @Inject
    var viewModelControllerFactory: ViewModelControllerFactory? = null

    override fun onCreate(savedInstanceState: Bundle?, subscriptionManager: SCRATCHSubscriptionManager) {
        super.onCreate(savedInstanceState, subscriptionManager)
        // newInstance always stores this key; a fragment built another way has no key, and the !!
        // on the next line throws.
        val controllerKey = requireArguments().getString(ARGS_VIEW_MODEL_CONTROLLER_KEY)
        // Scoping to the activity with the key means every fragment given the same key shares one
        // instance, which also outlives this fragment's recreation.
        viewModel = ViewModelProvider(requireActivity()).get(controllerKey!!, OptionsCardAndroidViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        binding = FragmentOptionsCardBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?, subscriptionManager: SCRATCHSubscriptionManager) {
        super.onViewCreated(view, savedInstanceState, subscriptionManager)
        binding.headerButtonBack.setOnClickListener {
            sectionLoader.goBack()
        }
        binding.headerButtonBack.contentDescription = CoreLocalizedAccessibilityStrings.ACCESSIBILITY_BACK_BUTTON.get()
        binding.headerButtonClose.setOnClickListener {
            sectionLoader.closeOpenedCard()
        }

        // Each title emission, taken on the UI thread, is formatted into the close button's
        // description, so the description always names the current title.
        viewModel.viewModelController.header().title().text().share()
            .observeOn(UiThreadDispatchQueue.newInstance())
            .subscribe(subscriptionManager, SCRATCHConsumer { showTitle ->
                binding.headerButtonClose.contentDescription = CoreLocalizedAccessibilityStrings.ACCESSIBILITY_CLOSE_DIALOG_BUTTON_MASK.getFormatted(showTitle)
            })
        // Order sets priority: the first id that is present in this layout, visible and not fully
        // transparent gets the focus event; if none qualifies, no event is sent.
        val focusableViews = listOf(
            R.id.header_button_back,
            R.id.card_header_title,
            R.id.header_button_play_on,
            R.id.header_button_close,
            R.id.card_summary_title,
            R.id.card_detail_title
        )
        findFirstVisibleView(focusableViews)?.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
        // Created before the sections subscription below so submitList always has a target.
        val adapter = OptionsCardSectionsAdapter(subscriptionManager, ImageFlowBinderFactory.newImageFlowBinder(this))
        binding.cardOptionsSections.setAdapter(adapter)
        // In fullscreen the header grows by the top system-bar inset; for example, a 56 px header
        // dimension with a 24 px status bar gives a height of 80 px.
        if (resources.getBoolean(R.bool.is_card_in_fullscreen)) {
            ViewCompat.setOnApplyWindowInsetsListener(view) { _, insets ->
                val height = resources.getDimensionPixelSize(R.dimen.card_header_height) + insets.getInsets(WindowInsetsCompat.Type.systemBars()).top
                val cardOptionsHeaderLayoutParams = binding.cardOptionsHeader.layoutParams
                cardOptionsHeaderLayoutParams.height = height

                // Reassigning layoutParams makes the view request a new layout; changing the
                // height field alone would not.
                binding.cardOptionsHeader.layoutParams = cardOptionsHeaderLayoutParams

                // Insets are returned unconsumed so child views still receive them.
                insets
            }
        }
        // Layout expressions read the view model and the subscription manager from these binding
        // variables.
        binding.setViewModel(viewModel)
        binding.setSubscriptionManager(subscriptionManager)

        viewModel.viewModelController.sections()
            .observeOn(UiThreadDispatchQueue.newInstance())
            .subscribe(subscriptionManager, SCRATCHConsumer<SCRATCHStateData<List<OptionsCardViewModelController.SectionViewModel>>> {
                // Non-success states are dropped, so the list keeps its last successful contents
                // while loading or after an error.
                if (it.isSuccess) {
                    adapter.submitList(it.data)
                }
            })
    }

    override fun setupComponent(fragmentComponent: FragmentComponent) {
        fragmentComponent.inject(this)
    }

    // Returns the first of the given views that exists, is visible and has a non-zero alpha
    private fun findFirstVisibleView(viewIds: List<Int>) =
        viewIds.mapNotNull { binding.root.findViewById<View>(it) }.firstOrNull { view -> view.visibility == View.VISIBLE && view.alpha != 0f }

    companion object {
        private const val ARGS_VIEW_MODEL_CONTROLLER_KEY = "ARGS_VIEW_MODEL_CONTROLLER_KEY"

        /**
         * Stores the controller key in the arguments, which the framework restores when it
         * recreates the fragment, so onCreate can find the same view model again.
         */
        @JvmStatic
        fun newInstance(viewModelControllerKey: String): OptionsCardFragment {
            return OptionsCardFragment().apply {
                arguments = Bundle().apply {
                    putString(ARGS_VIEW_MODEL_CONTROLLER_KEY, viewModelControllerKey)
                }
            }
        }
    }
}


/**
 * Rebuilds the children from scratch on every call, so rebinding replaces rows instead of
 * appending them; items without a view are skipped, and an empty list leaves the layout empty.
 */
fun LinearLayout.bind(items: List<ItemViewModel>, imageFlowBinder: ImageFlowBinder, subscriptionManager: SCRATCHSubscriptionManager) {
    removeAllViews()

    for (item in items) {
        val view = item.asView(this, imageFlowBinder, subscriptionManager)
        if (view != null) {
            addView(view)
        }
    }
}

/**
 * Only an ActionItemViewModel produces a row; any other item type returns null.
 */
private fun ItemViewModel.asView(parent: LinearLayout, imageFlowBinder: ImageFlowBinder, subscriptionManager: SCRATCHSubscriptionManager): View? {
    var view: View? = null
    val inflater = LayoutInflater.from(parent.context)
    if (this is ActionItemViewModel) {
        // Inflated unattached because bind adds the view itself.
        val sectionActionItemBinding = FragmentOptionsCardSectionActionItemBinding.inflate(inflater, parent, false)
        // The row's content description follows the item's accessible description and is updated
        // on the UI thread.
        accessibleDescription().observeOn(UiThreadDispatchQueue.newInstance()).subscribe(subscriptionManager) {
            sectionActionItemBinding.root.contentDescription = it
        }
        sectionActionItemBinding.setViewModel(this)
        sectionActionItemBinding.setSubscriptionManager(subscriptionManager)
        sectionActionItemBinding.setImageFlowBinder(imageFlowBinder)
        view = sectionActionItemBinding.root
    }
    return view
}
