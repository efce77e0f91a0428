/*
 * Supplies the media player on demand by asking the application service factory each time get is
 * called; no player is cached here, so every call goes back to the factory.
 */
package ca.evtara.fiberemote.core.media.player.impl;

import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;
import ca.evtara.fiberemote.core.media.player.MediaPlayer;

public class MediaPlayerProviderImpl implements MediaPlayer.Provider {
    private final ApplicationServiceFactory applicationServiceFactory;

    public MediaPlayerProviderImpl(ApplicationServiceFactory applicationServiceFactory) {
        this.applicationServiceFactory = applicationServiceFactory;
    }

    @Override
    public MediaPlayer get() {
        return applicationServiceFactory.provideMediaPlayer();
    }
}
