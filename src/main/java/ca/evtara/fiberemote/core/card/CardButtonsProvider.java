/*
 * Builds a fallback play button that is visible exactly when none of the given buttons is visible.
 * Each present button's visibility observable is combined, and the combined values are mapped to
 * their inverse.
 */
package ca.evtara.fiberemote.core.card;

import ca.evtara.fiberemote.core.card.buttons.CardButtonEx;
import ca.evtara.fiberemote.core.card.buttons.CardFallbackPlayButton;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHOptional;

import java.util.ArrayList;
import java.util.List;

public final class CardButtonsProvider
{
    public static CardButtonEx createFallbackButton(List<SCRATCHOptional<CardButtonEx>> buttons)
    {
        // The list is sized to all buttons, but absent optionals add nothing, so it may end up
        // shorter.
        List<SCRATCHObservable<Boolean>> observables = new ArrayList<SCRATCHObservable<Boolean>>(buttons.size());
        for (SCRATCHOptional<CardButtonEx> button : buttons)
        {
            // Absent buttons are skipped entirely, so they never affect whether the fallback
            // shows.
            if(button.isPresent())
            {
                observables.add(button.get().isVisible());
            }
        }

        // The fallback is visible only when none of the other buttons is visible
        SCRATCHObservable<Boolean> isButtonAreTheirsFallbackVisible = SCRATCHObservableCombineLatest.newFromList(observables)
                .map(new SCRATCHFunction<Object[], Boolean>()
                {
                    @Override
                    public Boolean apply(Object[] objects)
                    {
                        // Each combined value is cast to boolean. For example, [false, false]
                        // yields true and the fallback shows; [false, true] returns false at the
                        // second entry.
                        for (Object isVisible : objects)
                        {
                            if((boolean) isVisible)
                            {
                                return false;
                            }
                        }
                        return true;
                    }
                });

        return new CardFallbackPlayButton(isButtonAreTheirsFallbackVisible);
    }
}
