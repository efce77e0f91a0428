/*
 * Renders a focusable search button whose icon and label come from a layout inflated into itself,
 * and whose look and size follow two inputs: mode and buttonType. Setting either property calls
 * refreshDrawableState. That reruns onCreateDrawableState, which adds one custom state for the
 * button type and one for the mode, so state-based drawables in the layout can react. Setting
 * buttonType also resizes the view from dimension resources and hides the label for ORB and
 * SMALL_ORB. Resizing edits the view's existing layout params in place.
 */
package ca.evtara.fiberemote.tv.view

import android.content.Context
import android.content.res.Resources
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import ca.evtara.fiberemote.tv.FontCache
import ca.evtara.fiberemote.tv.view.searchorbs.SearchButtonController
import ca.evtara.fiberemote.tv.view.searchorbs.SearchButtonController.ButtonType
import ca.virginmobile.tv.android.R

class TvSearchButtonView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /**
     * With attachToRoot true, inflate returns the root passed in, so this is this view itself and
     * the lookups below search the children it just inflated.
     */
    private val layoutView: ViewGroup = LayoutInflater.from(context).inflate(R.layout.view_tv_search_button, this, true) as ViewGroup
    private val iconView: ImageView = layoutView.findViewById(R.id.search_button_icon)
    private val textView: TextView = layoutView.findViewById(R.id.search_button_text)
    /**
     * Holds the size last applied; it starts false to match the EXPANDED default, so a first
     * assignment of EXPANDED changes nothing.
     */
    private var _isCollapsed = false

    private var _mode = SearchButtonController.Mode.CLASSIC

    var mode: SearchButtonController.Mode
        get() = this._mode
        set(mode) {
            this._mode = mode
            refreshDrawableState()
        }

    private var _buttonType = SearchButtonController.ButtonType.EXPANDED

    var buttonType: SearchButtonController.ButtonType
        get() = this._buttonType
        set(value) {
            this._buttonType = value
            // Drawable state is refreshed before the resize, and both read the type stored just
            // above.
            refreshDrawableState()
            resizeButton(buttonType)
        }

    init {
        val robotoMedium = FontCache.get(resources.getString(R.string.font_roboto_medium), context)

        // Falls back to the platform default typeface when the cache yields none.
        textView.typeface = robotoMedium ?: Typeface.DEFAULT

        isFocusable = true
        // Together these let children draw beyond this view's bounds and padding.
        clipChildren = false
        clipToPadding = false
    }

    private fun resizeButton(buttonType: SearchButtonController.ButtonType) {
        // ORB and SMALL_ORB both map to collapsed, so switching between those two returns early
        // without touching the size.
        val shouldCollapse = shouldBeCollapsed(buttonType)
        // Ignore if there is not change
        if (_isCollapsed == shouldCollapse) {
            return
        }
        val resources = this.resources

        val layoutParams = this.layoutParams
        layoutParams.width = getButtonWidthFromResources(resources, shouldCollapse)
        layoutParams.height = getButtonHeightFromResources(resources, shouldCollapse)
        // Assigning the params back, instead of only mutating them, makes the view request a new
        // layout with the new size.
        this.layoutParams = layoutParams

        // GONE rather than INVISIBLE, so the hidden label takes no space inside the collapsed
        // size.
        textView.visibility = if (shouldCollapse) View.GONE else View.VISIBLE
        _isCollapsed = shouldCollapse
    }

    private fun getButtonWidthFromResources(resources: Resources, isCollapsed: Boolean): Int {
        return resources.getDimensionPixelSize(when (isCollapsed) {
            true -> R.dimen.tv_search_button_collapsed_width
            false -> R.dimen.tv_search_button_expanded_width
        })
    }

    private fun getButtonHeightFromResources(resources: Resources, isCollapsed: Boolean): Int {
        return resources.getDimensionPixelSize(when (isCollapsed) {
            true -> R.dimen.tv_search_button_collapsed_height
            false -> R.dimen.tv_search_button_expanded_height
        })
    }

    private fun shouldBeCollapsed(buttonType: SearchButtonController.ButtonType): Boolean {
        return when (buttonType) {
            ButtonType.ORB,
            ButtonType.SMALL_ORB -> true
            ButtonType.EXPANDED -> false
        }
    }

    override fun onInitializeAccessibilityNodeInfo(info: AccessibilityNodeInfo?) {
        super.onInitializeAccessibilityNodeInfo(info)
        // Reports this FrameLayout to accessibility services as a Button.
        info?.className = Button::class.java.name
    }

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        // Slot 0 holds the button-type state and slot 1 the mode state; for example ORB in
        // ASSISTANT mode adds state_orb and state_assistant.
        val extraDrawableStates = IntArray(2)
        extraDrawableStates[0] = getButtonTypeDrawableState(_buttonType)
        extraDrawableStates[1] = getModeDrawableState(_mode)
        // Super reserves room for the caller's extra space plus these two entries, and
        // mergeDrawableStates copies them into that spare room.
        val drawableStates = super.onCreateDrawableState(extraSpace + extraDrawableStates.size)
        mergeDrawableStates(drawableStates, extraDrawableStates)
        return drawableStates
    }

    private fun getButtonTypeDrawableState(buttonType: SearchButtonController.ButtonType): Int {
        return when (buttonType) {
            ButtonType.ORB -> R.attr.state_orb
            ButtonType.SMALL_ORB -> R.attr.state_small_orb
            ButtonType.EXPANDED -> R.attr.state_expanded
        }
    }

    private fun getModeDrawableState(mode: SearchButtonController.Mode): Int {
        return when (mode) {
            SearchButtonController.Mode.ASSISTANT -> R.attr.state_assistant
            SearchButtonController.Mode.CLASSIC -> R.attr.state_classic
            SearchButtonController.Mode.CONTEXTUAL -> R.attr.state_contextual
        }
    }

    fun setIconImageResource(drawableId: Int) {
        iconView.setImageResource(drawableId)
    }

    fun setText(text: String) {
        textView.text = text
    }
}
