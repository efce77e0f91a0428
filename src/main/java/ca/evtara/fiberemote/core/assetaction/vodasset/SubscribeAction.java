/*
 * Offers a subscribe action for a VOD asset only when an on-screen purchase offer exists for the
 * asset's provider. create turns the offer observable into a list of zero or one actions.
 * Executing the action navigates to the purchase route for the stored offer. describe reports the
 * provider id and the offer id.
 */
package ca.evtara.fiberemote.core.assetaction.vodasset;

import ca.evtara.fiberemote.core.assetaction.AssetAction;
import ca.evtara.fiberemote.core.assetaction.AssetActionContext;
import ca.evtara.fiberemote.core.assetaction.AssetActionImpl;
import ca.evtara.fiberemote.core.dynamic.ui.impl.NavigateToRouteMetaAction;
import ca.evtara.fiberemote.core.osp.models.OnScreenPurchaseOffer;
import ca.evtara.fiberemote.core.osp.usecases.OnScreenPurchaseOfferForVodProviderUseCase;
import ca.evtara.fiberemote.core.route.Route;
import ca.evtara.fiberemote.core.route.RouteUtil;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

import java.util.Collections;
import java.util.List;

public class SubscribeAction extends AssetActionImpl
{
    /**
     * Offer captured at creation. It is never null here, because the only constructor is private
     * and create calls it only when the optional holds an offer.
     */
    private final OnScreenPurchaseOffer onScreenPurchaseOffer;
    private final AssetActionContext assetActionContext;
    private final VodAsset vodAsset;

    /**
     * Private, so every instance comes from the mapping function in create.
     */
    private SubscribeAction(VodAsset asset, AssetAction.Status status, OnScreenPurchaseOffer offer, AssetActionContext assetActionContext)
    {
        super(asset, null, status, assetActionContext);
        this.onScreenPurchaseOffer = offer;
        this.assetActionContext = assetActionContext;
        this.vodAsset = asset;
    }

    public static SCRATCHObservable<List<AssetAction>> create(final VodAsset vodAsset, OnScreenPurchaseOfferForVodProviderUseCase contentAvailableUseCase, final AssetActionContext assetActionContext)
    {
        // The offer is looked up by the asset's provider id, not by the asset itself.
        SCRATCHObservable<SCRATCHOptional<OnScreenPurchaseOffer>> onScreenPurchaseOfferObservable = contentAvailableUseCase.offerForVodProvider(vodAsset.getProviderId());
        // Each emission of the offer observable is mapped again, so the returned list follows
        // whether an offer is present. A present offer yields a one-element list with an AVAILABLE
        // action, and an absent offer yields an empty list.
        return onScreenPurchaseOfferObservable.map(new SCRATCHFunction<SCRATCHOptional<OnScreenPurchaseOffer>, List<AssetAction>>()
        {
            @Override
            public List<AssetAction> apply(SCRATCHOptional<OnScreenPurchaseOffer> optional)
            {
                List<AssetAction> actions;
                if (optional.isPresent())
                {
                    actions = TiCollectionsUtils.<AssetAction>listOf(new SubscribeAction(vodAsset, AssetAction.Status.AVAILABLE, optional.get(), assetActionContext));
                }
                else
                {
                    actions = Collections.emptyList();
                }
                return actions;
            
            }
        });
    }

    @Override
    public void describe(SCRATCHMutableJsonNode node)
    {
        super.describe(node);
        node.set("vodProvider", vodAsset.getProviderId());
        // Reads offerId from the stored offer, which create guarantees is present.
        node.set("onScreenPurchaseOffer", onScreenPurchaseOffer.offerId());
    }

    @Override
    protected SCRATCHPromise<Boolean> doExecute()
    {
        // The route is built from the offer id alone, and the returned promise is the navigation
        // meta action's own result.
        Route route = RouteUtil.createOnScreenPurchaseRoute(onScreenPurchaseOffer.offerId());
        return new NavigateToRouteMetaAction(route, assetActionContext.navigationService()).execute();
    }
}
