/*
 * Starts playback of a resolved Playable state and reports, as an observable boolean, whether it
 * started. Pending states yield false quietly, error states are logged and shown as a warning
 * toast before yielding false, and success states become a play request sent to the MediaPlayer.
 * The starting position and output destination are fixed for each mapper; Factory supplies the
 * shared toaster and media player and takes the logger, destination and position on each creation.
 */
package ca.evtara.fiberemote.core.clean.usecases.playback.impl;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.clean.usecases.playback.StartPlaybackUseCase;
import ca.evtara.fiberemote.core.media.output.MediaOutputTarget;
import ca.evtara.fiberemote.core.media.player.MediaPlayer;
import ca.evtara.fiberemote.core.media.player.PlayRequestImpl;
import ca.evtara.fiberemote.core.toast.Toast;
import ca.evtara.fiberemote.core.toast.Toaster;
import ca.evtara.fiberemote.core.toast.impl.CoreLocalizedStringToastImpl;
import ca.evtara.fiberemote.ticore.logging.Logger;
import ca.evtara.fiberemote.ticore.playback.session.Playable;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;

public class StartPlaybackFromPlayableMapperImpl<T extends Playable> implements StartPlaybackUseCase.StartPlaybackFromPlayableMapper<T>
{
    private final Toaster toaster;
    private final MediaPlayer mediaPlayer;
    private final Logger logger;
    private final String mediaPlayerDestination;
    private final SCRATCHDuration startingPosition;

    public StartPlaybackFromPlayableMapperImpl(Toaster toaster, MediaPlayer mediaPlayer, Logger logger, String mediaPlayerDestination, SCRATCHDuration startingPosition)
    {
        this.toaster = toaster;
        this.mediaPlayer = mediaPlayer;
        this.logger = logger;
        this.mediaPlayerDestination = mediaPlayerDestination;
        this.startingPosition = startingPosition;
    }

    @Override
    public SCRATCHObservable<Boolean> apply(SCRATCHStateData<T> input)
    {
        // A still-loading Playable yields false with no log and no toast.
        if (input.isPending())
        {
            return SCRATCHObservables.justFalse();
        }
        else if (input.hasErrors())
        {
            processErrors(input);
            return SCRATCHObservables.justFalse();
        }
        else
        {
            return processSuccess(input);
        }
    }

    private void processErrors(SCRATCHStateData<T> input)
    {
        // Only the first error is logged, and the toast is the same generic route-not-found
        // warning whatever the errors were.
        logger.d("Play from watch on device route failed because of error : %s", input.getErrors().get(0).toString());
        toaster.make(new CoreLocalizedStringToastImpl(CoreLocalizedStrings.ERROR_PLAYABLE_ROUTE_NOT_FOUND, Toast.Style.WARNING));
    }

    private SCRATCHObservable<Boolean> processSuccess(SCRATCHStateData<T> input)
    {
        Playable playable = input.getNonNullData();
        logger.d("Play '%s' from watch on device route", playable.getAssetId());

        PlayRequestImpl.Builder requestBuilder = PlayRequestImpl.builder();
        requestBuilder.playable(playable);

        // A null position leaves the request builder's own default in place.
        if (startingPosition != null)
        {
            requestBuilder.startingPosition(startingPosition);
        }

        // A null, empty or whitespace-only destination is left unset; any other value must be the
        // exact name of a MediaOutputTarget.Type constant, case included, because Enum.valueOf
        // throws IllegalArgumentException for any other name.
        if (SCRATCHStringUtils.isNotBlank(mediaPlayerDestination))
        {
            requestBuilder.destination(MediaOutputTarget.Type.valueOf(mediaPlayerDestination));
        }

        // The returned observable is the MediaPlayer's own, so whether playback started is decided
        // there.
        return mediaPlayer.play(requestBuilder.build());
    }

    public static class Factory implements StartPlaybackUseCase.StartPlaybackFromPlayableMapper.Factory
    {
        private final Toaster toaster;
        private final MediaPlayer mediaPlayer;

        public Factory(Toaster toaster, MediaPlayer mediaPlayer)
        {
            this.toaster = toaster;
            this.mediaPlayer = mediaPlayer;
        }

        @Override
        public <T extends Playable> StartPlaybackUseCase.StartPlaybackFromPlayableMapper<T> create(Logger logger, String mediaPlayerDestination, SCRATCHDuration startingPosition)
        {
            return new StartPlaybackFromPlayableMapperImpl<>(toaster, mediaPlayer, logger, mediaPlayerDestination, startingPosition);
        }
    }
}
