/*
 * Adapts any CardDecorator2 into a TvCardDecorator2. Every shared member is forwarded to the
 * wrapped decorator. The summary and detail are wrapped once, at construction, in the _Summary and
 * _Detail adapters, and the same instances are returned on every call. Attaching this adapter also
 * attaches the wrapped decorator. The persistable route is forwarded only when the wrapped
 * decorator supports it.
 */
package ca.evtara.fiberemote.core.card.tv;

import ca.evtara.fiberemote.core.card.CardDecorator2;
import ca.evtara.fiberemote.core.card.CardStatusLabel;
import ca.evtara.fiberemote.core.card.buttons.CardButtonEx;
import ca.evtara.fiberemote.core.dynamic.ui.MetaMessageLabel;
import ca.evtara.fiberemote.core.route.PersistableAsRoute;
import ca.evtara.fiberemote.core.ui.dynamic.item.ImageFlow;
import ca.evtara.fiberemote.core.ui.dynamic.panel.Panel;

import com.dralanor.scratch.core.attachable.SCRATCHAttachableOnce;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.util.List;

public class TvCardDecorator2FromCardDecorator extends SCRATCHAttachableOnce implements TvCardDecorator2
{
    private final CardDecorator2 cardDecorator;
    private final Summary summary;
    private final Detail detail;

    public TvCardDecorator2FromCardDecorator(CardDecorator2 cardDecorator)
    {
        this.cardDecorator = cardDecorator;
        // summary() and detail() are read from the wrapped decorator only once, here. If it later
        // returned different objects, this adapter would keep the first ones.
        this.summary = new TvCardDecorator2FromCardDecorator_Summary(cardDecorator.summary());
        this.detail = new TvCardDecorator2FromCardDecorator_Detail(cardDecorator.detail());
    }

    @Override
    protected void doAttach(SCRATCHSubscriptionManager subscriptionManager)
    {
        super.doAttach(subscriptionManager);
        // Adding the wrapped decorator's attach result to this manager ties its lifetime to this
        // adapter, so it is detached along with it.
        subscriptionManager.add(cardDecorator.attach());
    }

    @Override
    public SCRATCHObservable<ImageFlow> artwork(int width, int height)
    {
        return cardDecorator.artwork(width, height);
    }

    @Override
    public SCRATCHObservable<ImageFlow> background(int width, int height)
    {
        return cardDecorator.background(width, height);
    }

    @Override
    public SCRATCHObservable<CardStatusLabel> statusLabel()
    {
        return cardDecorator.statusLabel();
    }

    @Override
    public SCRATCHObservable<List<CardButtonEx>> buttons()
    {
        return cardDecorator.buttons();
    }

    @Override
    public SCRATCHObservable<List<MetaMessageLabel>> additionalMessages()
    {
        return cardDecorator.additionalMessages();
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<List<Panel>>> panels()
    {
        return cardDecorator.panels();
    }

    @Override
    public LayoutHint layoutHint()
    {
        return cardDecorator.layoutHint();
    }

    @Override
    public String getPersistableRoute()
    {
        // A wrapped decorator that is not PersistableAsRoute yields null, so callers must handle a
        // missing route.
        if (cardDecorator instanceof PersistableAsRoute)
        {
            return ((PersistableAsRoute) cardDecorator).getPersistableRoute();
        }
        return null;
    }

    @Override
    public Detail detail()
    {
        return detail;
    }

    @Override
    public Summary summary()
    {
        return summary;
    }
}
