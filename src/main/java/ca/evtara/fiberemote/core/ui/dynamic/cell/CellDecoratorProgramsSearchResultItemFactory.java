/*
 * Holds the services that a program search result decorator needs and builds a fresh decorator
 * from them on each create() call. Callers can pass this one object around instead of eight
 * separate services, and the decorators it makes all share the same service instances.
 */
package ca.evtara.fiberemote.core.ui.dynamic.cell;

import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.playback.availability.PlaybackAvailabilityService;
import ca.evtara.fiberemote.core.pvr.PvrService;
import ca.evtara.fiberemote.ticore.date.DateFormatter;
import ca.evtara.fiberemote.ticore.date.DateFormatterAccessible;

import com.dralanor.scratch.core.clock.SCRATCHClock;

import java.io.Serializable;

/**
 * Declared Serializable; whether an instance actually serializes depends on the service objects
 * stored in its fields.
 */
public class CellDecoratorProgramsSearchResultItemFactory implements Serializable {

    private final PvrService pvrService;
    private final PlaybackAvailabilityService playbackAvailabilityService;
    private final DateProvider dateProvider;
    private final DateFormatter dateFormatter;
    private final DateFormatterAccessible dateFormatterAccessible;
    private final ArtworkService artworkService;
    private final NavigationService navigationService;
    private final SCRATCHClock clock;

    /**
     * Arguments are stored as given, with no checks, and create() passes them on in the same
     * order.
     */
    public CellDecoratorProgramsSearchResultItemFactory(PvrService pvrService,
                                                        PlaybackAvailabilityService playbackAvailabilityService,
                                                        DateProvider dateProvider,
                                                        DateFormatter dateFormatter,
                                                        DateFormatterAccessible dateFormatterAccessible,
                                                        ArtworkService artworkService,
                                                        NavigationService navigationService,
                                                        SCRATCHClock clock) {
        this.pvrService = pvrService;
        this.playbackAvailabilityService = playbackAvailabilityService;
        this.dateProvider = dateProvider;
        this.dateFormatter = dateFormatter;
        this.dateFormatterAccessible = dateFormatterAccessible;
        this.artworkService = artworkService;
        this.navigationService = navigationService;
        this.clock = clock;
    }

    /**
     * Each call returns a new decorator; nothing is cached or reused here, and every decorator
     * receives the same service objects held by this factory.
     */
    public CellDecoratorProgramsSearchResultItem create() {
        return new CellDecoratorProgramsSearchResultItem(pvrService, playbackAvailabilityService, dateProvider, dateFormatter, dateFormatterAccessible, artworkService, navigationService, clock);
    }

}
