/*
 * Adapts a list of selector items to a spinner-style header menu. The closed view shows an item's
 * label, and each drop-down row shows its label and a divider. The options list is both the
 * adapter's backing data and the list that both view methods index directly.
 */
package ca.evtara.fiberemote.dynamic.page.panel

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import ca.evtara.fiberemote.core.dynamic.ui.MetaSelector
import ca.evtara.fiberemote.databinding.ViewPanelHeaderMenuOptionItemBinding
import ca.evtara.fiberemote.databinding.ViewPanelHeaderMenuTextBinding

class PanelHeaderMenuAdapter(
    context: Context,
    private val options: List<MetaSelector.Item>
) : ArrayAdapter<MetaSelector.Item>(context, 0, options) {
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Only a newly inflated view gets the label; a passed-in convertView is returned
        // unchanged.
        return convertView ?: options[position].let { item ->
            val binding = ViewPanelHeaderMenuTextBinding.inflate(inflater, parent, false)
            binding.root.apply {
                text = item.label
            }
        }
    }

    /**
     * Inflates a new row on every call and ignores convertView, so a divider hidden for the last
     * row is never carried into another row.
     */
    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        val item = options[position]
        val binding = ViewPanelHeaderMenuOptionItemBinding.inflate(inflater, parent, false).apply {
            option.text = item.label
            // Hides the divider on the last option only; with three options, position 2 has none.
            if (position == options.size - 1) {
                divider.visibility = View.GONE
            }
        }
        return binding.root
    }
}
