package ca.evtara.fiberemote.core.dynamic.ui.impl;

import ca.evtara.fiberemote.core.dynamic.ui.MetaImage;

import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

/**
 * A view holding one image, starting at Image.NONE.
 */
public class MetaImageImpl extends MetaViewImpl implements MetaImage
{
    private final SCRATCHBehaviorSubject<Image> image = SCRATCHObservables.behaviorSubject(Image.NONE);

    /**
     * Create a View with provided {@code viewId}.
     *
     * @see #viewId() viewId
     * @see MetaViewImpl#MetaViewImpl(String) MetaViewImpl constructor
     */
    MetaImageImpl(String viewId)
    {
        super(viewId);
    }

    /**
     * Static factory method for setting up the initial image when creating the instance
     * @return a MetaImage initialized with the provided Image
     */
    public static MetaImage withImage(Image image)
    {
        // Built through the no-argument constructor, so the view gets a null viewId.
        return new MetaImageImpl().setImage(image);
    }

    public MetaImageImpl()
    {
        this(null);
    }

    @Override
    public MetaImageImpl setIsVisible(boolean value)
    {
        return (MetaImageImpl) super.setIsVisible(value);
    }

    public MetaImageImpl setImage(Image image)
    {
        // Setting an image equal to the current one does not notify subscribers.
        this.image.notifyEventIfChanged(image);
        return this;
    }

    @Override
    public SCRATCHObservable<Image> image()
    {
        return image;
    }
}
