/*
 * Shows the add-package step of an on-screen purchase flow on TV: a paged grid of the channels
 * included in an offer, with a seek bar to move through it. onViewCreated sets up the grid, gets
 * the step view model for the offer id from the injected factory, and subscribes on the UI thread
 * to the channel list and two accessibility descriptions. The number of channels decides how many
 * rows the grid has and whether the seek bar is shown. Seek bar moves are passed to
 * onProgressChanged, which scrolls the grid one page per step.
 */
package ca.evtara.fiberemote.tv.osp

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.core.view.ViewCompat
import androidx.databinding.DataBindingUtil
import androidx.leanback.widget.HorizontalGridView
import ca.evtara.fiberemote.core.clean.viewmodels.factories.ViewModelControllerFactory
import ca.evtara.fiberemote.core.osp.viewmodels.OnScreenPurchaseStepAddPackageViewModel
import ca.evtara.fiberemote.databinding.FragmentTvOnScreenPurchaseAddPackageBinding
import ca.evtara.fiberemote.injection.component.FragmentTvComponent
import ca.evtara.fiberemote.tv.BaseTvFragment
import ca.virginmobile.tv.android.R
import com.dralanor.scratch.core.event.SCRATCHConsumer
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue

class OnScreenPurchaseAddPackageTvFragment : BaseTvFragment(), SeekBar.OnSeekBarChangeListener {

    /**
     * Set by component.inject in setupComponent, which must run before onViewCreated reads it.
     */
    lateinit var controllerFactory: ViewModelControllerFactory

    /**
     * Assigned in onCreateView, so onViewCreated, onStart and onProgressChanged all rely on
     * onCreateView having run first.
     */
    private lateinit var binding: FragmentTvOnScreenPurchaseAddPackageBinding

    /**
     * Set directly by newInstance; after the fragment is recreated the field is empty, and
     * onViewCreated reloads it from the arguments.
     */
    lateinit var offerId: String

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(
                inflater,
                R.layout.fragment_tv_on_screen_purchase_add_package,
                container,
                false
        )

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?, subscriptionManager: SCRATCHSubscriptionManager) {

        ViewCompat.setAccessibilityHeading(binding.offerTitle, true)

        val offerIncludedChannelsGrid = binding.offerIncludedChannelsGrid
        val offerIncludedChannelsSeekbar = binding.offerIncludedChannelsSeekbar

        // Starts with three rows; the channel subscription drops this to one row for short lists.
        offerIncludedChannelsGrid.setNumRows(NUMBER_OF_ROWS)
        offerIncludedChannelsGrid.itemAlignmentOffset = 0
        offerIncludedChannelsGrid.itemAlignmentOffsetPercent = HorizontalGridView.ITEM_ALIGN_OFFSET_PERCENT_DISABLED
        offerIncludedChannelsGrid.windowAlignmentOffsetPercent = HorizontalGridView.WINDOW_ALIGN_OFFSET_PERCENT_DISABLED
        offerIncludedChannelsGrid.windowAlignment = HorizontalGridView.WINDOW_ALIGN_HIGH_EDGE
        // Focus is kept out of the grid, so it scrolls only through onProgressChanged.
        offerIncludedChannelsGrid.isFocusable = false
        offerIncludedChannelsGrid.isFocusableInTouchMode = false

        // Throws if the fragment has no arguments or the offer id key is missing.
        if (!this::offerId.isInitialized) offerId = requireArguments().getString(ARG_OFFER_ID)!!
        val addPackageStepViewModel: OnScreenPurchaseStepAddPackageViewModel = controllerFactory.createOnScreenPurchaseViewModelController(offerId)
                .getAddPackageStepViewModel()

        addPackageStepViewModel.includedChannels()
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(subscriptionManager, SCRATCHConsumer { channelPreviewData ->
                    if (channelPreviewData.size <= MAX_ITEMS_PER_ROW) {
                        offerIncludedChannelsGrid.setNumRows(NUMBER_OF_ROWS_WHEN_1_ROW)
                    }

                    // The seek bar is only needed when the channels don't fit on one page of the grid
                    if (channelPreviewData.size <= NUMBER_OF_ROWS * MAX_ITEMS_PER_ROW) {
                        offerIncludedChannelsSeekbar.visibility = View.INVISIBLE
                        // Detaching the listener stops a hidden bar from scrolling the grid.
                        offerIncludedChannelsSeekbar.setOnSeekBarChangeListener(null)
                    } else {
                        // A page holds 18 channels, so max is the last page index: 18 channels
                        // would not reach here, 19 to 36 give max 1, and 37 give max 2.
                        offerIncludedChannelsSeekbar.max = (channelPreviewData.size - 1) / (NUMBER_OF_ROWS * MAX_ITEMS_PER_ROW)
                        offerIncludedChannelsSeekbar.visibility = View.VISIBLE
                        offerIncludedChannelsSeekbar.setOnSeekBarChangeListener(this@OnScreenPurchaseAddPackageTvFragment)
                    }
                    // Each emission replaces the adapter, so the grid is rebuilt from the newest
                    // list.
                    offerIncludedChannelsGrid.adapter = OnScreenPurchaseChannelPreviewAdapter(
                            requireContext(), channelPreviewData, NUMBER_OF_ROWS, MAX_PACKAGE_ENTRIES_TO_SHOW)
                })

        addPackageStepViewModel.channelsGridAccessibleDescription()
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(subscriptionManager, SCRATCHConsumer { description ->
                    binding.offerChannelGridLayout.contentDescription = description
                })

        addPackageStepViewModel.accessiblePanelDescriptionForTv()
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(subscriptionManager, SCRATCHConsumer { description ->
                    activity?.title = description
                    binding.offerPaneDescription.contentDescription = description
                })

        // Gives the layout's binding expressions the view model and the subscription manager.
        binding.stepViewModel = addPackageStepViewModel
        binding.subscriptionManager = subscriptionManager
    }

    override fun onStart() {
        super.onStart()
        // Focus starts on the footer's next button each time the fragment starts.
        binding.footer.nextButton.requestFocus()
    }

    override fun setupComponent(component: FragmentTvComponent) {
        component.inject(this)
    }

    /**
     * fromUser is ignored, so changes set in code scroll the grid too; progress 2 selects position
     * 36, the first channel of the third page.
     */
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        // Each seek bar step moves one full page of the grid
        binding.offerIncludedChannelsGrid.setSelectedPositionSmooth(progress * NUMBER_OF_ROWS * MAX_ITEMS_PER_ROW)
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {}

    override fun onStopTrackingTouch(seekBar: SeekBar?) {}

    companion object {
        private const val NUMBER_OF_ROWS = 3
        private const val NUMBER_OF_ROWS_WHEN_1_ROW = 1
        private const val MAX_ITEMS_PER_ROW = 6
        private const val MAX_PACKAGE_ENTRIES_TO_SHOW = 6
        private const val ARG_OFFER_ID = "osp_offer_id"

        /**
         * Build the fragment through this method, because a fragment made without it has no offer
         * id argument and onViewCreated throws.
         */
        fun newInstance(ospOfferId: String): OnScreenPurchaseAddPackageTvFragment {
            val fragment = OnScreenPurchaseAddPackageTvFragment()
            val args = Bundle()
            // The offer id is kept in a field and in the arguments bundle.
            fragment.offerId = ospOfferId
            args.putString(ARG_OFFER_ID, ospOfferId)
            fragment.setArguments(args)
            return fragment
        }
    }
}
