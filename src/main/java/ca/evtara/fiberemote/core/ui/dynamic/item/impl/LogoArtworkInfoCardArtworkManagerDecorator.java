/*
 * Decorates a CardArtworkManager with a background resource and a placeholder text. It hands the
 * wrapped manager to the base decorator and exposes the two extra values as public final fields.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item.impl;

import ca.evtara.fiberemote.core.card.impl.CardArtworkManager;
import ca.evtara.fiberemote.core.card.impl.CardArtworkManagerDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.item.ApplicationResource;

public class LogoArtworkInfoCardArtworkManagerDecorator extends CardArtworkManagerDecorator
{
    /**
     * Set once at construction and not checked, so it may be null.
     */
    public final ApplicationResource background;
    public final String placeholderText;

    public LogoArtworkInfoCardArtworkManagerDecorator(CardArtworkManager cardArtworkManager,
                                                      ApplicationResource background,
                                                      String placeholderText)
    {
        super(cardArtworkManager);
        this.background = background;
        this.placeholderText = placeholderText;
    }
}
