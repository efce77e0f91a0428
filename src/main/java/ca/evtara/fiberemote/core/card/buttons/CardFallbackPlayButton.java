/*
 * Play-on-device card button with a fixed automation id, label, image and accessible text, each
 * emitted once through SCRATCHObservables.just. Only its visibility varies, following the
 * observable handed to the constructor.
 */
package ca.evtara.fiberemote.core.card.buttons;

import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.card.buttons.impl.CardButtonExImpl;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

/**
 * Disabled play-on-device button whose visibility is driven by the given observable.
 */
public class CardFallbackPlayButton extends CardButtonExImpl
{

    /**
     * Returned as is by isVisible; the caller owns it and decides when the button shows.
     */
    private final SCRATCHObservable<Boolean> isVisible;

    public CardFallbackPlayButton(SCRATCHObservable<Boolean> isVisible)
    {
        this.isVisible = isVisible;
    }

    @Override
    public SCRATCHObservable<AutomationId> automationId()
    {
        return SCRATCHObservables.just(AutomationId.CARD_BUTTON_PLAY);
    }

    @Override
    public SCRATCHObservable<String> accessibleDescription()
    {
        // The localized string is read when this method is called, so the observable carries the
        // text current at that moment.
        return SCRATCHObservables.just(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_CARD_BUTTON_PLAY.get());
    }

    @Override
    public SCRATCHObservable<Boolean> isEnabled()
    {
        // Constant false, so the button can appear but never triggers a play.
        return SCRATCHObservables.justFalse();
    }

    @Override
    public SCRATCHObservable<MetaButtonEx.Image> image()
    {
        return SCRATCHObservables.just(MetaButtonEx.Image.PLAY_ON_DEVICE);
    }

    @Override
    public SCRATCHObservable<String> label()
    {
        // Like the accessible description, the label text is fixed at the time the observable is
        // created.
        return SCRATCHObservables.just(CoreLocalizedStrings.CARD_BUTTON_PLAY_ON_DEVICE_LABEL.get());
    }

    @Override
    public SCRATCHObservable<Boolean> isVisible()
    {
        return isVisible;
    }

}
