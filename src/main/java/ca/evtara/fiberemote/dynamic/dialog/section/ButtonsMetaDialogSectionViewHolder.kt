/*
 * Renders a dialog section's list of buttons as full-width buttons created in code. newInstance
 * inflates the section layout through data binding without attaching it to the parent and keeps
 * the binding. doBind clears the container and adds one styled button per entry in order.
 * MetaViewBinder fills each button from its model with the caller's subscription manager.
 */
package ca.evtara.fiberemote.dynamic.dialog.section

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.databinding.DataBindingUtil
import butterknife.BindDimen
import ca.evtara.fiberemote.core.dynamic.ui.dialog.sections.ButtonsMetaDialogSection
import ca.evtara.fiberemote.databinding.MetaDialogSectionButtonsBinding
import ca.evtara.fiberemote.view.meta.MetaViewBinder
import ca.evtara.fiberemote.view.meta.bindRectangleLookMetaButtonEx
import ca.virginmobile.tv.android.R
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager

class ButtonsMetaDialogSectionViewHolder (
    view: View,
    private val binding: MetaDialogSectionButtonsBinding
) : MetaDialogSectionViewHolder<ButtonsMetaDialogSection>(view) {

    companion object {
        fun newInstance(parent: ViewGroup): ButtonsMetaDialogSectionViewHolder {
            val binding = DataBindingUtil.inflate<MetaDialogSectionButtonsBinding>(
                LayoutInflater.from(parent.context),
                R.layout.meta_dialog_section_buttons,
                parent,
                false
            )
            return ButtonsMetaDialogSectionViewHolder(binding.root, binding)
        }
    }

    /**
     * These pixel sizes come from dimension resources through the annotations. They stay 0 until
     * that binding has run, and a height of 0 makes every button invisible.
     */
    @JvmField
    @BindDimen(R.dimen.meta_dialog_button_height)
    var buttonsHeight: Int = 0
    @JvmField
    @BindDimen(R.dimen.meta_dialog_button_horizontal_margin)
    var buttonsHorizontalMargin: Int = 0
    @JvmField
    @BindDimen(R.dimen.meta_dialog_button_vertical_margin)
    var buttonsVerticalMargin: Int = 0

    override fun doBind(
        metaDialogSection: ButtonsMetaDialogSection,
        subscriptionManager: SCRATCHSubscriptionManager
    ) {
        // Clearing first keeps a recycled holder from piling the new buttons onto the ones from
        // the previous bind.
        binding.metaDialogSectionButtons.removeAllViews()
        metaDialogSection.buttons().forEach { button ->
            val params = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                buttonsHeight
            )
            // Margins are not shared between neighbouring views, so two stacked buttons are 2 ×
            // buttonsVerticalMargin apart. For example, an 8px margin gives a 16px gap.
            params.setMargins(
                buttonsHorizontalMargin,
                buttonsVerticalMargin,
                buttonsHorizontalMargin,
                buttonsVerticalMargin
            )

            val buttonView = AppCompatButton(binding.root.context).apply {
                layoutParams = params
                setBackgroundResource(R.drawable.btn_normal_background_selector)
                // This must come after setBackgroundResource, because setting a background can
                // apply the drawable's own padding to the view.
                setPadding(0, 0, 0, 0)
            }
            MetaViewBinder.bindRectangleLookMetaButtonEx(buttonView, button, subscriptionManager)

            // Each button is added after binding, so the container order matches the order of
            // buttons().
            binding.metaDialogSectionButtons.addView(buttonView)
        }
    }
}
