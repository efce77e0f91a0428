/*
 * Publishes, for each emitted list of card sections, the subset whose content actually holds data.
 * Each section's content operation is started and their finish events are combined. Once all have
 * reported, sections whose result is a successful non-empty list are pushed to the behavior
 * subject in their original order. A cancelled operation suppresses the update, so the subject
 * keeps its previous value.
 */
package ca.evtara.fiberemote.core.card.impl;

import ca.evtara.fiberemote.core.card.cardsection.CardSection;
import ca.evtara.fiberemote.core.card.cardsection.subsections.DataNotAvailableTextSubSection;
import ca.evtara.fiberemote.core.card.cardsection.subsections.DynamicCardSubSection;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHObjectReference;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHOperationResult;

import java.util.ArrayList;
import java.util.List;

public class EmptyCardSectionFilterHelper {

    public static void attachCardSections(SCRATCHSubscriptionManager subscriptionManager, SCRATCHObservable<List<CardSection>> cardSections, SCRATCHBehaviorSubject<List<CardSection>> filteredCardSections) {
        // Each new list arrives with its own subscription manager, and all operations and
        // subscriptions for that list are registered on it.
        cardSections.subscribeWithChildSubscriptionManager(subscriptionManager, new CardSectionsCallback(filteredCardSections));
    }

    private static class CardSectionsCallback implements SCRATCHConsumer2<List<CardSection>, SCRATCHSubscriptionManager> {

        private final SCRATCHBehaviorSubject<List<CardSection>> filteredCardSections;

        CardSectionsCallback(SCRATCHBehaviorSubject<List<CardSection>> filteredCardSections) {
            this.filteredCardSections = filteredCardSections;
        }

        /**
         * A success value that is not a List, including null, counts as no data.
         */
        private static boolean isListContainsData(Object o) {
            return o instanceof List && !isEmptyDynamicSection((List) o);
        }

        /**
         * Scans from the front and stops at the first element that is not a DynamicCardSubSection,
         * which means data. A DataNotAvailableTextSubSection met before that point means empty,
         * and other dynamic sub-sections are skipped. Example: [dynamic, dataNotAvailable, text]
         * is empty, while [text, dataNotAvailable] is not.
         */
        private static boolean isEmptyDynamicSection(List list) {
            if (list.isEmpty()) {
                return true;
            }

            for (Object object : list) {
                if (object instanceof DynamicCardSubSection) {
                    if (object instanceof DataNotAvailableTextSubSection) {
                        return true;
                    }
                } else {
                    return false;
                }
            }

            // A list holding only dynamic sub-sections, none of them saying data is not available,
            // is treated as data.
            return false;
        }

        @Override
        public void accept(List<CardSection> cardSections, SCRATCHSubscriptionManager subscriptionManager) {
            List<SCRATCHOperation> cardSectionsContent = getCardSectionsContent(cardSections, subscriptionManager);
            SCRATCHObservable<Object[]> didFinishLoadingEvent = SCRATCHObservableCombineLatest.<SCRATCHOperationResult>newFromList(getDidFinishEvents(cardSectionsContent));
            // Keeps a reference to the combined observable in the manager, tying it to that
            // manager's lifetime.
            subscriptionManager.add(new SCRATCHObjectReference<SCRATCHObservable>(didFinishLoadingEvent));
            didFinishLoadingEvent.subscribe(subscriptionManager, new CardSectionsDidFinishLoadingCallback(cardSections, filteredCardSections));

            // Operations start only after the combined observable is subscribed, so a finish event
            // fired during start is not missed.
            for (SCRATCHOperation operation : cardSectionsContent) {
                operation.start();
            }
        }

        private List<SCRATCHOperation> getCardSectionsContent(List<CardSection> cardSections, SCRATCHSubscriptionManager subscriptionManager) {
            List<SCRATCHOperation> content = new ArrayList<SCRATCHOperation>(cardSections.size());
            for (CardSection cardSection : cardSections) {
                SCRATCHOperation cardSectionContent = cardSection.content();
                subscriptionManager.add(cardSectionContent);
                content.add(cardSectionContent);
            }
            return content;
        }

        private List<SCRATCHObservable<SCRATCHOperationResult>> getDidFinishEvents(List<SCRATCHOperation> operations) {
            List<SCRATCHObservable<SCRATCHOperationResult>> didFinishLoadingEvents = new ArrayList<SCRATCHObservable<SCRATCHOperationResult>>(operations.size());
            for (SCRATCHOperation operation : operations) {
                didFinishLoadingEvents.add(operation.didFinishEvent());
            }
            return didFinishLoadingEvents;
        }

        private static class CardSectionsDidFinishLoadingCallback implements SCRATCHConsumer<Object[]> {

            private final List<CardSection> cardSections;
            private final SCRATCHBehaviorSubject<List<CardSection>> filteredCardSections;

            CardSectionsDidFinishLoadingCallback(List<CardSection> cardSections, SCRATCHBehaviorSubject<List<CardSection>> filteredCardSections) {
                this.cardSections = cardSections;
                this.filteredCardSections = filteredCardSections;
            }

            @Override
            public void accept(Object[] results) {
                // Combined results follow the operation order, which follows the section order, so
                // results[i] belongs to cardSections.get(i).
                Validate.isTrue(cardSections.size() == results.length);

                List<CardSection> filteredSections = new ArrayList<CardSection>(cardSections.size());
                for (int i = 0; i < results.length; i++) {
                    SCRATCHOperationResult result = (SCRATCHOperationResult) results[i];
                    if (result.isCancelled()) {
                        // Returning here leaves filteredCardSections unchanged, whereas failed
                        // sections are simply dropped.
                        return;
                    } else if (result.isSuccess() && isListContainsData(result.getSuccessValue())) {
                        filteredSections.add(cardSections.get(i));
                    }

                }

                filteredCardSections.notifyEvent(filteredSections);
            }
        }
    }

}
