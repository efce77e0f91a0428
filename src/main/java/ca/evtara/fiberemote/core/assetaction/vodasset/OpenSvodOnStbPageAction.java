/*
 * Wraps the STB page action with a VOD provider, so callers can read the provider and whether it
 * is subscribed. create builds the base OpenStbPageAction observable and combines it with the
 * provider state. Each emission yields a one-element list holding a new OpenSvodOnStbPageAction,
 * which copies the base action's status and STB flag. A pending or failed provider overrides the
 * base status; otherwise the base status stands.
 */
package ca.evtara.fiberemote.core.assetaction.vodasset;

import ca.evtara.fiberemote.core.assetaction.AssetAction;
import ca.evtara.fiberemote.core.assetaction.AssetActionContext;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.core.vod.entity.VodProvider;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

import java.util.List;

public class OpenSvodOnStbPageAction extends OpenStbPageAction
        implements VodAssetAction
{
    private final VodAsset vodAsset;
    /**
     * Empty when the provider state carried no data, which can happen while it is pending or has
     * errors.
     */
    private final SCRATCHOptional<VodProvider> vodProvider;

    private OpenSvodOnStbPageAction(VodAsset vodAsset, Status status, boolean isStbActive, SCRATCHOptional<VodProvider> vodProvider, AssetActionContext context)
    {
         super(vodAsset, status, isStbActive, context);
         this.vodAsset = vodAsset;
         this.vodProvider = vodProvider;
    }
    
    @Override
    public void describe(SCRATCHMutableJsonNode jsonNode)
    {
        super.describe(jsonNode);
        // Writes an empty string when no provider is present, so the key is always set.
        jsonNode.set("vodProvider", vodProvider.isPresent() ? vodProvider.get().getId() : "");
    }

    public boolean isSubscribed()
    {
        // False both when no provider is known and when the provider reports no subscription.
        return vodProvider.isPresent() && vodProvider.get().isSubscribed();
    }

    public static SCRATCHObservable<List<AssetAction>> create(VodAsset vodAsset,
                                                              SCRATCHObservable<SCRATCHStateData<Boolean>> canPairWithAReceiverObservable,
                                                              SCRATCHObservable<SCRATCHStateData<VodProvider>> vodProviderObservable,
                                                              AssetActionContext context)
    {
        // This one instance is appended to the combiner and also handed to the mapper as the key
        // for reading its latest value.
        SCRATCHObservable<AssetAction> openStbPageObservable = OpenStbPageAction.create(vodAsset, canPairWithAReceiverObservable, context);
        return SCRATCHObservableCombineLatest.builder()
                .append(openStbPageObservable)
                .append(vodProviderObservable)
                .buildEx()
                .map(new AsOpenSvodStbPageAction(vodAsset, openStbPageObservable, vodProviderObservable, context));
    }

    @Override
    public VodAsset vodAsset()
    {
        return vodAsset;
    }

    @Override
    public SCRATCHOptional<VodProvider> vodProvider()
    {
        return vodProvider;
    }

    private static class AsOpenSvodStbPageAction implements SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, List<AssetAction>>
    {
        private final VodAsset vodAsset;
        private final SCRATCHObservable<AssetAction> openStbPageAction;
        private final SCRATCHObservable<SCRATCHStateData<VodProvider>> vodProviderObservable;
        private final AssetActionContext context;

        private AsOpenSvodStbPageAction(VodAsset vodAsset, SCRATCHObservable<AssetAction> openStbPageAction, SCRATCHObservable<SCRATCHStateData<VodProvider>> vodProviderObservable, AssetActionContext context)
        {
            this.vodAsset = vodAsset;
            this.openStbPageAction = openStbPageAction;
            this.vodProviderObservable = vodProviderObservable;
            this.context = context;
        }

        @Override
        public List<AssetAction> apply(SCRATCHObservableCombineLatest.LatestValues latestValues)
        {
            // The cast holds because this source comes from OpenStbPageAction.create, whose mapper
            // only builds OpenStbPageAction instances.
            OpenStbPageAction openStbPageAction = (OpenStbPageAction)latestValues.from(this.openStbPageAction);
            SCRATCHStateData<VodProvider> vodProvider = latestValues.from(vodProviderObservable);
            Status status = openStbPageAction.status();
            // Example: base AVAILABLE with the provider pending gives PENDING. Base UNAVAILABLE
            // with a loaded provider stays UNAVAILABLE, because a loaded provider never changes
            // the status.
            if (vodProvider.isPending())
            {
                status = Status.PENDING;
            }
            else if (vodProvider.hasErrors())
            {
                status = Status.ERROR;
            }

            // Missing provider data becomes an empty optional. The list always holds exactly this
            // one action.
            return TiCollectionsUtils.listOf((AssetAction) new OpenSvodOnStbPageAction(vodAsset, status, openStbPageAction.isStbActive(), SCRATCHOptional.ofNullable(vodProvider.getData()), context));
        }
    }
}
