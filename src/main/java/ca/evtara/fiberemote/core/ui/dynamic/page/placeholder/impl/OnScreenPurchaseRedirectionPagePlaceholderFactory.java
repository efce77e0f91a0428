/*
 * Builds, asynchronously, a redirection placeholder that offers an on-screen purchase for a
 * channel. createPagePlaceholderPromise waits for the first value from the eligibility observable,
 * then in the success callback assembles a hint label, a purchase button, an artwork background
 * and an accessibility text, and resolves with the built RedirectionPagePlaceholderImpl. The
 * factory holds only the navigation and artwork services, and the callback reaches them through a
 * weak reference to the factory. If the factory has been collected by the time the callback runs,
 * the promise is rejected instead of resolved.
 */
package ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.impl;

import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaLabelExImpl;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.locale.LocaleService;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.osp.models.OnScreenPurchaseOfferArtwork;
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.RedirectionPagePlaceholder;
import ca.evtara.fiberemote.core.watchon.device.impl.OnScreenPurchaseButton;
import ca.evtara.fiberemote.core.watchon.device.impl.OnScreenPurchaseChannelBackgroundImageFlowObservableFactory;
import ca.evtara.fiberemote.ticore.locale.Language;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.core.operation.SCRATCHError;
import com.dralanor.scratch.core.weak.SCRATCHWeakReference;

import java.util.List;

public class OnScreenPurchaseRedirectionPagePlaceholderFactory
{
    private final NavigationService navigationService;
    private final ArtworkService artworkService;
    
    public OnScreenPurchaseRedirectionPagePlaceholderFactory(NavigationService navigationService, ArtworkService artworkService)
    {
        this.navigationService = navigationService;
        this.artworkService = artworkService;
    }
    
    /**
     * Nothing is built until eligibilityObservable emits; after that, the hint label's visibility
     * keeps following later eligibility values, shown while they are false.
     */
    public SCRATCHPromise<RedirectionPagePlaceholder> createPagePlaceholderPromise(SCRATCHObservable<Boolean> eligibilityObservable, SCRATCHSubscriptionManager subscriptionManager, EpgChannel epgChannel, final String offerId, final List<OnScreenPurchaseOfferArtwork> onScreenPurchaseOfferArtworks)
    {
        // The callback touches the services only through this reference, so a pending promise does
        // not keep the factory reachable on its own.
        final SCRATCHWeakReference<OnScreenPurchaseRedirectionPagePlaceholderFactory> weakReference = new SCRATCHWeakReference<OnScreenPurchaseRedirectionPagePlaceholderFactory>(this);
        // first() keeps only the first emission, and fromSingle turns it into a promise whose
        // subscription is handed to subscriptionManager.
        final SCRATCHPromise<Boolean> firstValuePromise = SCRATCHPromise.fromSingle(eligibilityObservable.first(), subscriptionManager);
        
        return firstValuePromise.onSuccessReturn(isEligible -> {
            // Read when the callback runs, not when the promise is created; this language is what
            // the background factory uses to pick artwork.
            final Language currentLanguage = LocaleService.Current.LOCALE.getLanguage();
            final OnScreenPurchaseRedirectionPagePlaceholderFactory onScreenPurchaseRedirectionPagePlaceholderFactory = weakReference.get();
            // The factory can be collected while waiting for eligibility; the promise then fails
            // with code -1 rather than building without services.
            if(onScreenPurchaseRedirectionPagePlaceholderFactory == null)
            {
                return SCRATCHPromise.rejected(new SCRATCHError(-1, "invalid factory object"));
            }
            // One object serves both as the background and as the source of the descriptive text
            // used in the accessibility string below.
            final OnScreenPurchaseChannelBackgroundImageFlowObservableFactory onScreenPurchaseChannelBackgroundImageFlowObservableFactory = new OnScreenPurchaseChannelBackgroundImageFlowObservableFactory(onScreenPurchaseRedirectionPagePlaceholderFactory.artworkService, onScreenPurchaseOfferArtworks, currentLanguage);
            // Constant hint text, visible only while eligibilityObservable emits false, through
            // the isFalse mapper.
            MetaLabel hintLabel = MetaLabelExImpl.builder()
                    .text(SCRATCHObservables.just(CoreLocalizedStrings.PLAYBACK_ON_SCREEN_PURCHASE_HINT.get()))
                    .isVisible(eligibilityObservable.map(SCRATCHMappers.<Boolean>isFalse()))
                    .build();
            
            // Mask arguments in order: the channel's accessible number, the artwork descriptive
            // text with the channel name as fallback through StringUtils.defaultString, then the
            // channel name; with no descriptive text, name N fills both the second and third
            // slots.
            String accessibilityDescription = CoreLocalizedAccessibilityStrings.ACCESSIBILITY_PLAYBACK_ON_SCREEN_PURCHASE_OFFER_DESCRIPTION_WITH_HINT_MASK.getFormatted(
                    epgChannel.getFormattedAccessibleDescriptionNumber(),
                    StringUtils.defaultString(onScreenPurchaseChannelBackgroundImageFlowObservableFactory.getDescriptiveText(), epgChannel.getName()),
                    epgChannel.getName());
            
            // Cast to the interface so the resolved value matches
            // SCRATCHPromise<RedirectionPagePlaceholder>; the button is given the navigation
            // service, the channel name and offerId.
            return SCRATCHPromise.resolved((RedirectionPagePlaceholder)new RedirectionPagePlaceholderImpl.Builder()
                    .hintLabel(hintLabel)
                    .button(new OnScreenPurchaseButton(onScreenPurchaseRedirectionPagePlaceholderFactory.navigationService, epgChannel.getName(), offerId))
                    .background(onScreenPurchaseChannelBackgroundImageFlowObservableFactory)
                    .accessibilityDescription(accessibilityDescription)
                    .build());
        });
    }
}
