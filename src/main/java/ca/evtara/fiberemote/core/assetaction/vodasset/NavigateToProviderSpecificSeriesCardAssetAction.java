/*
 * An action that closes any open option cards and then navigates to a universal series card for
 * the asset's series root, scoped to the asset's provider. It holds an optional VOD provider and
 * an external-subscription flag. isSubscribed reads both, and describe writes both into the JSON
 * description, so either may be called whether or not a provider is present.
 */
package ca.evtara.fiberemote.core.assetaction.vodasset;

import ca.evtara.fiberemote.core.assetaction.AssetAction;
import ca.evtara.fiberemote.core.assetaction.AssetActionContext;
import ca.evtara.fiberemote.core.assetaction.AssetActionImpl;
import ca.evtara.fiberemote.core.assetaction.WaysToWatchAssetAction;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.route.NavigateToRouteOnSuccess;
import ca.evtara.fiberemote.core.route.RouteUtil;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.core.vod.entity.VodProvider;

import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

public class NavigateToProviderSpecificSeriesCardAssetAction extends AssetActionImpl implements WaysToWatchAssetAction {

    private final VodAsset vodAsset;
    /**
     * May be absent. Both describe and isSubscribed check for presence before reading it.
     */
    private final SCRATCHOptional<VodProvider> vodProvider;
    private final boolean isExternalSubscription;


    public NavigateToProviderSpecificSeriesCardAssetAction(VodAsset vodAsset,
                                                           SCRATCHOptional<VodProvider> vodProvider,
                                                           AssetAction.Status status,
                                                           boolean isExternalSubscription,
                                                           AssetActionContext context) {
        super(vodAsset, null, status, context);
        this.vodAsset = vodAsset;
        this.vodProvider = vodProvider;
        this.isExternalSubscription = isExternalSubscription;
    }

    @Override
    public void describe(SCRATCHMutableJsonNode description) {
        super.describe(description);
        if (vodProvider.isPresent()) {
            VodProvider vodProvider = this.vodProvider.get();
            description.set("vodProvider", vodProvider.getId());
            description.set("isSubscribed", vodProvider.isSubscribed());
        } else {
            // With no provider the description still carries both keys, with an empty id and
            // false, so its shape does not depend on whether a provider is present.
            description.set("vodProvider", "");
            description.set("isSubscribed", false);
        }
        description.set("isExternalSubscription", isExternalSubscription);
    }

    public String seriesName() {
        return vodAsset.getSeriesName();
    }

    public boolean isSubscribed() {
        // An absent provider always gives false, even when isExternalSubscription is true. With a
        // provider, either its own subscription or the external flag is enough.
        return vodProvider.isPresent() && (vodProvider.get().isSubscribed() || isExternalSubscription);
    }

    @Override
    protected SCRATCHPromise<Boolean> doExecute() {
        // The route is keyed on the series root id's supplier and supplier id, plus series name,
        // language and provider id. The two trailing true arguments are passed as they stand.
        String route = RouteUtil.createUniversalCardRouteForSeries(
                vodAsset.getSeriesRootId().getSupplier(),
                vodAsset.getSeriesRootId().getSupplierId(),
                vodAsset.getSeriesName(),
                vodAsset.getLanguage(),
                vodAsset.getProviderId(),
                true,
                true);

        // Option cards are closed first. Navigation is chained with onSuccessReturn, so it runs
        // only after the close promise succeeds, and its result becomes this action's result.
        return context.navigationService().closeAllCards(NavigationService.CardType.OPTIONS, NavigationService.Transition.ANIMATED)
                .convert(SCRATCHPromise.<Boolean>fromFirst())
                .onSuccessReturn(new NavigateToRouteOnSuccess(context.navigationService(), route));
    }

    public SCRATCHOptional<VodProvider> vodProvider() {
        return vodProvider;
    }
}
