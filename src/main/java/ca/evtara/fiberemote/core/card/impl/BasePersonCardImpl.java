/*
 * Builds the card for one person, who may be null, and derives its title, route, artwork and
 * content sections from the person's name, id and artworks. On attach, doAttach publishes the
 * title and forwards two observables into the card's artwork manager and section streams, both
 * tied to the given subscription manager. The sections come from two searches keyed by the person
 * id, one for on-demand assets and one for schedules, which PersonCardSubsectionsObservable
 * merges. Subclasses supply a different artwork manager by overriding newPersonCardArtworkManager.
 */
package ca.evtara.fiberemote.core.card.impl;

import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.Transformers;
import ca.evtara.fiberemote.core.artwork.Artwork;
import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.asd.programdetail.PersonExcerpt;
import ca.evtara.fiberemote.core.card.PersonCard;
import ca.evtara.fiberemote.core.card.cardsection.CardSection;
import ca.evtara.fiberemote.core.card.impl.cardsection.PersonScheduleItemCardSectionFactory;
import ca.evtara.fiberemote.core.card.impl.debug.PersonCardDebugInformationObservable;
import ca.evtara.fiberemote.core.movetoscratch.observable.SCRATCHObservableForwarder;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlSettingsConfiguration;
import ca.evtara.fiberemote.core.route.RouteUtil;
import ca.evtara.fiberemote.core.search.SearchObservableWrapper;
import ca.evtara.fiberemote.core.search.SearchService;
import ca.evtara.fiberemote.core.search.resultitem.AssetsSearchResultItem;
import ca.evtara.fiberemote.core.search.resultitem.ProgramSearchResultItem;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;

/**
 * Base Implementation of person card
 */
public abstract class BasePersonCardImpl extends CardImpl implements PersonCard {

    /**
     * Shared successful empty results, emitted instead of running a search when there is no usable
     * person id; the empty lists are immutable, so one instance can serve every card.
     */
    private static final SCRATCHStateData<List<ProgramSearchResultItem>> NO_SCHEDULES = SCRATCHStateData.createSuccess(Collections.<ProgramSearchResultItem>emptyList());
    private static final SCRATCHStateData<List<AssetsSearchResultItem>> NO_SHOW_TIMES = SCRATCHStateData.createSuccess(Collections.<AssetsSearchResultItem>emptyList());

    /**
     * The person the card is built for. May be null.
     */
    @Nullable
    protected final PersonExcerpt person;
    private final PersonScheduleItemCardSectionFactory personScheduleItemCardSectionFactory;

    private final SearchService searchService;
    protected final ArtworkService artworkService;

    /**
     * Package-private, so subclasses such as PersonExcerptCard live in this package; a null person
     * yields an empty title, an empty id and an empty artwork list.
     */
    BasePersonCardImpl(@Nullable PersonExcerpt person, PersonScheduleItemCardSectionFactory personScheduleItemCardSectionFactory, SearchService searchService, ArtworkService artworkService) {
        this.person = person;
        this.personScheduleItemCardSectionFactory = personScheduleItemCardSectionFactory;
        this.searchService = searchService;
        this.artworkService = artworkService;
    }

    @Override
    protected void doAttach(@Nonnull SCRATCHSubscriptionManager subscriptionManager) {
        super.doAttach(subscriptionManager);

        // Pushes the current title once per attach; nothing here sends a later title update.
        title.notifyEvent(getTitle());


        // A new artwork manager is built on each attach and forwarded as a single value, with the
        // forwarding registered on subscriptionManager.
        SCRATCHObservableForwarder.forward(personCardArtworkManager(),
                cardArtworkManager, subscriptionManager);

        // The combined search results are turned from state data into plain section lists before
        // they reach cardSections.
        SCRATCHObservableForwarder.forward(personCardSubsections(),
        		cardSections, subscriptionManager);
    }

	@Nonnull
    @Override
	public String getTitle() {
		// Falls back to an empty string for a null person, and defaultString covers a null name,
		// so the result keeps the @Nonnull promise.
		return person != null ? StringUtils.defaultString(person.getName()) : "";
	}
	
	@Nonnull
    private String getPersonId() {
        // Same fallback as getTitle; a blank id later makes both searches emit their empty
        // constants instead of searching.
        return person != null ? StringUtils.defaultString(person.getId()) : "";
    }
	
	@Nonnull
    private List<Artwork> getArtworks() {
		return person != null ? SCRATCHCollectionUtils.nullSafe(person.getArtworks()) : Collections.<Artwork>emptyList();
	}

    @Nonnull
    @Override
    public SCRATCHPromise<SCRATCHOptional<String>> getTargetRoute() {
        // The route is known at once, so the promise is already resolved; ofNullable turns a null
        // route into an empty optional.
        return SCRATCHPromise.resolved(SCRATCHOptional.ofNullable(
                RouteUtil.createPersonCardRoute(getPersonId(), getTitle(), artworkService, getArtworks(), true)
        ));
    }

	private SCRATCHObservable<CardArtworkManager> personCardArtworkManager() {
        return SCRATCHObservables.just(newPersonCardArtworkManager());
    }

    private SCRATCHObservable<List<CardSection>> personCardSubsections() {
        // Show times and schedules go in as two separate streams; the factory and
        // navigationService are used to build the sections.
        return PersonCardSubsectionsObservable.from(
                personShowTimes(),
                personSchedules(),
                personScheduleItemCardSectionFactory,
                navigationService)
                .compose(Transformers.stateDataSuccessValue());
    }

    private SCRATCHObservable<SCRATCHStateData<List<AssetsSearchResultItem>>> personShowTimes() {
        String personId = this.getPersonId();
		// For example, a null person gives a blank id, so the stream is just NO_SHOW_TIMES and no
		// search request is made.
		if (StringUtils.isNotBlank(personId)) {
            return new PersonVodAssetsObservable(personId, searchService, parentalControlSettings());
        } else {
            return SCRATCHObservables.just(NO_SHOW_TIMES);
        }
    }

    private SCRATCHObservable<SCRATCHStateData<List<ProgramSearchResultItem>>> personSchedules() {
        String personId = this.getPersonId();
		if (StringUtils.isNotBlank(personId)) {
            return new PersonSchedulesObservable(personId, searchService, parentalControlSettings());
        } else {
            // Same gating as personShowTimes, with NO_SCHEDULES for a blank id.
            return SCRATCHObservables.just(NO_SCHEDULES);
        }
    }

    private SCRATCHObservable<SCRATCHStateData<ParentalControlSettingsConfiguration>> parentalControlSettings() {
        return parentalControlService.parentalControlSettings();
    }


    /**
     * Hook called on each attach; the default builds a PersonCardArtworkManager from the person's
     * artworks.
     */
    protected CardArtworkManager newPersonCardArtworkManager() {
        return new PersonCardArtworkManager(getArtworks());
    }

	@Nonnull
	@Override
	protected SCRATCHObservable<String> createDebugInfoObservable() {
		return PersonCardDebugInformationObservable.from(person);
	}

    @ParametersAreNonnullByDefault
    private static class PersonVodAssetsObservable extends SearchObservableWrapper<AssetsSearchResultItem> {

        private final String personId;

        private PersonVodAssetsObservable(String personId, SearchService searchService, SCRATCHObservable<SCRATCHStateData<ParentalControlSettingsConfiguration>> parentalControlSettingsObservable) {
            super(searchService, parentalControlSettingsObservable);
            this.personId = personId;
        }

        @Override
        protected void doSearch(SearchService searchService) {
            // Passes null where the schedule search passes a comparator.
            searchService.searchVodAssetsByPersonId(this.personId, null, this);
        }
    }

    @ParametersAreNonnullByDefault
    private static class PersonSchedulesObservable extends SearchObservableWrapper<ProgramSearchResultItem> {

        /**
         * Orders results by ascending start date; every item needs a non-null start date, because
         * compareTo is called on it directly.
         */
        private static final Comparator<ProgramSearchResultItem> DATE_COMPARATOR = new Comparator<ProgramSearchResultItem>() {
            @Override
            public int compare(ProgramSearchResultItem programSearchResultItem, ProgramSearchResultItem otherProgramSearchResultItem) {
                return programSearchResultItem.getStartDate().compareTo(otherProgramSearchResultItem.getStartDate());
            }
        };

        private final String personId;

        private PersonSchedulesObservable(String personId, SearchService searchService, SCRATCHObservable<SCRATCHStateData<ParentalControlSettingsConfiguration>> parentalControlSettingsObservable) {
            super(searchService, parentalControlSettingsObservable);
            this.personId = personId;
        }

        @Override
        protected void doSearch(SearchService searchService) {
            // Hands DATE_COMPARATOR to the search, with this instance as the receiver of the
            // results.
            searchService.searchSchedulesByPersonId(this.personId, DATE_COMPARATOR, this);
        }
    }

}
