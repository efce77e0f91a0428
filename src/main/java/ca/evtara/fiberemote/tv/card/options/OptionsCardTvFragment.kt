/*
 * Shows an options card as a single grid of rows, built from the sections of a controller held by
 * an activity-scoped view model. onCreate injects dependencies, finds the view model under the key
 * passed to newInstance, and sets the four fragment transitions. onViewCreated attaches the
 * controller, binds the layout and wires the grid adapter. onDestroyView cancels that work and
 * drops the binding. Each successful emission of the sections is flattened into title, item and
 * footer rows, submitted to the adapter, and paired with an accessibility delegate that receives
 * the card title and the item count.
 */
package ca.evtara.fiberemote.tv.card.options

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import ca.evtara.fiberemote.card.options.OptionsCardAndroidViewModel
import ca.evtara.fiberemote.core.clean.viewmodels.card.options.OptionsCardViewModelController
import ca.evtara.fiberemote.core.clean.viewmodels.factories.ViewModelControllerFactory
import ca.evtara.fiberemote.databinding.FragmentTvOptionsCardBinding
import ca.virginmobile.tv.android.R
import com.dralanor.imageloader.ImageFlowBinderFactory
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair
import com.dralanor.scratch.core.event.SCRATCHStateData
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue
import javax.inject.Inject

/**
 * TV options card: the card's sections, each a title, its items and a footer, in a single list that
 * slides in from the right. Its view model is looked up in the activity under the key given at
 * creation.
 */
class OptionsCardTvFragment : Fragment() {

    @JvmField
    @Inject
    var viewModelControllerFactory: ViewModelControllerFactory? = null

    /**
     * Scoped to the activity through the key, so fragments created with the same key share one
     * view model and its controller.
     */
    private lateinit var viewModel: OptionsCardAndroidViewModel
    /**
     * Non-null only between onCreateView and onDestroyView. onViewCreated returns early when it is
     * missing.
     */
    private var binding: FragmentTvOptionsCardBinding? = null
    private var viewSubscriptionManager = SCRATCHSubscriptionManager()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        FragmentTvComponentFactory().inject(this)
        // The key is required. A fragment whose arguments lack it fails here with a
        // NullPointerException from the !! operator.
        val controllerKey = requireArguments().getString(ARGS_VIEW_MODEL_CONTROLLER_KEY)!!
        // Asking the activity's provider with this key returns the view model already stored under
        // it, if there is one.
        viewModel = ViewModelProvider(requireActivity()).get(controllerKey, OptionsCardAndroidViewModel::class.java)

        // Enter and exit apply when the fragment is added or replaced. Reenter and return apply
        // when the back stack is popped.
        enterTransition = OptionsCardInTransitions()
        exitTransition = OptionsCardOutTransitions()
        reenterTransition = OptionsCardPopStackInTransitions()
        returnTransition = OptionsCardPopStackOutTransitions()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val newBinding: FragmentTvOptionsCardBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_tv_options_card, container, false)
        binding = newBinding
        return newBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding ?: return
        // Work from any previous view is cancelled before a fresh manager takes over.
        viewSubscriptionManager.cancel()
        val subscriptionManager = SCRATCHSubscriptionManager()
        viewSubscriptionManager = subscriptionManager

        val controller = viewModel.viewModelController
        // The controller's attachment lives in this view's manager, so destroying the view also
        // cancels it.
        subscriptionManager.add(controller.attach())

        val sectionsAdapter = TvOptionsCardRowsAdapter(subscriptionManager, ImageFlowBinderFactory.newImageFlowBinder(this))
        val sectionsGrid = binding.cardOptionsSections
        sectionsGrid.adapter = sectionsAdapter
        // The submitter is invoked as a function with each new list of rows.
        val submitRows = OptionsCardRowsSubmitter(sectionsAdapter)

        // The layout's bindings read the view model and subscribe through this same manager, so
        // they stop with the view.
        binding.setViewModel(viewModel)
        binding.setSubscriptionManager(subscriptionManager)

        SCRATCHObservableCombinePair(controller.header().title().text(), controller.sections())
            .observeOn(UiThreadDispatchQueue.newInstance())
            .subscribe(subscriptionManager, ScratchConsumerAdapter { titleAndSections: SCRATCHObservableCombinePair.PairValue<String, SCRATCHStateData<List<OptionsCardViewModelController.SectionViewModel>>> ->
                val sections = titleAndSections.second()
                // Loading or failed states keep the rows shown last.
                if (sections.isSuccess()) {
                    // For example, two sections with 3 and 2 items give 2 title rows, 5 item rows
                    // numbered 0 to 4, and 2 footer rows: 9 rows in all. Null data gives no rows.
                    val rows = sections.data.orEmpty().toRows()
                    submitRows(rows)
                    // Only item rows are counted for the delegate, so in the example above it
                    // receives 5, not 9.
                    sectionsGrid.setAccessibilityDelegateCompat(
                        OptionsCardAccessibilityDelegate(titleAndSections.first(), rows.count { it is OptionsCardRow.OptionsCardSectionItemRow }, sectionsGrid)
                    )
                }
            })
        // Focus goes to the grid at once, so the D-pad lands in the list even before any rows
        // arrive.
        sectionsGrid.requestFocus()
    }

    override fun onDestroyView() {
        // The binding is cleared after cancelling, so no callback reaches a view that is already
        // gone.
        viewSubscriptionManager.cancel()
        binding = null
        super.onDestroyView()
    }

    /**
     * Each section gives its title, its items numbered across the whole card for accessibility,
     * then its footer.
     */
    private fun List<OptionsCardViewModelController.SectionViewModel>.toRows(): List<OptionsCardRow> {
        val rows = mutableListOf<OptionsCardRow>()
        // The index runs across sections instead of restarting in each one, and counts only items.
        // Titles and footers take no number.
        var itemIndex = 0
        for (section in this) {
            rows.add(OptionsCardRow.OptionsCardSectionTitleRow(section.title()))
            for (item in section.items()) {
                rows.add(OptionsCardRow.OptionsCardSectionItemRow(item, itemIndex++))
            }
            rows.add(OptionsCardRow.OptionsCardSectionFooterRow(section.footer()))
        }
        return rows
    }

    companion object {
        private const val ARGS_VIEW_MODEL_CONTROLLER_KEY = "ARGS_VIEW_MODEL_CONTROLLER_KEY"

        @JvmStatic
        fun newInstance(viewModelControllerKey: String): OptionsCardTvFragment {
            // The key travels in the arguments, so a recreated fragment can look up the same view
            // model again.
            return OptionsCardTvFragment().apply {
                arguments = Bundle().apply { putString(ARGS_VIEW_MODEL_CONTROLLER_KEY, viewModelControllerKey) }
            }
        }
    }
}
