/*
 * Supplies AccessibilityDelegateCompat implementations that reshape the node info accessibility
 * services read for checkable buttons, switches, settings lists, TV setting rows and favorite
 * cells, plus a builder for one-off overrides. Every delegate here calls the base
 * onInitializeAccessibilityNodeInfo first and then overwrites selected fields, so its values win
 * over the view's defaults. The TV setting and favorite cell delegates subscribe to observables in
 * their init blocks, keep the latest emitted values in atomic holders, and copy those holders into
 * the node each time node info is requested; the subscriptions are tied to the subscription
 * manager passed in. On Fire TV devices some delegates add Amazon-specific extras or fold the
 * selected state into the description.
 */
package ca.evtara.fiberemote.accessibility

import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.RadioButton
import android.widget.Switch

import androidx.appcompat.widget.SwitchCompat
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat.AccessibilityActionCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat.CollectionInfoCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat.CollectionItemInfoCompat
import androidx.leanback.widget.VerticalGridView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerViewAccessibilityDelegate

import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings
import ca.evtara.fiberemote.core.Mappers
import ca.evtara.fiberemote.core.StringUtils
import ca.evtara.fiberemote.core.favorite.FavoriteSettingsCell
import ca.evtara.fiberemote.core.settings.tv.TvSetting
import ca.evtara.fiberemote.core.settings.tv.TvSettingSelectable
import ca.evtara.fiberemote.core.settings.tv.TvSettingSwitch
import ca.evtara.fiberemote.core.ui.dynamic.item.Marker
import ca.evtara.fiberemote.util.isFireTv

import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue

import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

/**
 * Factory entry points that only forward their arguments to the matching delegate constructors.
 */
object AccessibilityDelegates {

    /**
     * JvmStatic lets Java callers write AccessibilityDelegates.switchCompat(...) without going
     * through INSTANCE; the same applies to every factory below.
     */
    @JvmStatic
    fun switchCompat(switch: SwitchCompat): SwitchViewAccessibilityDelegate {
        return SwitchViewAccessibilityDelegate(switch)
    }

    @JvmStatic
    fun checkbox(checkbox: CheckBox): CheckboxViewAccessibilityDelegate {
        return CheckboxViewAccessibilityDelegate(checkbox)
    }

    @JvmStatic
    fun radioButton(radioButton: RadioButton): RadioButtonViewAccessibilityDelegate {
        return RadioButtonViewAccessibilityDelegate(radioButton)
    }

    /**
     * The defaulted nullable parameters let Java and Kotlin callers omit them; a null describedBy
     * or remote hint adds no extra, and a null index clears the collection item info.
     */
    @JvmStatic
    fun tvSetting(
        tvSetting: TvSetting,
        subscriptionManager: SCRATCHSubscriptionManager,
        isSettingItem: Boolean,
        fireTvDescribedBy: String? = null,
        settingsGroupTitle: String? = null,
        settingIndex: Int? = null,
        fireTvRemoteHint: String? = null
    ): TvSettingAccessibilityDelegate {
        return TvSettingAccessibilityDelegate(
            tvSetting,
            subscriptionManager,
            isSettingItem,
            fireTvDescribedBy,
            settingsGroupTitle,
            settingIndex,
            fireTvRemoteHint
        )
    }

    @JvmStatic
    fun favoriteSettingsCell(
        view: View,
        cell: FavoriteSettingsCell,
        subscriptionManager: SCRATCHSubscriptionManager,
    ): FavoriteSettingsCellAccessibilityDelegate {
        return FavoriteSettingsCellAccessibilityDelegate(view, cell, subscriptionManager)
    }

    @JvmStatic
    fun settingsList(
        recyclerView: RecyclerView,
        rowCount: Int,
        colCount: Int,
        selectionMode: Int,
    ): SettingsListAccessibilityDelegate {
        return SettingsListAccessibilityDelegate(recyclerView, rowCount, colCount, selectionMode)
    }

    @JvmStatic
    fun builder(): Builder {
        return Builder()
    }

    /**
     * Reports the wrapped button as checkable with its current checked state, read from the button
     * each time the node is built.
     */
    open class CompoundButtonViewAccessibilityDelegate(private val item: CompoundButton) : AccessibilityDelegateCompat() {

        override fun onInitializeAccessibilityNodeInfo(
            host: View,
            info: AccessibilityNodeInfoCompat,
        ) {
            super.onInitializeAccessibilityNodeInfo(host, info)

            info.isCheckable = true
            // Forces selected off so only the checked state is announced for the button.
            info.isSelected = false
            info.isChecked = item.isChecked
            // Uses the runtime class of the wrapped button, so a subclass reports its own class
            // name rather than the declared parameter type.
            info.className = item::class.java.name
        }
    }

    /**
     * Adds nothing to the parent; it only narrows the constructor parameter to RadioButton.
     */
    class RadioButtonViewAccessibilityDelegate(radioButton: RadioButton) : CompoundButtonViewAccessibilityDelegate(radioButton)

    /**
     * Adds nothing to the parent; it only narrows the constructor parameter to CheckBox.
     */
    class CheckboxViewAccessibilityDelegate(checkbox: CheckBox) : CompoundButtonViewAccessibilityDelegate(checkbox)

    /**
     * Makes a SwitchCompat present itself as a framework Switch with its live checked state.
     */
    class SwitchViewAccessibilityDelegate(private val switch: SwitchCompat) : AccessibilityDelegateCompat() {

        override fun onInitializeAccessibilityNodeInfo(
            host: View,
            info: AccessibilityNodeInfoCompat,
        ) {
            super.onInitializeAccessibilityNodeInfo(host, info)

            // Reports the framework Switch class instead of the androidx class of the wrapped
            // view.
            info.className = Switch::class.java.name
            info.isCheckable = true
            info.isChecked = switch.isChecked
            // Gives the click action the localized toggle label, so the spoken action describes
            // flipping the switch.
            info.addAction(
                AccessibilityActionCompat(
                    AccessibilityActionCompat.ACTION_CLICK.id,
                    CoreLocalizedAccessibilityStrings.ACCESSIBILITY_ACTION_TOGGLE.get(),
                ),
            )
        }
    }

    /**
     * Extends RecyclerViewAccessibilityDelegate rather than the plain compat delegate, so the
     * RecyclerView's own per-item delegate handling is kept.
     */
    class SettingsListAccessibilityDelegate(
        recyclerView: RecyclerView,
        private val rowCount: Int,
        private val colCount: Int,
        private val selectionMode: Int,
    ) : RecyclerViewAccessibilityDelegate(recyclerView) {

        override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
            super.onInitializeAccessibilityNodeInfo(host, info)

            info.className = VerticalGridView::class.java.name
            // Declares a non-hierarchical grid with the given size; for example rowCount 5 and
            // colCount 1 describe a five-row, single-column list.
            info.setCollectionInfo(CollectionInfoCompat.obtain(rowCount, colCount, false, selectionMode))
        }
    }

    /**
     * Derives checkable, checked, selected, class name and description of a settings row from
     * observables on the TvSetting, then applies them whenever node info is requested.
     */
    class TvSettingAccessibilityDelegate(
        tvSetting: TvSetting,
        subscriptionManager: SCRATCHSubscriptionManager,
        private val isSettingItem: Boolean,
        private val fireTvDescribedBy: String?,
        private val settingsGroupTitle: String?,
        private val settingIndex: Int?,
        private val fireTvRemoteHint: String?,
    ) : AccessibilityDelegateCompat() {
        /**
         * Starts as an empty string; it stays empty when no branch below assigns a class name.
         */
        private val className = AtomicReference<String?>("")
        private val contentDescription = AtomicReference("")
        private val isChecked = AtomicBoolean(false)
        private val isCheckable = AtomicBoolean(false)
        private val isSelected = AtomicBoolean(false)

        /**
         * Subscriptions are set up once here, so each change emitted later only updates the
         * holders; the node sees it the next time it is built.
         */
        init {
            // Joins the setting's description and value into one string, then prefixes it with the
            // group title, if any, using the same comma-joining helper.
            SCRATCHObservableCombinePair(tvSetting.accessibleDescription(), tvSetting.accessibleValue())
                .map(Mappers.joinStringsPairWithCommaSeparator())
                .subscribe(subscriptionManager) { contentDescription.set(StringUtils.joinStringsWithCommaSeparator(settingsGroupTitle, it)) }

            // Picks the source of the checkable state by the concrete setting type; a selectable
            // or switch setting ignores its accessory icon.
            when (tvSetting) {
                is TvSettingSelectable -> {
                    isCheckable.set(true)

                    tvSetting
                        .isSelected
                        .subscribe(subscriptionManager) { isChecked.set(it) }

                    // Only the RADIO and CHECKBOX styles set a class name; any other style keeps
                    // the empty initial value.
                    when (tvSetting.style) {
                        TvSettingSelectable.Style.RADIO -> className.set(RadioButton::class.java.name)
                        TvSettingSelectable.Style.CHECKBOX -> className.set(CheckBox::class.java.name)
                        else -> {}
                    }
                }
                is TvSettingSwitch -> {
                    // A switch setting is reported with the CheckBox class, and its checked flag
                    // follows the state observable.
                    className.set(CheckBox::class.java.name)
                    isCheckable.set(true)

                    tvSetting.state()
                        .subscribe(subscriptionManager) { isChecked.set(it) }
                }
                else -> {
                    // For other settings the accessory icon decides: checkmark icons make the row
                    // checkable and set checked, the SELECTED icon sets the selected flag, and any
                    // other icon makes a setting item report as a Button.
                    tvSetting.accessoryIcon()
                        .subscribe(subscriptionManager) { accessoryIcon ->
                            when (accessoryIcon) {
                                TvSetting.Image.CHECKMARK_CHECKED -> {
                                    isChecked.set(true)
                                    isCheckable.set(true)
                                }
                                TvSetting.Image.CHECKMARK_UNCHECKED -> {
                                    isChecked.set(false)
                                    isCheckable.set(true)
                                }
                                TvSetting.Image.SELECTED -> isSelected.set(true)
                                else -> if (isSettingItem) className.set(Button::class.java.name)
                            }
                        }
                }
            }
        }

        /**
         * Reads only the cached holders, so the result reflects the last values emitted by the
         * subscriptions set up in init.
         */
        override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
            super.onInitializeAccessibilityNodeInfo(host, info)

            info.className = className.get()
            info.contentDescription = contentDescription.get()
            info.isCheckable = isCheckable.get()
            info.isChecked = isChecked.get()

            // On Fire TV a selected row is not flagged as selected; the localized selected marker
            // is put in front of the description instead.
            if (host.context.isFireTv() && isSelected.get()) {
                info.isSelected = false
                info.contentDescription =
                    StringUtils.joinStringsWithCommaSeparator(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_MARKER_SELECTED.get(), contentDescription.get())
            } else {
                info.isSelected = isSelected.get()
            }

            fireTvDescribedBy?.let {
                // Amazon accessibility extra keys; they are added only when a value was supplied.
                info.extras.putString("com.amazon.accessibility.describedBy", it)
            }

            fireTvRemoteHint?.let {
                info.extras.putString("com.amazon.accessibility.usageHint.remote", it)
            }

            // With an index the row becomes one cell of a single-column collection: index 3 gives
            // row 3, row span 1, column 0, column span 1, not a heading. A null index passes null.
            info.setCollectionItemInfo(settingIndex?.let { setting ->
                CollectionItemInfoCompat.obtain(
                    setting,
                    1,
                    0,
                    1,
                    false,
                )
            })
        }
    }

    /**
     * Customize a ViewAccessibilityDelegate
     */
    class Builder {
        /**
         * Every nullable override stays null until its setter is called, and a null value leaves
         * the base node info untouched in build.
         */
        private var setEnabled: Boolean? = null
        /**
         * Keyed by action id, so calling actionLabel twice for the same id keeps only the last
         * label.
         */
        private val customActionLabels = mutableMapOf<Int, String>()
        private val removeActions = mutableListOf<AccessibilityActionCompat>()
        private val addActions = mutableListOf<AccessibilityActionCompat>()
        private var customClassName: String? = null
        private var setClickable: Boolean? = null
        private var collectionItemInfoCompat: CollectionItemInfoCompat? = null
        private var customContentDescription: String? = null
        private var fireTvDescribedBy: String? = null
        private var fireTvRemoteHint: String? = null
        private var setHeading: Boolean? = null
        private var setLongClickable: Boolean? = null
        private var orderAfterView: View? = null
        private var orderBeforeView: View? = null
        private var customRoleDescription: String? = null
        private var setSelected: Boolean? = null

        /**
         * @see AccessibilityNodeInfoCompat.setEnabled
         */
        fun enabled(enabled: Boolean) = apply { this.setEnabled = enabled }

        /**
         * @see AccessibilityNodeInfoCompat.AccessibilityActionCompat
         */
        fun actionLabel(actionId: Int, actionLabel: String) = apply { this.customActionLabels[actionId] = actionLabel }

        /**
         * @see AccessibilityNodeInfoCompat.removeAction
         */
        fun removeAction(actionCompat: AccessibilityActionCompat) = apply { this.removeActions.add(actionCompat) }

        /**
         * @see AccessibilityNodeInfoCompat.addAction
         */
        fun setAction(actionCompat: AccessibilityActionCompat, enabled: Boolean) = apply {
            // Enabling queues the action for adding and disabling queues it for removal; both
            // lists are applied in build's delegate.
            if (enabled) {
                addActions.add(actionCompat)
            } else {
                removeActions.add(actionCompat)
            }
        }

        /**
         * @see AccessibilityNodeInfoCompat.setClassName
         */
        fun className(name: String) = apply { this.customClassName = name }

        /**
         * @see AccessibilityNodeInfoCompat.setClickable
         */
        fun clickable(clickable: Boolean?) = apply { this.setClickable = clickable }

        /**
         * @see AccessibilityNodeInfoCompat.setCollectionItemInfo
         * @see CollectionItemInfoCompat
         */
        fun collectionItemInfoCompat(collectionItemInfo: CollectionItemInfoCompat) = apply { this.collectionItemInfoCompat = collectionItemInfo }

        /**
         * @see AccessibilityNodeInfoCompat.setContentDescription
         */
        fun contentDescription(contentDescription: String) = apply { this.customContentDescription = contentDescription }

        /**
         * Fire TV "describedBy" accessibility extra.
         */
        fun fireTvDescribedBy(describedBy: String) = apply { this.fireTvDescribedBy = describedBy }

        /**
         * Fire TV remote usage hint accessibility extra.
         */
        fun fireTvRemoteHint(hint: String) = apply { this.fireTvRemoteHint = hint }

        /**
         * @see AccessibilityNodeInfoCompat.setHeading
         */
        fun heading(heading: Boolean?) = apply { this.setHeading = heading }

        /**
         * @see AccessibilityNodeInfoCompat.setLongClickable
         */
        fun longClickable(longClickable: Boolean?) = apply { this.setLongClickable = longClickable }

        /**
         * @see AccessibilityNodeInfoCompat.setTraversalAfter
         */
        fun orderAfter(target: View) = apply { this.orderAfterView = target }

        /**
         * @see AccessibilityNodeInfoCompat.setTraversalBefore
         */
        fun orderBefore(target: View) = apply { this.orderBeforeView = target }

        /**
         * @see AccessibilityNodeInfoCompat.setRoleDescription
         */
        fun roleDescription(roleDescription: String) = apply { this.customRoleDescription = roleDescription }

        /**
         * @see AccessibilityNodeInfoCompat.setSelected
         */
        fun selected(selected: Boolean?) = apply { this.setSelected = selected }

        /**
         * @see AccessibilityNodeInfoCompat
         */
        fun build(): AccessibilityDelegateCompat {
            // The returned delegate reads the builder's fields each time node info is built, so
            // calling setters after build still changes its output.
            return object : AccessibilityDelegateCompat() {

                override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
                    super.onInitializeAccessibilityNodeInfo(host, info)

                    setHeading?.let { info.isHeading = it }
                    setClickable?.let { info.isClickable = it }
                    setEnabled?.let { info.isEnabled = it }
                    setLongClickable?.let { info.isLongClickable = it }
                    setSelected?.let { info.isSelected = it }
                    customClassName?.let { info.className = it }
                    customContentDescription?.let { info.contentDescription = it }
                    customRoleDescription?.let { info.roleDescription = it }
                    orderBeforeView?.let { info.setTraversalBefore(it) }
                    orderAfterView?.let { info.setTraversalAfter(it) }
                    // Copies every field of the supplied item info into a fresh object before
                    // passing it to the node.
                    collectionItemInfoCompat?.let { collectionItemInfo ->
                        info.setCollectionItemInfo(CollectionItemInfoCompat.obtain(
                            collectionItemInfo.rowIndex,
                            collectionItemInfo.rowSpan,
                            collectionItemInfo.columnIndex,
                            collectionItemInfo.columnSpan,
                            collectionItemInfo.isHeading,
                            collectionItemInfo.isSelected,
                        ))
                    }

                    fireTvRemoteHint?.let {
                        // The describedBy extra below passes the captured builder field, which the
                        // let block has just found non-null.
                        info.extras?.putString("com.amazon.accessibility.usageHint.remote", it)
                    }
                    fireTvDescribedBy?.let {
                        info.extras?.putString("com.amazon.accessibility.describedBy", fireTvDescribedBy)
                    }

                    // The order matters: labeled actions go in first, removals run next, and
                    // actions from setAction(..., true) go in last, so an action that is both
                    // removed and added ends up on the node.
                    customActionLabels.forEach { (actionId, label) -> info.addAction(AccessibilityActionCompat(actionId, label)) }
                    removeActions.forEach { info.removeAction(it) }
                    addActions.forEach { info.addAction(it) }
                }
            }
        }
    }

    /**
     * Presents a favorite cell as a checkbox whose checked state means the cell is marked as a
     * favorite.
     */
    class FavoriteSettingsCellAccessibilityDelegate(
        private val view: View,
        cell: FavoriteSettingsCell,
        subscriptionManager: SCRATCHSubscriptionManager,
    ) : AccessibilityDelegateCompat() {
        private val contentDescription = AtomicReference("")
        private val isFavorite = AtomicBoolean(false)

        init {
            // Both subscriptions deliver on the UI thread queue before updating the holders.
            cell.accessibleDescription()
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(subscriptionManager) { contentDescription.set(it) }
            cell.marker()
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(subscriptionManager) { marker ->
                    isFavorite.set(marker == Marker.FAVORITE)
                    // Sending a content-changed event makes accessibility services fetch the node
                    // again, so the new checked state is picked up without waiting for other
                    // changes.
                    view.sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED)
                }
        }

        override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
            super.onInitializeAccessibilityNodeInfo(host, info)

            info.className = CheckBox::class.java.name
            info.isSelected = false
            info.isCheckable = true
            info.contentDescription = contentDescription.get()
            info.isChecked = isFavorite.get()

            // The hint names the action a click performs: removing the cell when it is a favorite,
            // adding it otherwise. The double-bang throws if the localized string returns null.
            val hint = (if (isFavorite.get()) {
                CoreLocalizedAccessibilityStrings.ACCESSIBILITY_HINT_REMOVE_FROM_FAVORITES_BUTTON
            } else {
                CoreLocalizedAccessibilityStrings.ACCESSIBILITY_HINT_ADD_TO_FAVORITES_BUTTON
            }).get()!!

            // On Fire TV the hint goes into the remote usage extra; on other devices it becomes
            // the label of the click action.
            if (host.context.isFireTv()) {
                info.extras?.putString("com.amazon.accessibility.usageHint.remote", hint)
            } else {
                val action = AccessibilityActionCompat(AccessibilityNodeInfoCompat.ACTION_CLICK, hint)

                info.addAction(action)
            }
        }
    }
}
