/*
 * A fragment that shows one card and some top-level view binding functions. onCreate reads the
 * route argument and gets the card view model, whose factory builds the decorator from that route,
 * then registers the decorator as a controller. onCreateView inflates the data-binding layout, and
 * onViewCreated looks that binding up again, hands it the decorator, subscription manager, image
 * binder, back flag and navigation service, and builds one list from four adapters in a fixed
 * order. The additional messages and the panels come from the view model's observable data. The
 * top-level functions each return early while an argument they need is null.
 */
package ca.evtara.fiberemote.card

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import ca.evtara.fiberemote.core.card.CardService
import ca.evtara.fiberemote.core.card.buttons.CardButtonEx
import ca.evtara.fiberemote.core.card.mobile.MobileCardDecorator2
import ca.evtara.fiberemote.core.card.mobile.MobileCardDecoratorFactory
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel
import ca.evtara.fiberemote.core.navigation.NavigationService
import ca.evtara.fiberemote.databinding.FragmentCard2Binding
import ca.evtara.fiberemote.dynamic.page.panel.PanelViewHolderFactory
import ca.evtara.fiberemote.dynamic.page.panel.PanelsAdapter
import ca.evtara.fiberemote.injection.component.FragmentComponent
import ca.evtara.fiberemote.internal.BaseSupportV4Fragment
import ca.evtara.fiberemote.view.CardButtonView
import ca.evtara.fiberemote.view.ViewTreeObserverUtils
import ca.evtara.fiberemote.view.meta.MetaViewBinder
import ca.evtara.fiberemote.view.meta.bindCardButtonEx
import ca.evtara.fiberemote.view.meta.bindMetaLabel
import ca.virginmobile.tv.android.R
import com.dralanor.coffeeshop.crema.view.ViewHelper
import com.dralanor.imageloader.ImageFlowBinder
import com.dralanor.imageloader.ImageFlowBinderFactory
import com.dralanor.scratch.core.event.SCRATCHObservable
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue
import com.google.android.flexbox.FlexboxLayout

/**
 * Card built from the card decorator of a route: artwork and background, a header with back and
 * close buttons, then one list with the summary, the detail, the additional messages and the
 * panels. The decorator lives in a view model, so it survives recreation, and is attached while
 * the card is started.
 */
class CardFragment2 : BaseSupportV4Fragment() {

    /**
     * Set by fragmentComponent.inject in setupComponent; Kotlin throws
     * UninitializedPropertyAccessException if any is read before that.
     */
    lateinit var cardDecoratorFactory: MobileCardDecoratorFactory
    lateinit var cardService: CardService
    lateinit var navigationService: NavigationService
    lateinit var operationQueue: SCRATCHOperationQueue

    private lateinit var cardViewModel: CardViewModel

    /**
     * Route and back flag travel in the arguments Bundle, which the fragment manager restores on
     * recreation, so newInstance is the way to build this fragment.
     */
    companion object {
        private const val ARG_CARD_ROUTE = "ARG_CARD_ROUTE"
        private const val ARG_CAN_GO_BACK = "ARG_CAN_GO_BACK"

        @JvmStatic
        fun newInstance(cardRoute: String, canGoBack: Boolean): CardFragment2 = CardFragment2().apply {
            arguments = Bundle().apply {
                putString(ARG_CARD_ROUTE, cardRoute)
                putBoolean(ARG_CAN_GO_BACK, canGoBack)
            }
        }
    }

    override fun setupComponent(fragmentComponent: FragmentComponent) {
        fragmentComponent.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?, subscriptionManager: SCRATCHSubscriptionManager) {
        super.onCreate(savedInstanceState, subscriptionManager)
        // Fails with a NullPointerException if the fragment was created without a route argument.
        val cardRoute = requireArguments().getString(ARG_CARD_ROUTE)!!
        // ViewModelProvider returns the view model already held for this fragment after
        // recreation, so the factory runs only the first time.
        cardViewModel = ViewModelProvider(this, CardViewModelFactory(cardDecoratorFactory, cardRoute)).get(CardViewModel::class.java)
        registerController(cardViewModel.cardDecorator)
    }

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        DataBindingUtil.inflate<FragmentCard2Binding>(inflater, R.layout.fragment_card_2, container, false).root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?, subscriptionManager: SCRATCHSubscriptionManager) {
        super.onViewCreated(view, savedInstanceState, subscriptionManager)
        // getBinding finds the binding created in onCreateView from its root view; the !! fails
        // only if that view was not inflated through data binding.
        val binding = DataBindingUtil.getBinding<FragmentCard2Binding>(view)!!
        val decorator = cardViewModel.cardDecorator
        val canGoBack = requireArguments().getBoolean(ARG_CAN_GO_BACK)
        val imageFlowBinder = ImageFlowBinderFactory.newImageFlowBinder(this)
        binding.setDecorator(decorator)
        binding.setSubscriptionManager(subscriptionManager)
        binding.setImageFlowBinder(imageFlowBinder)
        binding.setCanGoBack(canGoBack)
        binding.setNavigationService(navigationService)
        binding.cardHeader.setSubscriptionManager(subscriptionManager)

        // GONE rather than INVISIBLE, so a card that cannot go back leaves no empty slot in the
        // header.
        binding.cardHeader.headerButtonBack.visibility = if (canGoBack) View.VISIBLE else View.GONE
        binding.cardHeader.headerButtonBack.setOnClickListener { sectionLoader.goBack() }
        binding.cardHeader.headerButtonClose.setOnClickListener { sectionLoader.closeOpenedCard() }

        val messagesAdapter = MetaMessageLabelsAdapter(subscriptionManager)
        val panelsAdapter = PanelsAdapter(emptyList(), subscriptionManager, navigationService, PanelViewHolderFactory(imageFlowBinder))
        binding.recyclerView.layoutManager = LinearLayoutManager(view.context)
        // ConcatAdapter shows its adapters one after another in this order: summary first, then
        // detail, messages and finally the panels.
        binding.recyclerView.adapter = ConcatAdapter(
            CardSummaryAdapter(decorator, subscriptionManager),
            CardDetailAdapter(decorator, subscriptionManager),
            messagesAdapter,
            panelsAdapter
        )
        // The whole message list goes in as one item, so the messages make up a single row.
        // Observing with viewLifecycleOwner ends at onDestroyView, so a recreated view does not
        // add a second observer.
        cardViewModel.additionalMessages.observe(viewLifecycleOwner) { messages -> messagesAdapter.submitList(listOf(messages)) }
        // Only the panel list of the destructured value is used; the second component is ignored.
        cardViewModel.panels.observe(viewLifecycleOwner) { (panels, _) -> panelsAdapter.setData(panels) }
    }
}

/**
 * Loads the card artwork at the size the view is laid out at.
 */
fun bindArtwork(view: ImageView, decorator: MobileCardDecorator2?, imageFlowBinder: ImageFlowBinder?, subscriptionManager: SCRATCHSubscriptionManager?) {
    if (decorator == null || imageFlowBinder == null || subscriptionManager == null) {
        return
    }
    // The first pre-draw comes after layout, so width and height are the view's real size and the
    // artwork is requested at that size; results are moved to the UI thread before they touch the
    // view.
    ViewTreeObserverUtils.addFirstPreDrawListener(view) { width, height ->
        decorator.artwork(width, height)
            .observeOn(UiThreadDispatchQueue.newInstance())
            .subscribe(subscriptionManager) { imageFlow -> imageFlowBinder.bindMobileCardArtwork(imageFlow, view) }
    }
}

/**
 * Loads the card background at the size the view is laid out at.
 */
fun bindBackground(view: ImageView, decorator: MobileCardDecorator2?, imageFlowBinder: ImageFlowBinder?, subscriptionManager: SCRATCHSubscriptionManager?) {
    if (decorator == null || imageFlowBinder == null || subscriptionManager == null) {
        return
    }
    // Same flow as bindArtwork, but for the background image and its own binder call.
    ViewTreeObserverUtils.addFirstPreDrawListener(view) { width, height ->
        decorator.background(width, height)
            .observeOn(UiThreadDispatchQueue.newInstance())
            .subscribe(subscriptionManager) { imageFlow -> imageFlowBinder.bindMobileCardBackground(imageFlow, view) }
    }
}

/**
 * Rebuilds one card button per entry on each emission; the layout is hidden while there is none.
 */
fun bindCardButtonsEx(layout: LinearLayout, buttons: SCRATCHObservable<List<CardButtonEx>>?, subscriptionManager: SCRATCHSubscriptionManager?) {
    if (buttons == null || subscriptionManager == null) {
        return
    }
    buttons
        .observeOn(UiThreadDispatchQueue.newInstance())
        .subscribeWithChildSubscriptionManager(subscriptionManager) { cardButtons, childSubscriptionManager ->
            layout.removeAllViews()
            // removeAllViews runs first on each emission, so a new list replaces the old buttons
            // instead of adding to them.
            layout.visibility = if (cardButtons.isEmpty()) View.GONE else View.VISIBLE
            for (cardButtonEx in cardButtons) {
                val button = CardButtonView(layout.context)
                MetaViewBinder.bindCardButtonEx(button, cardButtonEx, childSubscriptionManager)
                // Each button has a fixed width from card_button_size, wraps its height and has a
                // 12 dp end margin, which is 36 px on a density 3 screen.
                val layoutParams = LinearLayout.LayoutParams(layout.resources.getDimensionPixelSize(R.dimen.card_button_size), ViewGroup.LayoutParams.WRAP_CONTENT)
                layoutParams.marginEnd = ViewHelper.dpToPixels(12)
                layout.addView(button, layoutParams)
            }
        }
}

/**
 * Shows the badges followed by the critics scores; the layout is hidden while both are empty.
 */
fun bind(layout: FlexboxLayout, badges: SCRATCHObservable<List<MetaLabel>>?, criticsScores: SCRATCHObservable<List<MetaLabel>>?, subscriptionManager: SCRATCHSubscriptionManager?) {
    if (badges == null || criticsScores == null || subscriptionManager == null) {
        return
    }
    SCRATCHObservableCombinePair(badges, criticsScores)
        .observeOn(UiThreadDispatchQueue.newInstance())
        .subscribeWithChildSubscriptionManager(subscriptionManager) { pair, childSubscriptionManager ->
            layout.removeAllViews()
            // Badges come before critics scores: two badges and one score give three TextViews in
            // that order.
            val labels = pair.first() + pair.second()
            layout.visibility = if (labels.isEmpty()) View.GONE else View.VISIBLE
            for (metaLabel in labels) {
                val textView = TextView(layout.context)
                MetaViewBinder.bindMetaLabel(textView, metaLabel, true, childSubscriptionManager)
                layout.addView(textView)
            }
        }
}

/**
 * Shows one text per label, hidden while there is none.
 */
fun bindLabels(layout: LinearLayout, labels: SCRATCHObservable<List<MetaLabel>>?, subscriptionManager: SCRATCHSubscriptionManager?) {
    // Hands the nullable arguments as they are to the bindMetaLabels extension on LinearLayout.
    layout.bindMetaLabels(labels, subscriptionManager)
}
