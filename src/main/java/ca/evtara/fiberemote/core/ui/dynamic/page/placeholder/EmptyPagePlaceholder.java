/*
 * Adds no methods of its own beyond PagePlaceholder; the nested adapter lets any PagePlaceholder
 * be used where this type is required. Adapters can only be made through createFrom, because the
 * constructor is private. Every getter forwards to the wrapped placeholder except getSupportUrl.
 */
package ca.evtara.fiberemote.core.ui.dynamic.page.placeholder;

import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.ui.dynamic.item.ImageFlow;

import com.dralanor.scratch.core.event.SCRATCHObservable;

public interface EmptyPagePlaceholder extends PagePlaceholder
{
    /**
     * Exposes a generic PagePlaceholder as an EmptyPagePlaceholder.
     */
    class AdapterFromPagePlaceholder implements EmptyPagePlaceholder
    {
        /**
         * Not checked for null; a null here only fails later, on the first forwarded call.
         */
        private final PagePlaceholder pagePlaceholder;

        private AdapterFromPagePlaceholder(PagePlaceholder pagePlaceholder)
        {
            this.pagePlaceholder = pagePlaceholder;
        }

        /**
         * Always makes a new wrapper, even when the argument already is an EmptyPagePlaceholder.
         */
        public static EmptyPagePlaceholder createFrom(PagePlaceholder pagePlaceholder)
        {
            return new AdapterFromPagePlaceholder(pagePlaceholder);
        }

        @Override
        public Image getImage()
        {
            return pagePlaceholder.getImage();
        }

        @Override
        public String getTitle()
        {
            return pagePlaceholder.getTitle();
        }

        @Override
        public String getDescription()
        {
            return pagePlaceholder.getDescription();
        }

        @Override
        public String getAccessibilityDescription()
        {
            return pagePlaceholder.getAccessibilityDescription();
        }

        @Override
        public MetaButton getButton()
        {
            return pagePlaceholder.getButton();
        }

        @Override
        public MetaLabel getHintLabel()
        {
            return pagePlaceholder.getHintLabel();
        }
        
        /**
         * Does not forward: the support URL is always the empty string, whatever the wrapped
         * placeholder holds.
         */
        @Override
        public String getSupportUrl() 
        {
            return "";
        }

        @Override
        public SCRATCHObservable<ImageFlow> getBackgroundImageFlow(final int widthInPixels, final int heightInPixels)
        {
            // Width and height are passed through unchanged.
            return pagePlaceholder.getBackgroundImageFlow(widthInPixels, heightInPixels);
        }
    }
}
