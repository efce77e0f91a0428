/*
 * Card button that adds to MetaButtonEx an observable action label and three observables of JSON
 * debug details at different levels.
 */
package ca.evtara.fiberemote.core.card.buttons;

import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;

public interface CardButtonEx extends MetaButtonEx
{
    SCRATCHObservable<SCRATCHJsonNode> debugInformation();

    SCRATCHObservable<SCRATCHJsonNode> debugBasicInformation();

    SCRATCHObservable<SCRATCHJsonNode> debugInformationLite();

    SCRATCHObservable<String> actionLabel();
}
