/*
 * Builds, synchronously, a redirection placeholder for an SVOD entry point on a channel. It
 * combines a background chosen from artworks in a given language, an SvodEntryPointButton given
 * the navigation service, channel and provider name, a hint label shown while playback is not
 * authorized, and a formatted accessibility text into a RedirectionPagePlaceholderImpl. The short
 * create overload takes the artworks and the provider name from the channel itself.
 */
package ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.impl;

import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.artwork.Artwork;
import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaLabelExImpl;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.RedirectionPagePlaceholder;
import ca.evtara.fiberemote.core.watchon.device.impl.ChannelBackgroundImageFlowObservableFactory;
import ca.evtara.fiberemote.core.watchon.device.impl.SvodEntryPointButton;
import ca.evtara.fiberemote.ticore.locale.Language;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;

import java.util.List;

public class SvodEntryPointRedirectionPagePlaceholderFactory
{
    private final NavigationService navigationService;
    private final ArtworkService artworkService;
    
    public SvodEntryPointRedirectionPagePlaceholderFactory(NavigationService navigationService, ArtworkService artworkService)
    {
        this.navigationService = navigationService;
        this.artworkService = artworkService;
    }
    
    /**
     * Uses the channel's own artworks and name; for channel name N, both the hint and the button
     * get N as the provider name.
     */
    public RedirectionPagePlaceholder create(EpgChannel epgChannel, Language currentLanguage, SCRATCHObservable<Boolean> isAuthorizePlaybackObservable, String playbacktitle) {
        return this.create(epgChannel, currentLanguage, isAuthorizePlaybackObservable, playbacktitle, epgChannel.getArtworks(), epgChannel.getName());
    }
    
    /**
     * Returns at once and holds no subscription, but the hint label's visibility keeps following
     * isAuthorizePlaybackObservable after it returns.
     */
    public RedirectionPagePlaceholder create(EpgChannel epgChannel, Language currentLanguage, SCRATCHObservable<Boolean> isAuthorizePlaybackObservable, String playbackTitle,List<Artwork> artworks, String providerName)
    {
        // One object supplies both the background and the descriptive text placed in the
        // accessibility string.
        ChannelBackgroundImageFlowObservableFactory channelBackgroundImageFlowObservableFactory = new ChannelBackgroundImageFlowObservableFactory(
                artworkService,
                artworks,
                currentLanguage);

        // Accessibility mask arguments in order: the channel's accessible number, playbackTitle,
        // the artwork descriptive text, then providerName.
        RedirectionPagePlaceholder placeholder = new RedirectionPagePlaceholderImpl.Builder()
            .hintLabel(getHintLabel(providerName, isAuthorizePlaybackObservable))
            .button(new SvodEntryPointButton(navigationService, epgChannel, providerName))
            .background(channelBackgroundImageFlowObservableFactory)
            .accessibilityDescription(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_PLAYBACK_SVOD_ENTRY_POINTS_DESCRIPTION_WITH_HINT_MASK.getFormatted(
                                epgChannel.getFormattedAccessibleDescriptionNumber(),
                                playbackTitle,
                                channelBackgroundImageFlowObservableFactory.getDescriptiveText(),
                                providerName)
            )
            .build();
        return placeholder;
    }
    
    /**
     * The hint text is the localized mask filled with providerName, visible only while
     * isAuthorizePlaybackObservable emits false.
     */
    private MetaLabel getHintLabel(String providerName, SCRATCHObservable<Boolean> isAuthorizePlaybackObservable)
    {
        return MetaLabelExImpl.builder()
                .text(SCRATCHObservables.just(CoreLocalizedStrings.PLAYBACK_SVOD_ENTRY_POINTS_HINT_MASK.getFormatted(providerName)))
                .isVisible(isAuthorizePlaybackObservable.map(SCRATCHMappers.<Boolean> isFalse()))
                .build();
    }
}
