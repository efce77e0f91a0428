/*
 * Chooses how each leanback browse header is drawn: spacer rows get a blank view of a set height,
 * and every other Row gets a header with an icon and text. The header presenter binds either a
 * navigation section or a notification. It subscribes to their observable values through the
 * subscription manager passed in for each bind and applies the results on the UI thread dispatch
 * queue. It then sets the text size and typeface according to whether the section is one of the
 * bottom navigation sections. Each presenter is created once per selector and reused for every
 * item it is asked about.
 */
package ca.evtara.fiberemote.tv

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.Button
import android.widget.ImageView
import androidx.core.view.ViewCompat
import androidx.databinding.DataBindingUtil
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.PresenterSelector
import androidx.leanback.widget.Row
import androidx.leanback.widget.RowHeaderPresenter
import androidx.leanback.widget.RowHeaderView
import ca.evtara.fiberemote.accessibility.AccessibilityDelegates
import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings
import ca.evtara.fiberemote.core.StringUtils
import ca.evtara.fiberemote.databinding.LbHeaderSpacerBinding
import ca.evtara.fiberemote.tv.dynamic.panel.BaseRowHeaderPresenter
import ca.evtara.fiberemote.util.CoreResourceMapper
import ca.evtara.fiberemote.util.isFireTv
import ca.virginmobile.tv.android.R
import com.dralanor.imageloader.ImageFlowBinder
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue

class HeaderPresenterSelector(imageFlowBinder: ImageFlowBinder, subscriptionManager: SCRATCHSubscriptionManager) : PresenterSelector() {

    private val headerPresenter = HeaderPresenter(subscriptionManager, imageFlowBinder)
    private val spacerPresenter = SpacerPresenter()

    override
    /**
     * SpacerRow is tested first, so a spacer that is also a Row still gets the spacer presenter;
     * any item that is not a Row throws.
     */
    fun getPresenter(item: Any): Presenter =
            when (item) {
                is SpacerRow -> spacerPresenter
                is Row -> headerPresenter
                else -> throw IllegalArgumentException("No presenter for item of type $item")
            }

    class HeaderPresenter(subscriptionManager: SCRATCHSubscriptionManager, private val imageFlowBinder: ImageFlowBinder) : BaseRowHeaderPresenter<Row>(subscriptionManager) {

        override
        fun onCreateViewHolder(parent: ViewGroup): RowHeaderPresenter.ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val view = inflater.inflate(R.layout.lb_header_with_icon, parent, false)
            return HeaderViewHolder(view)
        }

        override
        /**
         * The cast holds because onCreateViewHolder only creates HeaderViewHolder. Notification
         * and navigation rows bind differently, but both are styled afterwards.
         */
        fun doBindRowHeaderViewHolder(viewHolder: RowHeaderPresenter.ViewHolder, item: Row, localSubscriptionManager: SCRATCHSubscriptionManager) {
            val headerViewHolder = viewHolder as HeaderViewHolder

            if (item is NotificationRow)
                bindNotificationHeaderToView(headerViewHolder, item, localSubscriptionManager)
            else
                bindNavigationHeaderToView(headerViewHolder, item, localSubscriptionManager)

            // Styling casts headerItem to NavigationSectionHeaderItem, so notification rows must
            // carry that header item type too, or this call throws.
            styleHeaderView(headerViewHolder, item)
        }

        private fun bindNavigationHeaderToView(holder: HeaderViewHolder, row: Row, subscriptionManager: SCRATCHSubscriptionManager) {
            // Precondition: a non-notification row's header item must be a
            // NavigationSectionHeaderItem, or the cast throws.
            val headerItem = row.headerItem as NavigationSectionHeaderItem
            holder.rowHeaderTextView.text = headerItem.name
            imageFlowBinder.bindTvNavigationSectionHeaderLogo(headerItem.navigationSection, holder.rowHeaderIconView)
            // The accessibility delegate is rebuilt on each emitted description. It uses the
            // description when present and falls back to the header name through
            // StringUtils.defaultString.
            headerItem.navigationSection.accessibleDescription()
                    .observeOn(UiThreadDispatchQueue.newInstance())
                    .subscribe(subscriptionManager) { accessibleDescription ->
                        val builder = AccessibilityDelegates.builder()
                                .roleDescription(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_TAB.get())
                                .contentDescription(StringUtils.defaultString(accessibleDescription, headerItem.name))
                        val context = holder.view.context
                        // Fire TV receives the text as a remote hint; other devices receive the
                        // same string as the label of the click action.
                        if (context.isFireTv()) {
                            builder.fireTvRemoteHint(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_HINT_SUFFIX_NAVIGATION_MENU_TV.get())
                        } else {
                            builder.actionLabel(AccessibilityNodeInfo.ACTION_CLICK, CoreLocalizedAccessibilityStrings.ACCESSIBILITY_HINT_SUFFIX_NAVIGATION_MENU_TV.get())
                        }
                        ViewCompat.setAccessibilityDelegate(holder.view, builder.build())
                    }
        }

        private fun bindNotificationHeaderToView(holder: HeaderViewHolder, row: NotificationRow, subscriptionManager: SCRATCHSubscriptionManager) {
            val headerItem = row.notificationHeaderItem

            // Each notification stream passes through distinctUntilChanged, so repeated equal
            // values do not redo the view updates below.
            headerItem.decorator.notification.isVisible()
                    .distinctUntilChanged()
                    .observeOn(UiThreadDispatchQueue.newInstance())
                    .subscribe(subscriptionManager) { isVisible ->
                        val visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
                        // INVISIBLE rather than GONE keeps the header's space in the list.
                        // Focusability follows visibility so that a hidden header cannot take
                        // focus. The guard skips writes when nothing changed.
                        if (holder.view.visibility != visibility) {
                            holder.view.visibility = visibility
                            holder.view.isFocusable = isVisible
                        }
                        // The delegate is rebuilt on every visibility emission and announces the
                        // header as an unselected Button.
                        val builder = AccessibilityDelegates.builder()
                                .className(Button::class.java.name)
                                .selected(false)

                        ViewCompat.setAccessibilityDelegate(holder.view, builder.build())
                    }

            headerItem.decorator.notification.label()
                    .distinctUntilChanged()
                    .observeOn(UiThreadDispatchQueue.newInstance())
                    .subscribe(subscriptionManager) { label ->
                        holder.rowHeaderTextView.text = label
                    }

            headerItem.decorator.notification.accessibleDescription()
                    .distinctUntilChanged()
                    .observeOn(UiThreadDispatchQueue.newInstance())
                    .subscribe(subscriptionManager) { accessibleDescription ->
                        holder.view.contentDescription = accessibleDescription
                    }

            // The emitted image value is mapped to a drawable resource id before it is set on the
            // icon.
            headerItem.decorator.notification.image()
                    .distinctUntilChanged()
                    .observeOn(UiThreadDispatchQueue.newInstance())
                    .subscribe(subscriptionManager) { image ->
                        holder.rowHeaderIconView.setImageResource(CoreResourceMapper.getResourceForMetaButtonExImage(image))
                    }
        }

        private fun styleHeaderView(holder: HeaderViewHolder, row: Row) {
            val headerItem = row.headerItem as NavigationSectionHeaderItem
            // Bottom sections get the footer text size and the default typeface. All other
            // sections get the header size and the medium font.
            val headerIsFromBottomRow = MainTvFragment.BOTTOM_NAVIGATION_SECTIONS.contains(headerItem.navigationSection)
            val context = holder.view.context

            holder.view.apply {
                // Resets alpha so that a reused holder starts fully opaque, whatever value an
                // earlier bind left behind.
                alpha = 1f
            }

            holder.rowHeaderTextView.apply {
                typeface = getHeaderTypeface(context, headerIsFromBottomRow)

                // getDimensionPixelSize already returns pixels, so the size is passed as
                // COMPLEX_UNIT_PX to avoid a second scaling.
                setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimensionPixelSize(
                        if (headerIsFromBottomRow) R.dimen.lb_browse_footer_section_text_size else R.dimen.lb_browse_header_text_size).toFloat())
            }
        }

        private fun getHeaderTypeface(context: Context, headerIsFromBottomRow: Boolean): Typeface {
            val resources = context.resources
            val typeface: Typeface
            if (headerIsFromBottomRow) {
                typeface = Typeface.DEFAULT
            } else {
                // Looks up the font by the name held in the string resource; a null result falls
                // back to the default typeface.
                typeface = FontCache.get(resources.getString(R.string.font_roboto_medium), context)
                        ?: Typeface.DEFAULT
            }
            return typeface
        }

        /**
         * Intentionally empty: the header ignores select level changes.
         */
        override
        fun onSelectLevelChanged(holder: RowHeaderPresenter.ViewHolder) {}

        class HeaderViewHolder(view: View) : RowHeaderPresenter.ViewHolder(view) {
            /**
             * Both views are found once when the holder is created and reused on every later bind.
             */
            val rowHeaderTextView: RowHeaderView = view.findViewById<View>(R.id.row_header) as RowHeaderView
            val rowHeaderIconView: ImageView = view.findViewById<View>(R.id.row_header_icon) as ImageView
        }
    }

    class SpacerPresenter : Presenter() {
        override
        fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
            val binding: LbHeaderSpacerBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.context), R.layout.lb_header_spacer, parent, false)
            return SpacerViewHolder(binding)
        }

        override
        /**
         * The view is bound only when the item is a SpacerRow and the holder is a
         * SpacerViewHolder; any other pairing leaves it untouched.
         */
        fun onBindViewHolder(viewHolder: ViewHolder?, item: Any?) {
            when (item) {
                is SpacerRow -> when (viewHolder) {
                    is SpacerViewHolder -> {
                        viewHolder.binding.height = item.spacingInPixel
                        // Applies the new height at once rather than waiting for the binding's
                        // next scheduled pass.
                        viewHolder.binding.executePendingBindings()
                    }
                }
            }
        }

        override
        fun onUnbindViewHolder(viewHolder: ViewHolder?) {
        }

        /**
         * Extends RowHeaderPresenter.ViewHolder, so spacer holders share the header holder base
         * type.
         */
        data class SpacerViewHolder(val binding: LbHeaderSpacerBinding) : RowHeaderPresenter.ViewHolder(binding.root)
    }
}
