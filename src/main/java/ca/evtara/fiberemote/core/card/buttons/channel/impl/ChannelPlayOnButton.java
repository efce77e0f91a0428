/*
 * Specializes the inherited play-on card button for channels by adding a subscription condition to
 * its visibility. A subscription flag stream is derived from the channel state in the constructor,
 * and isVisible pairs it with the inherited visibility.
 */
package ca.evtara.fiberemote.core.card.buttons.channel.impl;

import ca.evtara.fiberemote.core.Mappers;
import ca.evtara.fiberemote.core.card.buttons.impl.CardPlayOnButton;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.media.player.MediaPlayer;
import ca.evtara.fiberemote.core.playback.availability.PlaybackAvailabilityService;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHStateData;

public class ChannelPlayOnButton extends CardPlayOnButton
{
    private final SCRATCHObservable<Boolean> isSubscribedToChannel;

    ChannelPlayOnButton( SCRATCHObservable<SCRATCHStateData<EpgChannel>> channel, MediaPlayer mediaPlayer,
                         PlaybackAvailabilityService playbackAvailabilityService)
    {
        super( channel, mediaPlayer, playbackAvailabilityService);
        this.isSubscribedToChannel = channel.map( new IsSubscribedToChannelMapper() );
    }
    
    @Override
    public SCRATCHObservable<Boolean> isVisible()
    {
        // Builds a new combined stream on each call, mapping the pair of inherited visibility and
        // subscription flag through Mappers.areBothTrue.
        return new SCRATCHObservableCombinePair<Boolean, Boolean>( super.isVisible(), isSubscribedToChannel ).map( Mappers.areBothTrue() );
    }

    private static class IsSubscribedToChannelMapper implements SCRATCHFunction<SCRATCHStateData<EpgChannel>, Boolean>
    {
        @Override
        public Boolean apply( SCRATCHStateData<EpgChannel> channel )
        {
            // Any state that is not a success counts as not subscribed; a success state is
            // expected to carry a channel, which Validate.notNull checks before isSubscribed is
            // read.
            if ( !channel.isSuccess() )
            {
                return false;
            }
            return Validate.notNull( channel.getData() ).isSubscribed();
        }
    }

}
