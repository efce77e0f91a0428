/*
 * Base for a card section whose content a subclass loads through fetchSectionData. content() hands
 * out operations from a RefCountedOperationFactory that wraps a MyOperationFactory bound to this
 * section, so each operation it builds comes from fetchSectionData on this section. The
 * constructor takes the search and playback availability services from
 * EnvironmentFactory.currentServiceFactory, then creates the transient content subject and
 * factory, and last runs the initializeServices hook. Subclasses publish results through the
 * protected observableContent subject, which callers read through observableContent().
 */
package ca.evtara.fiberemote.core.card.impl;

import ca.evtara.fiberemote.core.card.cardsection.CardSection;
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.core.operation.RefCountedOperationFactory;
import ca.evtara.fiberemote.core.playback.availability.PlaybackAvailabilityService;
import ca.evtara.fiberemote.core.search.SearchService;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.operation.SCRATCHOperation;

public abstract class CardSectionImpl<T, U> implements CardSection<T, U>
{

    private final CardSection.Type sectionType;
    private transient RefCountedOperationFactory<T, CardSectionImpl<T, U>> refCountedOperationFactory;
    /**
     * Protected so subclasses can push new section content. It is created in initializeTransients,
     * before any subclass constructor code runs.
     */
    protected transient SCRATCHBehaviorSubject<U> observableContent;

    protected final SearchService searchService;
    protected final PlaybackAvailabilityService playbackAvailabilityService;

    public CardSectionImpl(CardSection.Type sectionType)
    {
        this.sectionType = sectionType;
        this.searchService = EnvironmentFactory.currentServiceFactory.provideSearchService();
        this.playbackAvailabilityService = EnvironmentFactory.currentServiceFactory.providePlaybackAvailabilityService();

        initializeTransients();
    }

    /**
     * Hook called from the base constructor, so it runs before the subclass constructor body and
     * before subclass field initializers. An override must not rely on subclass fields.
     */
    protected void initializeServices()
    {
        //Optional to implement
    }

    private void initializeTransients()
    {
        this.observableContent = SCRATCHObservables.behaviorSubject();
        // The section passes itself as parent, so createOperation further down resolves to this
        // section's fetchSectionData.
        this.refCountedOperationFactory = new RefCountedOperationFactory<>(new MyOperationFactory<>(this));
        initializeServices();
    }

    @Override
    public SCRATCHOperation<T> content()
    {
        return Validate.notNull(refCountedOperationFactory).createOperation();
    }

    /**
     * Builds a new content operation and starts it at once. The result goes wherever the operation
     * from fetchSectionData delivers it.
     */
    protected void updateContent()
    {
        content().start();
    }

    protected abstract SCRATCHOperation<T> fetchSectionData();

    @Override
    public Type getSectionType()
    {
        return sectionType;
    }

    @Override
    public SCRATCHObservable<U> observableContent()
    {
        return observableContent;
    }

    private static class MyOperationFactory<T, U> extends RefCountedOperationFactory.OperationFactoryWithWeakParent<T, CardSectionImpl<T, U>>
    {

        private MyOperationFactory(CardSectionImpl<T, U> cardSectionImpl)
        {
            super(cardSectionImpl);
        }

        @Override
        public SCRATCHOperation<T> createOperation(CardSectionImpl<T, U> parent)
        {
            return parent.fetchSectionData();
        }

    }
}
