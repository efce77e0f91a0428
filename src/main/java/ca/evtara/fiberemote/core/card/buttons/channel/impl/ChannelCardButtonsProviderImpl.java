/*
 * Builds the button set for a channel card: a subscribe button, a play-on button and a favorite
 * button, each fed the same channel observable, followed by a fallback button derived from those
 * three. The services handed to the constructor are held for the provider's lifetime and passed to
 * every button it builds, so all cards built by one provider share them. Each call to buttonsFor
 * creates new button instances and a new list.
 */
package ca.evtara.fiberemote.core.card.buttons.channel.impl;

import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.card.CardButtonsProvider;
import ca.evtara.fiberemote.core.card.buttons.CardButtonEx;
import ca.evtara.fiberemote.core.card.buttons.channel.ChannelCardButtonsProvider;
import ca.evtara.fiberemote.core.card.buttons.impl.CardChannelSubscribeButton;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.favorite.FavoriteService;
import ca.evtara.fiberemote.core.media.player.MediaPlayer;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.osp.usecases.OnScreenPurchaseOfferForChannelUseCase;
import ca.evtara.fiberemote.core.playback.availability.PlaybackAvailabilityService;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.ArrayList;
import java.util.List;

public class ChannelCardButtonsProviderImpl implements ChannelCardButtonsProvider
{
    private final NavigationService navigationService;
    private final MediaPlayer mediaPlayer;
    private final PlaybackAvailabilityService playbackAvailabilityService;
    private final FavoriteService favoriteService;
    private final SCRATCHObservable<SessionConfiguration> sessionConfiguration;
    private final OnScreenPurchaseOfferForChannelUseCase offerForChannelUseCase;

    public ChannelCardButtonsProviderImpl( NavigationService navigationService,
                                           MediaPlayer mediaPlayer,
                                           PlaybackAvailabilityService playbackAvailabilityService,
                                           FavoriteService favoriteService,
                                           SCRATCHObservable<SessionConfiguration> sessionConfiguration,
                                           OnScreenPurchaseOfferForChannelUseCase offerForChannelUseCase )
    {
        this.navigationService = navigationService;
        this.mediaPlayer = mediaPlayer;
        this.playbackAvailabilityService = playbackAvailabilityService;
        this.favoriteService = favoriteService;
        this.sessionConfiguration = sessionConfiguration;
        this.offerForChannelUseCase = offerForChannelUseCase;
    }

    /**
     * Order matters: the returned list is subscribe, play-on, favorite, fallback, and the fallback
     * is computed from the list as it stands before it is appended, so it sees three entries, not
     * itself.
     */
    @Override
    public List<CardButtonEx> buttonsFor( SCRATCHObservable<SCRATCHStateData<EpgChannel>> channel )
    {
        List<CardButtonEx> buttons = new ArrayList<>();
        buttons.add( new CardChannelSubscribeButton(channel, sessionConfiguration, navigationService, offerForChannelUseCase) );
        buttons.add( new ChannelPlayOnButton(channel, mediaPlayer, playbackAvailabilityService) );
        buttons.add( new ChannelFavoriteButton(channel, favoriteService) );
        buttons.add( CardButtonsProvider.createFallbackButton(convertToOptionalButtons(buttons)) );
        return buttons;
    }
    
    /**
     * Wraps each button in SCRATCHOptional.ofNullable, keeping the input order and size, to match
     * the parameter type the fallback factory takes; for the three buttons built above the result
     * has three entries in the same order.
     */
    private List<SCRATCHOptional<CardButtonEx>> convertToOptionalButtons(List<CardButtonEx> buttons) {
        List<SCRATCHOptional<CardButtonEx>> optionalButtons = new ArrayList<>(buttons.size());
        for (CardButtonEx button : buttons) {
            optionalButtons.add(SCRATCHOptional.ofNullable(button));
        }
        return optionalButtons;
    }
}
