/*
 * Builds a channel card button that either opens an on-screen purchase offer or opens the channel
 * through a redirect route, with every output exposed as a reactive stream. The channel stream
 * feeds an offer lookup. The resulting offer stream is shared by the label, the accessibility
 * text, the visibility stream and the primary action. Visibility combines the offer, the channel's
 * subscribed state and a session feature flag. The primary action combines the channel, the master
 * TV account id, the same flag and the offer. The constructor must assign the channel and offer
 * fields before calling isVisibleMapper, because that method reads both fields.
 */
package ca.evtara.fiberemote.core.card.buttons.impl;

import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.authentication.transformer.SessionConfigurationTransformers;
import ca.evtara.fiberemote.core.authentication.transformer.features.FeaturesConfigurationTransformers;
import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.dynamic.ui.MetaAction;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;
import ca.evtara.fiberemote.core.dynamic.ui.impl.NavigateToRouteMetaAction;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.locale.LocaleService;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.osp.models.OnScreenPurchaseOffer;
import ca.evtara.fiberemote.core.osp.usecases.OnScreenPurchaseOfferForChannelUseCase;
import ca.evtara.fiberemote.core.route.Route;
import ca.evtara.fiberemote.core.route.RouteUtil;
import ca.evtara.fiberemote.ticore.Feature;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.transformer.SCRATCHTransformers;

public class CardChannelSubscribeButton extends CardButtonExImpl
{
    /**
     * Source channel state; kept as a field because isChannelSubscribed reads it while the
     * constructor is still running.
     */
    private final SCRATCHObservable<SCRATCHStateData<EpgChannel>> channel;
    private final SCRATCHObservable<Boolean> isVisible;
    private final SCRATCHObservable<MetaAction<Boolean>> primaryAction;
    /**
     * Offer for the current channel, shared by four consumers; it holds an empty optional whenever
     * the channel data is not a success.
     */
    private final SCRATCHObservable<SCRATCHOptional<OnScreenPurchaseOffer>> onScreenPurchaseOfferObservable;

    public CardChannelSubscribeButton(SCRATCHObservable<SCRATCHStateData<EpgChannel>> channel, SCRATCHObservable<SessionConfiguration> userSessionConfiguration, NavigationService navigationService, OnScreenPurchaseOfferForChannelUseCase onScreenPurchaseOfferForChannelUseCase)
    {
        this.channel = channel;
        // The session configuration is wrapped as state data because the account id transformer
        // works on state data; the id is used only to build the redirect route.
        SCRATCHObservable<SCRATCHStateData<String>> masterTvAccountIdObservable = userSessionConfiguration
                .compose(SCRATCHTransformers.<SessionConfiguration> asStateData())
                .compose(SessionConfigurationTransformers.masterTvAccountId());
        // This must run before isVisibleMapper below, which reads this field, or the visibility
        // stream would be built on a null field.
        onScreenPurchaseOfferObservable = getOnScreenPurchaseOffer(channel, onScreenPurchaseOfferForChannelUseCase).share();
        // Also depends on this.channel, assigned above, through isChannelSubscribed.
        this.isVisible = isVisibleMapper(userSessionConfiguration).share();
        // The feature-flag stream is built again here rather than reused from isVisibleMapper;
        // both come from the same session stream.
        this.primaryAction = primaryActionMapper(channel, masterTvAccountIdObservable, canRedirectToMyBellMobile(userSessionConfiguration), onScreenPurchaseOfferObservable, navigationService).share();
    }

    @Override
    public SCRATCHObservable<AutomationId> automationId()
    {
        return SCRATCHObservables.just(AutomationId.CARD_BUTTON_SUBSCRIBE);
    }

    @Override
    public SCRATCHObservable<String> accessibleDescription()
    {
        // Each call maps the shared offer stream: a present offer gives the purchase wording, and
        // an empty one gives the add wording.
        return onScreenPurchaseOfferObservable.map(new SCRATCHFunction<SCRATCHOptional<OnScreenPurchaseOffer>, String>()
        {
            @Override
            public String apply(SCRATCHOptional<OnScreenPurchaseOffer> offerOptional)
            {
                if (offerOptional.isPresent())
                {
                    return CoreLocalizedAccessibilityStrings.ACCESSIBILITY_CARD_BUTTON_ON_SCREEN_PURCHASE.get();
                }
                return CoreLocalizedAccessibilityStrings.ACCESSIBILITY_CARD_BUTTON_ADD.get();
            }
        });
    }

    @Override
    public SCRATCHObservable<String> label()
    {
        // Same switch as accessibleDescription, but it picks the visible label strings.
        return onScreenPurchaseOfferObservable.map(new SCRATCHFunction<SCRATCHOptional<OnScreenPurchaseOffer>, String>()
        {
            @Override
            public String apply(SCRATCHOptional<OnScreenPurchaseOffer> offerOptional)
            {
                if (offerOptional.isPresent())
                {
                    return CoreLocalizedStrings.CARD_BUTTON_SUBSCRIBE_ON_SCREEN_PURCHASE_LABEL.get();
                }
                return CoreLocalizedStrings.CARD_BUTTON_ADD_LABEL.get();
            }
        });
    }

    @Override
    public SCRATCHObservable<MetaButtonEx.Image> image()
    {
        return SCRATCHObservables.just(MetaButtonEx.Image.SUBSCRIBE_TO_CHANNEL);
    }

    private SCRATCHObservable<MetaAction<Boolean>> primaryActionMapper(SCRATCHObservable<SCRATCHStateData<EpgChannel>> channel,
            SCRATCHObservable<SCRATCHStateData<String>> masterTvAccountIdObservable,
            SCRATCHObservable<Boolean> canRedirectToMyBellMobile, SCRATCHObservable<SCRATCHOptional<OnScreenPurchaseOffer>> onScreenPurchaseOfferObservable, NavigationService navigationService)
    {

        // The action is recomputed whenever any of the four inputs emits, so it always reflects
        // the latest channel, account id, flag and offer together.
        return SCRATCHObservableCombineLatest.builder()
                .append(channel)
                .append(masterTvAccountIdObservable)
                .append(canRedirectToMyBellMobile)
                .append(onScreenPurchaseOfferObservable)
                .buildEx()
                .map(values -> {
                    SCRATCHStateData<EpgChannel> channelStateData = values.from(channel);
                    SCRATCHOptional<OnScreenPurchaseOffer> purchaseOfferOptional = values.from(onScreenPurchaseOfferObservable);
                    Boolean canRedirect = values.from(canRedirectToMyBellMobile);
                    // A missing account id is replaced by a default string, so the route builder
                    // never receives null.
                    String masterTvAccountId = SCRATCHStringUtils.defaultString(values.from(masterTvAccountIdObservable).getData());

                    // An offer wins over the redirect. For example, with an offer present and the
                    // flag true, the result is the purchase route; with no offer, a loaded channel
                    // and the flag true, it is the redirect route; otherwise it is the shared
                    // no-op action.
                    if (purchaseOfferOptional.isPresent())
                    {
                        Route route = RouteUtil.createOnScreenPurchaseRoute(purchaseOfferOptional.get().offerId());
                        return new NavigateToRouteMetaAction(route, navigationService);
                    }
                    else if (channelStateData.isSuccess() && canRedirect)
                    {
                        // isSuccess was checked first, so the channel data is expected to be
                        // present; the channel's call sign and the current locale's language key
                        // the route.
                        Route route = RouteUtil.createOpenMyBellAtChannelRoute(Validate.notNull(channelStateData.getData()).getCallSign(), LocaleService.Current.LOCALE.getLanguage(), masterTvAccountId);
                        return new NavigateToRouteMetaAction(route, navigationService);
                    }
                    else
                    {
                        // no offer and no redirect possible: take no action
                        return MetaAction.BooleanNone.sharedInstance();
                    }
                });
    }

    private SCRATCHObservable<SCRATCHOptional<OnScreenPurchaseOffer>> getOnScreenPurchaseOffer(SCRATCHObservable<SCRATCHStateData<EpgChannel>> channel, OnScreenPurchaseOfferForChannelUseCase onScreenPurchaseOfferForChannelUseCase)
    {
        // Each channel emission replaces the previous offer lookup with one for the new channel.
        return channel.switchMap(new SCRATCHFunction<SCRATCHStateData<EpgChannel>, SCRATCHObservable<SCRATCHOptional<OnScreenPurchaseOffer>>>()
        {
            @Override
            public SCRATCHObservable<SCRATCHOptional<OnScreenPurchaseOffer>> apply(SCRATCHStateData<EpgChannel> channelStateData)
            {
                // While the channel is loading or has failed, no lookup is made and the offer is
                // reported absent.
                if (!channelStateData.isSuccess())
                {
                    return SCRATCHObservables.justEmptyOptional();
                }
                EpgChannel epgChannel = channelStateData.getNonNullData();
                // The lookup is keyed by the channel's supplier id, not its call sign.
                return onScreenPurchaseOfferForChannelUseCase.offerForChannel(epgChannel.getSupplierId());
            }
        });
    }

    private SCRATCHObservable<Boolean> isVisibleMapper(SCRATCHObservable<SessionConfiguration> userSessionConfiguration)
    {
        SCRATCHObservable<Boolean> channelSubscribedObservable = isChannelSubscribed();
        SCRATCHObservable<Boolean> canRedirectObservable = canRedirectToMyBellMobile(userSessionConfiguration);
        // Visibility is recomputed whenever the offer, the subscribed state or the feature flag
        // changes.
        return SCRATCHObservableCombineLatest.builder()
                .append(onScreenPurchaseOfferObservable)
                .append(channelSubscribedObservable)
                .append(canRedirectObservable)
                .buildEx()
                .map(values -> {
                    SCRATCHOptional<OnScreenPurchaseOffer> purchaseOffer = values.from(onScreenPurchaseOfferObservable);
                    Boolean isSubscribed = values.from(channelSubscribedObservable);
                    Boolean canRedirect = values.from(canRedirectObservable);

                    // visible if the channel is not subscribed but there is an offer
                    boolean hasSubscribeAction = !isSubscribed && purchaseOffer.isPresent();

                    // or if the channel is not subscribed but can redirect to MyBell Mobile
                    boolean hasRedirectToMyBellAction = !isSubscribed && canRedirect;

                    // Both conditions require an unsubscribed channel. For example, not
                    // subscribed, no offer and flag true gives visible; subscribed always gives
                    // hidden. A channel still loading counts as not subscribed, so with the flag
                    // true the button shows while the action is still the no-op.
                    return hasSubscribeAction || hasRedirectToMyBellAction;
                });
    }

    private SCRATCHObservable<Boolean> isChannelSubscribed()
    {
        return this.channel.map(new IsChannelSubscribedMapper());
    }

    private SCRATCHObservable<Boolean> canRedirectToMyBellMobile(SCRATCHObservable<SessionConfiguration> userSessionConfiguration)
    {
        // True only when the session configuration enables the redirect feature; it changes with
        // each new session configuration.
        return userSessionConfiguration.compose(FeaturesConfigurationTransformers.isFeatureEnabled(Feature.CAN_REDIRECT_TO_MY_BELL_MOBILE));
    }

    @Override
    public SCRATCHObservable<Boolean> isVisible()
    {
        return this.isVisible;
    }

    @Override
    public SCRATCHObservable<MetaAction<Boolean>> primaryAction()
    {
        return this.primaryAction;
    }

    /**
     * Maps channel state to its subscribed flag; any state other than success is treated as not
     * subscribed.
     */
    private static class IsChannelSubscribedMapper implements SCRATCHFunction<SCRATCHStateData<EpgChannel>, Boolean>
    {
        @Override
        public Boolean apply(SCRATCHStateData<EpgChannel> channelStateData)
        {
            if (!channelStateData.isSuccess())
            {
                return Boolean.FALSE;
            }

            // Reached only on success, where the channel data is required to be present.
            EpgChannel channel = Validate.notNull(channelStateData.getData());
            return channel.isSubscribed();
        }
    }
}
