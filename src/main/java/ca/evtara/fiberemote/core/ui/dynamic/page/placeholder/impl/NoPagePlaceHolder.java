/*
 * A stateless placeholder meaning "nothing to show": every getter returns an empty string,
 * Image.NONE, the shared no-button or no-label instance, or an empty background observable. The
 * private constructor keeps callers on sharedInstance(), and readResolve maps a deserialized copy
 * back to that same object.
 */
package ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.impl;

import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.dynamic.ui.impl.NoMetaButton;
import ca.evtara.fiberemote.core.dynamic.ui.impl.NoMetaLabel;
import ca.evtara.fiberemote.core.ui.dynamic.item.ImageFlow;
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.PagePlaceholder;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

public final class NoPagePlaceHolder implements PagePlaceholder
{
    /**
     * Created eagerly when the class is initialised, so sharedInstance() needs no locking.
     */
    private final static NoPagePlaceHolder sharedInstance = new NoPagePlaceHolder();
    
    private NoPagePlaceHolder()
    {
        // Singleton
    }

    @Override
    public Image getImage()
    {
        return Image.NONE;
    }
    
    @Override
    public String getTitle()
    {
        return "";
    }
    
    @Override
    public String getDescription()
    {
        return "";
    }

    @Override
    public MetaButton getButton()
    {
        return NoMetaButton.sharedInstance();
    }
    
    @Override
    public MetaLabel getHintLabel()
    {
        return NoMetaLabel.sharedInstance();
    }

    @Override
    public SCRATCHObservable<ImageFlow> getBackgroundImageFlow(int width, int height)
    {
        return SCRATCHObservables.empty();
    }
    
    /**
     * Java serialization calls this after reading an object, so a deserialized copy is swapped for
     * the shared instance and reference comparisons keep working.
     */
    private Object readResolve()
    {
        return sharedInstance;
    }
    
    /**
     * Returned as the PagePlaceholder interface type, so callers can hold it wherever any
     * placeholder is expected.
     */
    public static PagePlaceholder sharedInstance()
    {
        return sharedInstance;
    }

    @Override
    public String getAccessibilityDescription()
    {
        return "";
    }

    @Override
    public String getSupportUrl()
    {
        return "";
    }
}
