/*
 * Builds and binds Leanback cards for platform app items at one fixed item size.
 * doCreateViewHolder sizes the banner to a 16:9 box whose width comes from asAppItemWidth, and
 * picks small or regular download markers. bindViewHolder only stores the item in the holder, and
 * the subscriptions start later in onViewAttachedToWindow through LeanbackAppViewHolder.bind, so
 * setPlatformItem must run before bind. bind drives the label, artwork, install state,
 * accessibility action and progress state from observables delivered on the UI thread, all tied to
 * the given subscription manager.
 */
package ca.evtara.fiberemote.tv.dynamic.item.presenters

import android.content.Context
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.leanback.widget.Presenter
import ca.evtara.fiberemote.artwork.view.ArtworkView
import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings
import ca.evtara.fiberemote.core.artwork.ArtworkRatio
import ca.evtara.fiberemote.core.platformapps.PlatformAppItem
import ca.evtara.fiberemote.core.ui.dynamic.panel.FlowPanel
import ca.evtara.fiberemote.tv.BasePresenter
import ca.evtara.fiberemote.tv.dynamic.item.views.LeanbackAppItemCardView
import ca.evtara.fiberemote.tv.dynamic.item.views.RoundedRectOutlineProvider
import ca.evtara.fiberemote.uitree.UITreeQueue
import ca.evtara.fiberemote.view.meta.MetaViewBinder
import ca.evtara.fiberemote.view.meta.bindMetaProgressBar
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException
import ca.virginmobile.tv.android.R
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue

/**
 * size is fixed for the presenter, so every card it creates shares one banner width;
 * asAppItemWidth accepts only SMALL and MEDIUM, and any other size throws when the first view
 * holder is created.
 */
class LeanbackAppItemPresenter(
    masterSubscriptionManager: SCRATCHSubscriptionManager,
    private val size: FlowPanel.ItemSize,
    uiTreeQueue: UITreeQueue
) : BasePresenter(masterSubscriptionManager, uiTreeQueue) {

    override fun doCreateViewHolder(parent: ViewGroup): Presenter.ViewHolder {
        val context = parent.context

        val cardView = LeanbackAppItemCardView(context).apply {
            isFocusable = true
            isFocusableInTouchMode = true
        }

        // Reuses the banner container's own layout params, setting the width from the item size
        // and the height from the 16:9 ratio, so a 320 px width gives about 180 px.
        val bannerParams = cardView.findViewById<View>(R.id.banner_container).let {
            val bannerParams = it.layoutParams

            bannerParams.width = asAppItemWidth(size, context)
            bannerParams.height = ArtworkRatio.RATIO_16x9.calculateHeight(bannerParams.width)

            bannerParams
        }

        // Assigning layoutParams again makes the view request a layout with the new size; the
        // outline provider together with clipToOutline rounds the corners of the banner and of
        // everything drawn inside it.
        cardView.findViewById<View>(R.id.banner_container).let {
            it.layoutParams = bannerParams
            it.outlineProvider = RoundedRectOutlineProvider(
                it.resources.getDimensionPixelSize(R.dimen.lb_rounded_rect_corner_radius)
            )
            it.clipToOutline = true
        }

        // Only SMALL gets the small corner gradient and marker drawables; any other size uses the
        // regular ones.
        cardView.findViewById<ImageView>(R.id.banner_download_gradient).setImageResource(
            when (size) {
                FlowPanel.ItemSize.SMALL -> R.drawable.corner_marker_small
                else -> R.drawable.corner_marker
            }
        )

        cardView.findViewById<ImageView>(R.id.banner_download).setImageResource(
            when (size) {
                FlowPanel.ItemSize.SMALL -> R.drawable.marker_download_small
                else -> R.drawable.marker_download
            }
        )

        return LeanbackAppViewHolder(cardView)
    }

    /**
     * Only records the item; nothing is observed until the view is attached to the window.
     */
    override fun bindViewHolder(
        viewHolder: Presenter.ViewHolder,
        item: Any,
        subscriptionManager: SCRATCHSubscriptionManager
    ) {
        val platformAppItem = item as PlatformAppItem
        val holder = viewHolder as LeanbackAppViewHolder
        holder.setPlatformItem(platformAppItem)
    }


    /**
     * Binding happens only when a manager is supplied; with a null manager this pass binds
     * nothing.
     */
    override fun onViewAttachedToWindow(
        viewHolder: Presenter.ViewHolder?,
        scratchSubscriptionManager: SCRATCHSubscriptionManager?
    ) {
        val holder = viewHolder as LeanbackAppViewHolder
        if (scratchSubscriptionManager != null) {
            holder.bind(scratchSubscriptionManager)
        }
    }

    /**
     * The item lives in a lateinit field, so calling bind before setPlatformItem throws
     * UninitializedPropertyAccessException.
     */
    class LeanbackAppViewHolder(view: View) : Presenter.ViewHolder(view) {

        private lateinit var platformAppItem: PlatformAppItem

        fun bind(
            subscriptionManager: SCRATCHSubscriptionManager
        ) {
            // The click listener keeps the item that was set when binding
            val leanbackAppItem = platformAppItem

            // label, image and isInstalled may be null, and a null one is skipped; every update is
            // delivered on the UI thread before it touches views.
            platformAppItem.label
                ?.observeOn(UiThreadDispatchQueue.newInstance())
                ?.subscribe(subscriptionManager) { itemText ->
                    view.findViewById<TextView>(R.id.label).text = itemText
                }

            platformAppItem.image
                ?.observeOn(UiThreadDispatchQueue.newInstance())
                ?.subscribe(subscriptionManager) { image ->
                    image.bindTo(
                        view.findViewById(R.id.banner),
                        subscriptionManager
                    )
                }

            // When the app is not installed, the gradient and download marker show; when it is
            // installed, both are hidden. The accessibility label for the click action switches
            // between open and install, so screen readers announce what a click will do.
            platformAppItem.isInstalled
                ?.observeOn(UiThreadDispatchQueue.newInstance())
                ?.subscribe(subscriptionManager) { isInstalled ->
                    view.findViewById<ImageView>(R.id.banner_download_gradient).visibility =
                        if (isInstalled) View.GONE else View.VISIBLE

                    view.findViewById<ImageView>(R.id.banner_download).visibility =
                        if (isInstalled) View.GONE else View.VISIBLE

                    val buttonStringKey = if (isInstalled) {
                        CoreLocalizedAccessibilityStrings.ACCESSIBILITY_PLATFORM_APP_ITEM_OPEN_ACTION.get()
                    } else {
                        CoreLocalizedAccessibilityStrings.ACCESSIBILITY_PLATFORM_APP_ITEM_INSTALL_ACTION.get()
                    }

                    ViewCompat.replaceAccessibilityAction(view,
                        AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK,
                        buttonStringKey, null)
                }

            // INVISIBLE is passed as the hidden state, which keeps the bar's space in the layout.
            MetaViewBinder.bindMetaProgressBar(
                view.findViewById(R.id.progress),
                platformAppItem.metaProgressBar,
                subscriptionManager,
                View.INVISIBLE
            )

            // While progress shows, the logo is drawn in grayscale with saturation 0 and the card
            // stops being clickable. Once progress hides, the filter is cleared and a listener
            // runs the captured item. setOnClickListener also makes the view clickable again, so
            // the two branches switch clickability back and forth.
            platformAppItem.metaProgressBar.isVisible
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(subscriptionManager){ isVisible ->
                    if (isVisible) {
                        val matrix = ColorMatrix().apply {
                            setSaturation(0F)
                        }

                        view.findViewById<ArtworkView>(R.id.banner).logo.colorFilter =
                            ColorMatrixColorFilter(matrix)

                        view.isClickable = false
                    } else {
                        // Restore settings and attach on click listener
                        view.findViewById<ArtworkView>(R.id.banner).logo.clearColorFilter()
                        view.setOnClickListener {
                            leanbackAppItem.execute()
                        }
                    }
                }
        }

        fun setPlatformItem(platformAppItem: PlatformAppItem) {
            this.platformAppItem = platformAppItem
        }
    }
}

/**
 * Maps the item size to a pixel width taken from dimension resources. Only SMALL and MEDIUM are
 * supported, and any other value throws UnexpectedEnumValueException.
 */
private fun asAppItemWidth(size: FlowPanel.ItemSize, context: Context): Int {
    val resources = context.resources
    return resources.getDimensionPixelSize(
        when (size) {
            FlowPanel.ItemSize.SMALL -> R.dimen.leanback_app_small_image_width
            FlowPanel.ItemSize.MEDIUM -> R.dimen.leanback_app_image_width
            else -> throw UnexpectedEnumValueException(size)
        }
    )
}
