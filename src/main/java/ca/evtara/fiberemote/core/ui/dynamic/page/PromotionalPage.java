/*
 * Describes a promotional page with an image, title and subtitle labels and a type, and makes it
 * accessible; RECORDINGS is the only type.
 */
package ca.evtara.fiberemote.core.ui.dynamic.page;

import ca.evtara.fiberemote.core.accessibility.element.Accessible;
import ca.evtara.fiberemote.core.dynamic.ui.MetaImage;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;

public interface PromotionalPage extends Page, Accessible
{
    MetaImage image();
    
    MetaLabel title();
    
    MetaLabel subtitle();
    
    PromotionalPageType getType();
    
    public enum PromotionalPageType
    {
        RECORDINGS;
    }
}
