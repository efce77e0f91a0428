package ca.evtara.fiberemote.tv.card.revamp

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import butterknife.ButterKnife
import butterknife.Unbinder
import ca.evtara.fiberemote.core.card.tv.TvCardDecorator2
import ca.virginmobile.tv.android.R
import com.dralanor.imageloader.ImageFlowBinderFactory
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue

/**
 * Background of the card screen: the artwork of the card's decorator, sized once the view is laid
 * out, with its blurred copy and a gradient. The artwork is shown only while the card summary row
 * is selected.
 */
class CardTvBackgroundFragment : Fragment() {

    lateinit var root: View
    lateinit var artwork: ImageView
    lateinit var blurredArtwork: ImageView
    lateinit var gradient: ImageView

    private var unbinder: Unbinder? = null
    private var viewSubscriptionManager = SCRATCHSubscriptionManager()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_card_tv_background, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        unbinder = ButterKnife.bind(this, view)
        viewSubscriptionManager.cancel()
        val subscriptionManager = SCRATCHSubscriptionManager()
        viewSubscriptionManager = subscriptionManager

        val activity = requireActivity() as CardTvActivity2
        val imageFlowBinder = ImageFlowBinderFactory.newImageFlowBinder(this)

        // Each decorator draws its own background; the previous one's subscription ends with it.
        activity.attachedTvCardDecorator()
            .observeOn(UiThreadDispatchQueue.newInstance())
            .subscribeWithChildSubscriptionManager(subscriptionManager, FunctionConsumer2 { decorator: TvCardDecorator2, childSubscriptionManager: SCRATCHSubscriptionManager ->
                root.addOnLayoutChangeListener(BackgroundLayoutListener(decorator, childSubscriptionManager, imageFlowBinder, this))
                root.requestLayout()
            })

        val rowSelectionHandler = RowSelectionHandler(root, this)
        activity.selectedRow()
            .observeOn(UiThreadDispatchQueue.newInstance())
            .subscribe(subscriptionManager, FunctionConsumer { row -> rowSelectionHandler(row) })
    }

    override fun onDestroyView() {
        viewSubscriptionManager.cancel()
        unbinder?.unbind()
        unbinder = null
        super.onDestroyView()
    }
}
