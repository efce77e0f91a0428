/*
 * Strategy deciding whether a VOD provider counts as subscribed for a product type. It has three
 * shared instances and a composite that returns true as soon as any of its strategies does.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item.impl.vod;

import ca.evtara.fiberemote.core.vod.entity.VodProvider;
import ca.evtara.fiberemote.ticore.vod.ProductType;

import java.io.Serializable;
import java.util.List;

public interface VodProviderSubscriptionStrategy extends Serializable
{
    boolean isSubscribed(VodProvider vodProvider, ProductType productType);

    VodProviderSubscriptionStrategy NO_SUBSCRIPTION_NEEDED = new NoSubscriptionNeededStrategy();
    VodProviderSubscriptionStrategy ONLY_SUBSCRIBED = new OnlySubscribedStrategy();
    VodProviderSubscriptionStrategy ONLY_EXTERNAL_SUBSCRIPTION = new ExternalSubscriptionStrategy();


    /**
     * Returns true for every input, including a null provider.
     */
    class NoSubscriptionNeededStrategy implements VodProviderSubscriptionStrategy
    {
        @Override
        public boolean isSubscribed(final VodProvider vodProvider, ProductType productType)
        {
            return true;
        }
    }

    /**
     * TVOD counts as subscribed whatever the provider, so TVOD with a null provider gives true.
     * Other types need a non-null provider that reports being subscribed.
     */
    class OnlySubscribedStrategy implements VodProviderSubscriptionStrategy
    {
        @Override
        public boolean isSubscribed(final VodProvider vodProvider, ProductType productType)
        {
            return ProductType.TVOD.equals(productType) || (null != vodProvider && vodProvider.isSubscribed());
        }
    }

    /**
     * Ignores the product type; only a non-null provider with an external subscription gives true.
     */
    class ExternalSubscriptionStrategy implements VodProviderSubscriptionStrategy
    {
        @Override
        public boolean isSubscribed(final VodProvider vodProvider, ProductType productType)
        {
            return null != vodProvider && vodProvider.isExternalSubscription();
        }
    }

    /**
     * Checks its strategies in list order and stops at the first true; an empty list gives false.
     */
    class VodProviderSubscriptionStrategyComposite implements VodProviderSubscriptionStrategy
    {
        private final List<VodProviderSubscriptionStrategy> subscriptionStrategies;

        public VodProviderSubscriptionStrategyComposite(List<VodProviderSubscriptionStrategy> subscriptionStrategies)
        {
            this.subscriptionStrategies = subscriptionStrategies;
        }

        @Override
        public boolean isSubscribed(VodProvider vodProvider, ProductType productType)
        {
            for (VodProviderSubscriptionStrategy subscriptionStrategy : this.subscriptionStrategies)
            {
                if (subscriptionStrategy.isSubscribed(vodProvider, productType))
                {
                    return true;
                }
            }
            return false;
        }
    }
}
