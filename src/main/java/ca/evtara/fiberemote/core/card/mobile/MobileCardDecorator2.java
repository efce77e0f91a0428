/*
 * Mobile card contract that narrows the shared decorator's detail and summary to mobile subtypes
 * and adds a play-on button.
 */
package ca.evtara.fiberemote.core.card.mobile;

import ca.evtara.fiberemote.core.card.CardDecorator2;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;

public interface MobileCardDecorator2 extends CardDecorator2 {

    interface Detail extends CardDecorator2.Detail { }
    interface Summary extends CardDecorator2.Summary { }

    Detail detail();
    Summary summary();

    MetaButtonEx playOnButton();
}
