/*
 * Fluent builder that writes each value straight into the PagePlaceholderImpl passed to its
 * constructor. Setters return this cast to S, so subclass builders keep their own type across
 * chained calls. build hands back that same object, not a copy. Setters called after build
 * therefore still change the object already returned, and building twice yields one shared
 * instance.
 */
package ca.evtara.fiberemote.core.ui.dynamic.page.placeholder;

import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.ImageFlowObservableFactory;
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.impl.PagePlaceholderImpl;
import ca.evtara.fiberemote.ticore.locale.LocalizedString;

/**
 * S should be the concrete builder subclass; the casts are unchecked, so a mismatched S fails with
 * ClassCastException only where the result is used.
 */
public abstract class PagePlaceholderBasicBuilder<S extends PagePlaceholderBasicBuilder<?, ?>, T extends PagePlaceholderImpl>
{
    protected final T instance;

    public PagePlaceholderBasicBuilder(final T instance)
    {
        this.instance = instance;
    }

    @SuppressWarnings("unchecked")
    public S image(final PagePlaceholder.Image image)
    {
        instance.setImage(image);
        return (S) this;
    }

    /**
     * Both title overloads set the same property; the later call wins.
     */
    @SuppressWarnings("unchecked")
    public S title(final LocalizedString title)
    {
        instance.setTitle(title);
        return (S) this;
    }

    @SuppressWarnings("unchecked")
    public S title(final String title)
    {
        instance.setTitle(title);
        return (S) this;
    }

    /**
     * Same rule as title: a LocalizedString or a plain String, with the last call kept.
     */
    @SuppressWarnings("unchecked")
    public S description(final LocalizedString description)
    {
        instance.setDescription(description);
        return (S) this;
    }

    @SuppressWarnings("unchecked")
    public S description(final String description)
    {
        instance.setDescription(description);
        return (S) this;
    }

    @SuppressWarnings("unchecked")
    public S accessibilityDescription(final String accessibilityDescription)
    {
        instance.setAccessibilityDescription(accessibilityDescription);
        return (S) this;
    }

    @SuppressWarnings("unchecked")
    public S button(final MetaButton button)
    {
        instance.setButton(button);
        return (S) this;
    }

    @SuppressWarnings("unchecked")
    public S hintLabel(final MetaLabel hintLabel)
    {
        instance.setHintLabel(hintLabel);
        return (S) this;
    }
    
    public S supportUrl(final String supportUrl)
    {
        instance.setSupportUrl(supportUrl);
        return (S) this;
    }

    /**
     * The factory is stored rather than called; the background flow is produced later from it.
     */
    @SuppressWarnings("unchecked")
    public S background(final ImageFlowObservableFactory imageFlowObservableFactory)
    {
        instance.setBackgroundImageFlowObservableFactory(imageFlowObservableFactory);
        return (S) this;
    }

    public T build()
    {
        return instance;
    }
}
