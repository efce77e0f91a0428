package ca.evtara.fiberemote.tv.card.options

import ca.evtara.fiberemote.core.clean.viewmodels.card.options.ItemViewModel
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel
import ca.evtara.fiberemote.core.dynamic.ui.MetaView

/**
 * Represents a row in the RecyclerView
 * and provides a way to determine the type
 * of row.
 *
 * @param view The view to be displayed in the row.
 * @param indexInListForAccessibility The index of the row in the list for accessibility.
 */
sealed class OptionsCardRow(val view: MetaView, val indexInListForAccessibility: Int) {

    /**
     * Represents a row with a title.
     *
     * @param titleLabel The title label of the row.
     */
    class OptionsCardSectionTitleRow(titleLabel: MetaLabel) :
        OptionsCardRow(titleLabel, -1)

    /**
     * Represents a row that is a list action item.
     *
     * @param itemViewModel The view model of the list action item.
     * @param indexInListForAccessibility The index of the list action item in the list for accessibility.
     */
    class OptionsCardSectionItemRow(itemViewModel: ItemViewModel, indexInListForAccessibility: Int) :
        OptionsCardRow(itemViewModel, indexInListForAccessibility)

    /**
     * Represents a row with a section footer.
     *
     * @param footerLabel The footer label of the row.
     */
    class OptionsCardSectionFooterRow(footerLabel: MetaLabel) :
        OptionsCardRow(footerLabel, -1)
}
