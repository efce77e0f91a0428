/*
 * Builds series cards, holding the section factories and services given at construction and
 * handing them to every card it creates. Each call to create pairs one series result,
 * guest-account stream and card service with those same shared dependencies, so every card from
 * one factory uses the same service instances.
 */
package ca.evtara.fiberemote.core.card.impl;

import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.card.CardService;
import ca.evtara.fiberemote.core.card.SeriesCard;
import ca.evtara.fiberemote.core.card.impl.cardsection.SeriesRecordingsCardSectionFactory;
import ca.evtara.fiberemote.core.card.impl.cardsection.SeriesShowTimesCardSectionFactory;
import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.pvr.PvrService;
import ca.evtara.fiberemote.core.search.SearchService;
import ca.evtara.fiberemote.core.search.resultitem.SeriesSearchResultItem;

import com.dralanor.scratch.core.event.SCRATCHObservable;

import java.io.Serializable;

import javax.annotation.ParametersAreNonnullByDefault;

/**
 * Creates series card instances
 */
@ParametersAreNonnullByDefault
public class SeriesCardFactory implements Serializable {

    private final SeriesShowTimesCardSectionFactory seriesShowTimesCardSectionFactory;
    private final SeriesRecordingsCardSectionFactory seriesRecordingsCardSectionFactory;
    private final PvrService pvrService;
    private final SearchService searchService;
    private final DateProvider dateProvider;
    private final ArtworkService artworkService;
    private final NavigationService navigationService;

    public SeriesCardFactory(SeriesShowTimesCardSectionFactory seriesShowTimesCardSectionFactory, SeriesRecordingsCardSectionFactory seriesRecordingsCardSectionFactory,
                             PvrService pvrService, SearchService searchService, DateProvider dateProvider, ArtworkService artworkService, NavigationService navigationService) {
        this.seriesShowTimesCardSectionFactory = seriesShowTimesCardSectionFactory;
        this.seriesRecordingsCardSectionFactory = seriesRecordingsCardSectionFactory;
        this.pvrService = pvrService;
        this.searchService = searchService;
        this.dateProvider = dateProvider;
        this.artworkService = artworkService;
        this.navigationService = navigationService;
    }

    /**
     * Returns a new card on every call, even for the same series, and caches nothing; the card
     * does its wiring later, when it is attached.
     */
    public SeriesCard create(SeriesSearchResultItem series, SCRATCHObservable<Boolean> isAnyTypeOfGuestAccountObservable, CardService cardService) {
        return new SeriesCardImpl(series, seriesShowTimesCardSectionFactory, seriesRecordingsCardSectionFactory, pvrService, cardService, searchService, dateProvider, artworkService, navigationService, isAnyTypeOfGuestAccountObservable);
    }
}
