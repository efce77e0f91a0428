/*
 * Maps each dynamic page panel to an integer view type and each view type back to a newly created
 * PanelViewHolder, in two steps meant to be used in that order: getViewType classifies a panel by
 * its runtime type, and getViewHolder builds the holder for the id that was returned. Horizontal
 * flow panels are further split by their supported item type, so one panel class can yield several
 * view types, and several ids can share one holder class. The single ImageFlowBinder given at
 * construction is handed to every holder that shows item flows. Both methods throw
 * RuntimeException on anything they do not recognise, so a new panel type needs a branch in each.
 */
package ca.evtara.fiberemote.dynamic.page.panel

import android.view.ViewGroup

import ca.evtara.fiberemote.card.sections.cell.dynamic.AssetDescriptionSubSectionViewHolder
import ca.evtara.fiberemote.card.sections.cell.dynamic.AssetDescriptiveFieldsSubSectionViewHolder
import ca.evtara.fiberemote.card.sections.cell.dynamic.AvailabilitySubSectionViewHolder
import ca.evtara.fiberemote.card.sections.cell.dynamic.CinocheCriticSubSectionViewHolder
import ca.evtara.fiberemote.card.sections.cell.dynamic.CinocheScoreSubSectionViewHolder
import ca.evtara.fiberemote.card.sections.cell.dynamic.CriticSubSectionHeaderViewHolder
import ca.evtara.fiberemote.card.sections.cell.dynamic.DataNotAvailableTextSubSectionViewHolder
import ca.evtara.fiberemote.card.sections.cell.dynamic.DynamicCardSubSectionItemWrapperViewHolder
import ca.evtara.fiberemote.card.sections.cell.dynamic.HyperlinkSubSectionViewHolder
import ca.evtara.fiberemote.card.sections.cell.dynamic.MarkerTextSubSectionViewHolder
import ca.evtara.fiberemote.card.sections.cell.dynamic.RottenTomatoesCriticSubSectionViewHolder
import ca.evtara.fiberemote.card.sections.cell.dynamic.RottenTomatoesScoreSubSectionViewHolder
import ca.evtara.fiberemote.card.sections.cell.dynamic.SeparatorSubSectionViewHolder
import ca.evtara.fiberemote.card.sections.cell.dynamic.SeriesEpisodeInfoSubSectionViewHolder
import ca.evtara.fiberemote.card.sections.cell.dynamic.SeriesEpisodeTitleSubSectionViewHolder
import ca.evtara.fiberemote.card.sections.cell.dynamic.SourceDefinitionCaptionSubSectionViewHolder
import ca.evtara.fiberemote.card.sections.cell.subsection.CinocheCriticSubSection
import ca.evtara.fiberemote.card.sections.cell.subsection.CriticSubSectionHeader
import ca.evtara.fiberemote.card.sections.cell.subsection.DynamicCardSubSectionItemWrapper
import ca.evtara.fiberemote.card.sections.cell.subsection.RottenTomatoesCriticSubSection
import ca.evtara.fiberemote.core.card.cardsection.subsections.AssetDescriptionSubSection
import ca.evtara.fiberemote.core.card.cardsection.subsections.AssetDescriptiveFieldsSubSection
import ca.evtara.fiberemote.core.card.cardsection.subsections.AvailabilitySubSection
import ca.evtara.fiberemote.core.card.cardsection.subsections.CinocheScoreSubSection
import ca.evtara.fiberemote.core.card.cardsection.subsections.DataNotAvailableTextSubSection
import ca.evtara.fiberemote.core.card.cardsection.subsections.HyperlinkSubSection
import ca.evtara.fiberemote.core.card.cardsection.subsections.MarkerTextSubSection
import ca.evtara.fiberemote.core.card.cardsection.subsections.RottenTomatoesScoreSubSection
import ca.evtara.fiberemote.core.card.cardsection.subsections.SeparatorSubSection
import ca.evtara.fiberemote.core.card.cardsection.subsections.SeriesEpisodeInfoSubSection
import ca.evtara.fiberemote.core.card.cardsection.subsections.SeriesEpisodeTitleSubSection
import ca.evtara.fiberemote.core.card.cardsection.subsections.SourceDefinitionCaptionSubSection
import ca.evtara.fiberemote.core.pvr.impl.pages.PvrStorageInfoPanel
import ca.evtara.fiberemote.core.ui.dynamic.panel.AlertPanel
import ca.evtara.fiberemote.core.ui.dynamic.panel.BannerPanel
import ca.evtara.fiberemote.core.ui.dynamic.panel.ButtonPanel
import ca.evtara.fiberemote.core.ui.dynamic.panel.HorizontalFlowPanel
import ca.evtara.fiberemote.core.ui.dynamic.panel.Panel
import ca.evtara.fiberemote.core.ui.dynamic.panel.SeriesSeasonEpisodesFlowPanel
import ca.evtara.fiberemote.core.ui.dynamic.panel.TabbedHorizontalFlowPanel
import ca.evtara.fiberemote.core.ui.dynamic.panel.VodProviderBannerPanel
import ca.evtara.fiberemote.dynamic.SupportedItemType
import ca.evtara.fiberemote.dynamic.page.panel.model.LoadingRowPanel
import ca.evtara.fiberemote.dynamic.page.panel.model.SingleRowPanel
import ca.evtara.fiberemote.util.FibeLayoutUtil
import ca.virginmobile.tv.android.R

import com.dralanor.imageloader.ImageFlowBinder

/**
 * Keeps no state besides imageFlowBinder, which is passed unchanged to the holders built in
 * getViewHolder.
 */
class PanelViewHolderFactory(private val imageFlowBinder: ImageFlowBinder) {

    /**
     * Picks the view type from the first `is` branch the panel matches, so order matters: a type
     * listed after one of its supertypes would never be reached. Most branches return a fixed
     * R.id, and only HorizontalFlowPanel is refined further through hFlowViewType. A panel
     * matching no branch throws RuntimeException naming its simple class name.
     */
    fun getViewType(panel: Panel): Int {
        // Tabbed and series-season panels are tested before HorizontalFlowPanel; if either extends
        // it, moving them below it would send them through hFlowViewType instead.
        return when (panel) {
            is TabbedHorizontalFlowPanel -> R.id.view_type_tabbed_horizontal_flow_panel
            is SeriesSeasonEpisodesFlowPanel -> R.id.view_type_series_season_episodes_flow_panel
            is HorizontalFlowPanel -> hFlowViewType(panel)
            is SingleRowPanel -> R.id.view_type_single_row_panel
            is VodProviderBannerPanel -> R.id.view_type_vod_provider_banner_panel
            is BannerPanel -> R.id.view_type_banner_panel
            is LoadingRowPanel -> R.id.view_type_loading_row_panel
            is MarkerTextSubSection -> R.id.view_type_marker
            is AvailabilitySubSection -> R.id.view_type_asset_availability
            is AssetDescriptiveFieldsSubSection -> R.id.view_type_asset_descriptive_field
            is AssetDescriptionSubSection -> R.id.view_type_asset_description
            is RottenTomatoesScoreSubSection -> R.id.view_type_rotten_tomatoes_score
            is RottenTomatoesCriticSubSection -> R.id.view_type_rotten_tomatoes_critic
            is CriticSubSectionHeader -> R.id.view_type_critic_header
            is CinocheScoreSubSection -> R.id.view_type_cinoche_score
            is CinocheCriticSubSection -> R.id.view_type_cinoche_critic_score
            is SeriesEpisodeInfoSubSection -> R.id.view_type_series_episode_info
            is SeriesEpisodeTitleSubSection -> R.id.view_type_series_episode_title
            is SeparatorSubSection -> R.id.view_type_separator
            is DataNotAvailableTextSubSection -> R.id.view_type_data_not_available_text
            is DynamicCardSubSectionItemWrapper -> R.id.view_type_dynamic_with_items
            is HyperlinkSubSection -> R.id.view_type_hyperlink
            is AlertPanel -> R.id.view_type_alert_row_panel
            is SourceDefinitionCaptionSubSection -> R.id.item_cell_source_definition_caption
            is ButtonPanel -> R.id.view_type_button_panel
            is PvrStorageInfoPanel -> R.id.pvr_storage_info_panel
            else -> throw RuntimeException("No view type associated for instance " + panel.javaClass.simpleName)
        }
    }

    /**
     * Starts from the generic horizontal flow id and replaces it only for the eight listed
     * SupportedItemType values; any other value falls into the empty else branch and keeps the
     * generic id. For example, CONTENT_ITEM_POSTER gives view_type_horizontal_flow_panel_poster,
     * while an unlisted item type gives view_type_horizontal_flow_panel.
     */
    private fun hFlowViewType(panel: HorizontalFlowPanel): Int {
        val viewType = panel.asSupportedItemType()
        var result = R.id.view_type_horizontal_flow_panel
        when (viewType) {
            SupportedItemType.CONTENT_ITEM_POSTER -> result = R.id.view_type_horizontal_flow_panel_poster
            SupportedItemType.CONTENT_ITEM_POSTER_LARGE -> result = R.id.view_type_horizontal_flow_panel_poster_large
            SupportedItemType.CONTENT_ITEM_SDTV_LARGE -> result = R.id.view_type_horizontal_flow_panel_sdtv_large
            // The person id is its own view type, but getViewHolder builds the same
            // HorizontalFlowPanelViewHolder for it as for the generic id, so only the view type
            // tells the two apart.
            SupportedItemType.CONTENT_ITEM_PERSON -> result = R.id.view_type_horizontal_flow_panel_person
            SupportedItemType.ACTION_ITEM -> result = R.id.view_type_horizontal_flow_panel_action_item
            SupportedItemType.CONTENT_ITEM_SDTV_SMALL_ROW_COUNT_2 -> result = R.id.view_type_horizontal_flow_panel_sdtv_small_row_count_2
            SupportedItemType.BANNER_ITEM_SMALL_ROW_COUNT_2 -> result = R.id.view_type_horizontal_flow_panel_banner_small_row_count_2
            SupportedItemType.BUTTON_ITEM -> result = R.id.view_type_horizontal_flow_panel_button_item
            else -> {
            }
        }
        return result
    }

    /**
     * Used for tabbed horizontal flow panels, with the span size chosen from the device: isTablet
     * true gives 2, otherwise 3. So the same tabbed panel gets spanSize 3 on a phone and 2 on a
     * tablet. Each call creates a fresh holder.
     */
    private fun getMultipleRowHorizontalFlowPanel(parent: ViewGroup): MultipleRowHorizontalFlowPanelViewHolder {
        val spanSize = (if (FibeLayoutUtil.isTablet(parent.context)) 2 else 3)
        return MultipleRowHorizontalFlowPanelViewHolder.newInstance(parent, spanSize, imageFlowBinder)
    }

    /**
     * Inverse of getViewType: creates a new holder for an id returned there. Every id getViewType
     * can produce has a branch here; an id added there without a matching branch reaches the else
     * branch and throws RuntimeException. Flow holders receive the shared imageFlowBinder, while
     * the subsection, banner, alert, button and storage holders take only parent.
     */
    fun getViewHolder(parent: ViewGroup, viewType: Int): PanelViewHolder<*> {
        return when (viewType) {
            // Goes through getMultipleRowHorizontalFlowPanel so that the span depends on tablet
            // detection.
            R.id.view_type_tabbed_horizontal_flow_panel -> getMultipleRowHorizontalFlowPanel(parent)
            R.id.view_type_series_season_episodes_flow_panel -> SeriesSeasonEpisodesFlowPanelViewHolder.newInstance(parent, imageFlowBinder)
            // Generic and person flows share one holder class.
            R.id.view_type_horizontal_flow_panel, R.id.view_type_horizontal_flow_panel_person -> HorizontalFlowPanelViewHolder.newInstance(parent, imageFlowBinder)
            R.id.view_type_horizontal_flow_panel_sdtv_large -> LargeHorizontalFlowPanelViewHolder.newInstance(parent, imageFlowBinder)
            R.id.view_type_horizontal_flow_panel_poster -> PosterHorizontalFlowPanelViewHolder.newInstance(parent, imageFlowBinder)
            R.id.view_type_horizontal_flow_panel_poster_large -> LargePosterHorizontalFlowPanelViewHolder.newInstance(parent, imageFlowBinder)
            // Unlike the tabbed case, this row-count-2 variant always passes 2 whatever the
            // device, as does the banner row-count-2 variant further down.
            R.id.view_type_horizontal_flow_panel_sdtv_small_row_count_2 -> MultipleRowHorizontalFlowPanelViewHolder.newInstance(parent, 2, imageFlowBinder)
            R.id.view_type_single_row_panel -> SingleRowPanelViewHolder.newInstance(parent, imageFlowBinder)
            R.id.view_type_vod_provider_banner_panel -> VodProviderBannerPanelViewHolder.newInstance(parent)
            R.id.view_type_banner_panel -> BannerPanelViewHolder.newInstance(parent)
            R.id.view_type_loading_row_panel -> LoadingRowPanelViewHolder.newInstance(parent)
            R.id.view_type_marker -> MarkerTextSubSectionViewHolder.newInstance(parent)
            R.id.view_type_asset_availability -> AvailabilitySubSectionViewHolder.newInstance(parent)
            R.id.view_type_asset_descriptive_field -> AssetDescriptiveFieldsSubSectionViewHolder.newInstance(parent)
            R.id.view_type_asset_description -> AssetDescriptionSubSectionViewHolder.newInstance(parent)
            R.id.view_type_rotten_tomatoes_score -> RottenTomatoesScoreSubSectionViewHolder.newInstance(parent)
            R.id.view_type_rotten_tomatoes_critic -> RottenTomatoesCriticSubSectionViewHolder.newInstance(parent)
            R.id.view_type_critic_header -> CriticSubSectionHeaderViewHolder.newInstance(parent)
            R.id.view_type_cinoche_score -> CinocheScoreSubSectionViewHolder.newInstance(parent)
            R.id.view_type_cinoche_critic_score -> CinocheCriticSubSectionViewHolder.newInstance(parent)
            R.id.view_type_series_episode_title -> SeriesEpisodeTitleSubSectionViewHolder.newInstance(parent)
            R.id.view_type_series_episode_info -> SeriesEpisodeInfoSubSectionViewHolder.newInstance(parent)
            R.id.view_type_horizontal_flow_panel_action_item -> ActionItemsHorizontalFlowPanelViewHolder.newInstance(parent, imageFlowBinder)
            R.id.view_type_separator -> SeparatorSubSectionViewHolder.newInstance(parent)
            R.id.view_type_data_not_available_text -> DataNotAvailableTextSubSectionViewHolder.newInstance(parent)
            R.id.view_type_dynamic_with_items -> DynamicCardSubSectionItemWrapperViewHolder.newInstance(parent)
            R.id.view_type_horizontal_flow_panel_banner_small_row_count_2 -> MultipleBannerRowHorizontalFlowPanelViewHolder.newInstance(parent, 2, imageFlowBinder)
            R.id.view_type_hyperlink -> HyperlinkSubSectionViewHolder.newInstance(parent)
            R.id.view_type_alert_row_panel -> AlertRowPanelViewHolder.newInstance(parent)
            // This case uses an item_cell id rather than a view_type id; it only has to equal what
            // getViewType returns for SourceDefinitionCaptionSubSection.
            R.id.item_cell_source_definition_caption -> SourceDefinitionCaptionSubSectionViewHolder.newInstance(parent)
            R.id.view_type_button_panel -> ButtonPanelViewHolder.newInstance(parent)
            R.id.view_type_horizontal_flow_panel_button_item -> ButtonItemsHorizontalFlowPanelViewHolder.newInstance(parent, imageFlowBinder)
            // Inflates the pvr_storage_info layout through data binding.
            R.id.pvr_storage_info_panel -> PvrStorageInfoPanelViewHolder.newInstance(parent)
            else -> throw RuntimeException("No ViewHolder associated for viewType $viewType")
        }
    }
}
