/*
 * An action that closes any open option cards and then navigates to a universal card for one
 * asset. The card is identified by the asset's root id, its titles, language and provider, and
 * optionally its program id. It also implements VodAssetAction by exposing the asset and its
 * optional provider. isSubscribed and describe combine that provider with an external-subscription
 * flag.
 */
package ca.evtara.fiberemote.core.assetaction.vodasset;

import ca.evtara.fiberemote.core.assetaction.AssetAction;
import ca.evtara.fiberemote.core.assetaction.AssetActionContext;
import ca.evtara.fiberemote.core.assetaction.AssetActionImpl;
import ca.evtara.fiberemote.core.assetaction.AssetActionSeriesInfo;
import ca.evtara.fiberemote.core.assetaction.WaysToWatchAssetAction;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.route.NavigateToRouteOnSuccess;
import ca.evtara.fiberemote.core.route.RouteUtil;
import ca.evtara.fiberemote.core.universal.model.UniversalAssetId;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.core.vod.entity.VodProvider;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

public class NavigateToProviderSpecificSingleAssetCardAssetAction extends AssetActionImpl implements WaysToWatchAssetAction, VodAssetAction {

    private final VodAsset vodAsset;
    private final SCRATCHOptional<VodProvider> vodProvider;
    private final boolean isExternalSubscription;

    public NavigateToProviderSpecificSingleAssetCardAssetAction(VodAsset vodAsset,
                                                                AssetActionSeriesInfo seriesInfo,
                                                                AssetAction.Status status,
                                                                SCRATCHOptional<VodProvider> vodProvider,
                                                                boolean isExternalSubscription,
                                                                AssetActionContext context) {
        // Unlike the series card action, this one forwards series info to the base action.
        super(vodAsset, seriesInfo, status, context);
        this.vodAsset = vodAsset;
        this.vodProvider = vodProvider;
        this.isExternalSubscription = isExternalSubscription;
    }


    @Override
    public void describe(SCRATCHMutableJsonNode description) {
        super.describe(description);
        if (vodProvider.isPresent()) {
            VodProvider vodProvider = this.vodProvider.get();
            // This stores the id under the key vodProviderId, while the series card action uses
            // vodProvider for the same value.
            description.set("vodProviderId", vodProvider.getId());
            description.set("isSubscribed", vodProvider.isSubscribed());
        } else {
            // Both keys are kept when the provider is absent, as an empty id and false.
            description.set("vodProviderId", "");
            description.set("isSubscribed", false);
        }
        description.set("isExternalSubscription", isExternalSubscription);
    }

    @Override
    protected SCRATCHPromise<Boolean> doExecute() {
        // The root id is required here, while the program id may be null.
        UniversalAssetId rootId = Validate.notNull(vodAsset.getRootId());
        UniversalAssetId programId = vodAsset.getProgramId();
        String route = RouteUtil.createUniversalCardRouteForAsset(
                rootId.getSupplier(),
                rootId.getSupplierId(),
                vodAsset.getEpisodeTitle(),
                vodAsset.getSeriesName(),
                vodAsset.getLanguage(),
                vodAsset.getProviderId(),
                programId != null ? programId.getSupplier() : null,
                programId != null ? programId.getSupplierId() : null,
                true,
                true);
        // Same ordering as the series action: the option cards close first, and navigation follows
        // only on success.
        return context.navigationService().closeAllCards(NavigationService.CardType.OPTIONS, NavigationService.Transition.ANIMATED)
                .convert(SCRATCHPromise.<Boolean>fromFirst())
                .onSuccessReturn(new NavigateToRouteOnSuccess(context.navigationService(), route));
    }

    public boolean isSubscribed() {
        // Same rule as the series action: no provider means false; otherwise the provider's
        // subscription or the external flag is enough. It reads through the accessor rather than
        // the field.
        return vodProvider().isPresent() && (vodProvider().get().isSubscribed() || isExternalSubscription);
    }

    @Override
    public VodAsset vodAsset() {
        return vodAsset;
    }

    @Override
    public SCRATCHOptional<VodProvider> vodProvider() {
        return vodProvider;
    }
}
