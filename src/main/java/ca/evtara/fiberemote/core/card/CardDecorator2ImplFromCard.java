/*
 * Concrete decorator that builds its panels by flattening the card's sections. On attach it marks
 * the panels state pending, then pairs the latest card sections with the latest card panels. Each
 * pair goes to a FlattenCardSectionProcessorCallback, which uses the given processor to write
 * panels into the target state. The subscription is tied to the attach-time manager.
 */
package ca.evtara.fiberemote.core.card;

import ca.evtara.fiberemote.core.card.dynamic.flatten.FlattenCardSectionProcessorCallback;
import ca.evtara.fiberemote.core.card.dynamic.flatten.FlattenCardSectionToDynamicPanelProcessor;
import ca.evtara.fiberemote.core.route.Route;
import ca.evtara.fiberemote.core.ui.dynamic.panel.Panel;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHObservableStateImpl;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.util.List;

public class CardDecorator2ImplFromCard extends CardDecorator2Impl
{
    private final FlattenCardSectionToDynamicPanelProcessor dynamicPanelProcessor;

    public CardDecorator2ImplFromCard(Card card, SCRATCHObservable<Route> cardRoute, FlattenCardSectionToDynamicPanelProcessor dynamicPanelProcessor, SCRATCHObservable<Boolean> isEnabled)
    {
        super(card, cardRoute,isEnabled);
        this.dynamicPanelProcessor = dynamicPanelProcessor;
    }

    @Override
    protected void doAttachPanels(SCRATCHSubscriptionManager subscriptionManager, Card card, SCRATCHObservableStateImpl<List<Panel>> target)
    {
        // The state is marked pending first, so observers see it as pending before the first
        // combined pair arrives.
        target.notifyPending();
        // A child subscription manager is created under the attach manager, so this subscription
        // is released along with the decorator's other attach-time subscriptions.
        new SCRATCHObservableCombinePair<>(card.cardSections(), card.panels())
                .subscribeWithChildSubscriptionManager(subscriptionManager, new FlattenCardSectionProcessorCallback(card, dynamicPanelProcessor, target));
    }
}
