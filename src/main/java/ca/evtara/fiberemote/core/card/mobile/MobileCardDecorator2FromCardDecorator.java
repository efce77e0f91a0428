/*
 * Adapts a shared CardDecorator2 into the mobile contract by forwarding artwork, background,
 * status, buttons, messages, panels and layout hint straight to it. Summary and detail are wrapped
 * once in the constructor, the play-on button is stored as given, and attaching this object also
 * attaches the wrapped decorator. A route is exposed only when the wrapped decorator can persist
 * one.
 */
package ca.evtara.fiberemote.core.card.mobile;

import ca.evtara.fiberemote.core.card.CardDecorator2;
import ca.evtara.fiberemote.core.card.CardStatusLabel;
import ca.evtara.fiberemote.core.card.buttons.CardButtonEx;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;
import ca.evtara.fiberemote.core.dynamic.ui.MetaMessageLabel;
import ca.evtara.fiberemote.core.route.PersistableAsRoute;
import ca.evtara.fiberemote.core.ui.dynamic.item.ImageFlow;
import ca.evtara.fiberemote.core.ui.dynamic.panel.Panel;

import com.dralanor.scratch.core.attachable.SCRATCHAttachableOnce;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.util.List;

public class MobileCardDecorator2FromCardDecorator extends SCRATCHAttachableOnce implements MobileCardDecorator2, PersistableAsRoute {

    private final CardDecorator2 cardDecorator;
    private final MetaButtonEx playOnButton;

    private final Summary summary;
    private final Detail detail;

    /**
     * The summary and detail wrappers are built from whatever the wrapped decorator returns at
     * construction time and then reused, so each later call to summary() or detail() hands back
     * the same instance.
     */
    public MobileCardDecorator2FromCardDecorator(CardDecorator2 cardDecorator, MetaButtonEx metaButtonEx) {
        this.cardDecorator = cardDecorator;
        this.playOnButton = metaButtonEx;

        this.summary = new MobileCardDecorator2FromCardDecorator_Summary(cardDecorator.summary());
        this.detail = new MobileCardDecorator2FromCardDecorator_Detail(cardDecorator.detail());
    }

    /**
     * Calls the parent first, then attaches the wrapped decorator and registers what attach
     * returns with the same subscription manager, so the wrapped decorator's attachment is managed
     * alongside this adapter's own.
     */
    @Override
    protected void doAttach(SCRATCHSubscriptionManager subscriptionManager) {
        super.doAttach(subscriptionManager);
        subscriptionManager.add(this.cardDecorator.attach());
    }

    /**
     * Width and height pass through unchanged; nothing is cached here, so each call asks the
     * wrapped decorator again.
     */
    @Override
    public SCRATCHObservable<ImageFlow> artwork(int width, int height) {
        return cardDecorator.artwork(width, height);
    }

    @Override
    public SCRATCHObservable<ImageFlow> background(int width, int height) {
        return cardDecorator.background(width, height);
    }

    @Override
    public SCRATCHObservable<CardStatusLabel> statusLabel() {
        return cardDecorator.statusLabel();
    }

    @Override
    public SCRATCHObservable<List<CardButtonEx>> buttons() {
        return cardDecorator.buttons();
    }

    @Override
    public SCRATCHObservable<List<MetaMessageLabel>> additionalMessages() {
        return cardDecorator.additionalMessages();
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<List<Panel>>> panels() {
        return cardDecorator.panels();
    }

    @Override
    public LayoutHint layoutHint() {
        return cardDecorator.layoutHint();
    }

    /**
     * Returns null when the wrapped decorator does not implement PersistableAsRoute, so callers
     * must handle a missing route.
     */
    @Override
    public String getPersistableRoute() {
        if (cardDecorator instanceof PersistableAsRoute) {
            return ((PersistableAsRoute) cardDecorator).getPersistableRoute();
        } else {
            return null;
        }
    }

    @Override
    public Detail detail() {
        return detail;
    }

    @Override
    public MetaButtonEx playOnButton() {
        return playOnButton;
    }

    @Override
    public Summary summary() {
        return summary;
    }
}
