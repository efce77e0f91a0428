/*
 * Maps a VOD assets list card section into vertical panels, one per grouped search result in the
 * input. The constructor only stores services. Each apply call builds one asset adapter from them
 * and passes it, along with each group's header title and asset items, to
 * BaseCardSectionToPanelMapper.addVerticalPanel in input order. Unlike the program mapper, no date
 * grouping or sorting happens here, because each input entry already carries its own title and
 * items.
 */
package ca.evtara.fiberemote.core.card.mobile.mappers.legacy.items;

import ca.evtara.fiberemote.core.analytics.AnalyticsService;
import ca.evtara.fiberemote.core.card.cardsection.VodAssetsListCardSection;
import ca.evtara.fiberemote.core.card.mobile.mappers.BaseCardSectionToPanelMapper;
import ca.evtara.fiberemote.core.card.mobile.mappers.legacy.CardSectionToPanelMapper;
import ca.evtara.fiberemote.core.downloadandgo.service.DownloadAssetService;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.playback.availability.PlaybackAvailabilityService;
import ca.evtara.fiberemote.core.search.resultitem.AssetsSearchResultItem;
import ca.evtara.fiberemote.core.transaction.TransactionServiceProvider;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.search.mobile.MobileAssetSearchResultItemToContentItemAdapter;
import ca.evtara.fiberemote.core.ui.dynamic.page.impl.NoOpItemProcessor;
import ca.evtara.fiberemote.core.ui.dynamic.panel.FlowPanel;
import ca.evtara.fiberemote.core.ui.dynamic.panel.Panel;
import ca.evtara.fiberemote.core.vod.entity.VodProviderForIdService;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParameters;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.ArrayList;
import java.util.List;

public final class MobileVodAssetsListCardSectionToPanelMapper extends CardSectionToPanelMapper<VodAssetsListCardSection, AssetsSearchResultItem> {

    private final NavigationService navigationService;
    private final PlaybackAvailabilityService playbackAvailabilityService;
    private final VodProviderForIdService vodProviderForIdService;
    private final TransactionServiceProvider transactionServiceProvider;
    private final AnalyticsService analyticsService;
    private final DownloadAssetService downloadAssetService;
    /**
     * The observable state of the account id is stored only to forward to the adapter; this class
     * never subscribes to it.
     */
    private final SCRATCHObservable<SCRATCHStateData<String>> tvAccountId;
    private final AnalyticsEventParameters analyticsEventParameters;

    public MobileVodAssetsListCardSectionToPanelMapper(
            NavigationService navigationService,
            PlaybackAvailabilityService playbackAvailabilityService,
            VodProviderForIdService vodProviderForIdService,
            TransactionServiceProvider transactionServiceProvider,
            AnalyticsService analyticsService,
            DownloadAssetService downloadAssetService,
            SCRATCHObservable<SCRATCHStateData<String>> tvAccountId,
            AnalyticsEventParameters analyticsEventParameters) {
        this.navigationService = navigationService;
        this.playbackAvailabilityService = playbackAvailabilityService;
        this.vodProviderForIdService = vodProviderForIdService;
        this.transactionServiceProvider = transactionServiceProvider;
        this.analyticsService = analyticsService;
        this.downloadAssetService = downloadAssetService;
        this.tvAccountId = tvAccountId;
        this.analyticsEventParameters = analyticsEventParameters;
    }

    @Override
    protected final List<Panel> apply(List<AssetsSearchResultItem> assetsSearchResultItems) {
        NoOpItemProcessor itemProcessor = new NoOpItemProcessor<>();
        // Built once per call and shared by every panel from this call; it is not kept between
        // calls.
        MobileAssetSearchResultItemToContentItemAdapter adapter = new MobileAssetSearchResultItemToContentItemAdapter(
                navigationService,
                vodProviderForIdService,
                transactionServiceProvider,
                playbackAvailabilityService,
                analyticsService,
                downloadAssetService,
                tvAccountId,
                analyticsEventParameters);

        // The capacity matches the number of groups, because each group triggers exactly one
        // addVerticalPanel call.
        List<Panel> panels = new ArrayList<>(assetsSearchResultItems.size());
        // Groups are handed to addVerticalPanel in input order, with no sorting or filtering here.
        for (AssetsSearchResultItem assetsSearchResultItem : assetsSearchResultItems) {
            BaseCardSectionToPanelMapper.addVerticalPanel(itemProcessor,
                    adapter,
                    panels,
                    assetsSearchResultItem.getHeaderTitle(),
                    FlowPanel.ItemType.CONTENT_ITEM_SDTV,
                    assetsSearchResultItem.getAssetSearchResultItems());
        }
        return panels;
    }
}
