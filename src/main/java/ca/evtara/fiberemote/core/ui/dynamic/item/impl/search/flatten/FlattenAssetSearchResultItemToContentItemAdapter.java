/*
 * Adapts asset search results into FlattenAssetSearchResultItemItemContentItem cells for a
 * flattened list with no item cap, an empty title and no show-more route. The adapter holds the
 * shared services and passes them to each cell. Each call to doDecorate creates a new subscription
 * strategy composite and the item's callback and keyboard shortcut factory, then returns the cell
 * as an already-successful state.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item.impl.search.flatten;

import ca.evtara.fiberemote.core.analytics.AnalyticsEventParametersBuilder;
import ca.evtara.fiberemote.core.analytics.AnalyticsService;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventPageName;
import ca.evtara.fiberemote.core.downloadandgo.service.DownloadAssetService;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.search.resultitem.AssetSearchResultItem;
import ca.evtara.fiberemote.core.transaction.TransactionServiceProvider;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.search.BaseSearchCellDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.vod.VodProviderSubscriptionStrategy;
import ca.evtara.fiberemote.core.vod.entity.VodProviderForIdService;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.Arrays;

public class FlattenAssetSearchResultItemToContentItemAdapter extends BaseSearchCellDecorator<AssetSearchResultItem>
{
    private final AnalyticsService analyticsService;
    private final VodProviderForIdService vodProviderForIdService;
    private final TransactionServiceProvider transactionServiceProvider;
    private final DownloadAssetService downloadAssetService;
    /**
     * Passed to each cell so it can key its download status. After deserialization a cell does not
     * use this value; it uses the master account id.
     */
    private final SCRATCHObservable<SCRATCHStateData<String>> tvAccountId;
    private final FonseAnalyticsEventPageName analyticsEventPageName;

    public FlattenAssetSearchResultItemToContentItemAdapter(NavigationService navigationService,
                                                            VodProviderForIdService vodProviderForIdService,
                                                            TransactionServiceProvider transactionServiceProvider,
                                                            AnalyticsService analyticsService,
                                                            DownloadAssetService downloadAssetService,
                                                            SCRATCHObservable<SCRATCHStateData<String>> tvAccountId,
                                                            FonseAnalyticsEventPageName analyticsEventPageName)
    {
        // Integer.MAX_VALUE sets no practical limit on items, and the empty string gives the
        // section no title. The series adapter passes false and a real cap in these positions.
        super(navigationService, true, Integer.MAX_VALUE, "");
        this.vodProviderForIdService = vodProviderForIdService;
        this.transactionServiceProvider = transactionServiceProvider;
        this.analyticsService = analyticsService;
        this.downloadAssetService = downloadAssetService;
        this.tvAccountId = tvAccountId;
        this.analyticsEventPageName = analyticsEventPageName;
    }

    @Override
    protected SCRATCHObservable<SCRATCHStateData<Cell>> doDecorate(AssetSearchResultItem assetSearchResultItem)
    {
        // The composite wraps two strategies, ONLY_SUBSCRIBED and then ONLY_EXTERNAL_SUBSCRIPTION,
        // in that list order. The cell's can-play check uses this composite together with the
        // provider and the product type.
        VodProviderSubscriptionStrategy.VodProviderSubscriptionStrategyComposite vodProviderSubscriptionStrategy =
                new VodProviderSubscriptionStrategy.VodProviderSubscriptionStrategyComposite(Arrays.asList(VodProviderSubscriptionStrategy.ONLY_SUBSCRIBED,
                                                                            VodProviderSubscriptionStrategy.ONLY_EXTERNAL_SUBSCRIPTION));


        // SCRATCHObservables.just emits one success state holding the new cell, so there is no
        // loading phase and no later update of the cell itself.
        return SCRATCHObservables.just(SCRATCHStateData.createSuccess(new FlattenAssetSearchResultItemItemContentItem(assetSearchResultItem,
                                                                  vodProviderForIdService,
                                                                  transactionServiceProvider,
                                                                  vodProviderSubscriptionStrategy,
                                                                  callbackFactory.createCallback(assetSearchResultItem),
                                                                  keyboardShortcutPromiseFactoryProvider.createKeyboardShortcutPromiseFactory(assetSearchResultItem),
                                                                  analyticsService,
                                                                  downloadAssetService,
                                                                  tvAccountId,
                                                                  AnalyticsEventParametersBuilder.from(analyticsEventPageName))));
    }

    @Override
    protected SCRATCHOptional<SCRATCHObservable<String>> getShowMoreRoute()
    {
        // This list offers no show-more route.
        return SCRATCHOptional.empty();
    }
}
