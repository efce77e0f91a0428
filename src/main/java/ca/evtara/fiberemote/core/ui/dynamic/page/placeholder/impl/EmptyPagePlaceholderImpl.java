/*
 * Adds no behaviour to PagePlaceholderImpl; its nested Builder passes a new instance to
 * PagePlaceholderBasicBuilder, so the result has the EmptyPagePlaceholder type.
 */
package ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.impl;

import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.EmptyPagePlaceholder;
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.PagePlaceholderBasicBuilder;

public class EmptyPagePlaceholderImpl extends PagePlaceholderImpl implements EmptyPagePlaceholder
{
    public static class Builder extends PagePlaceholderBasicBuilder<EmptyPagePlaceholderImpl.Builder, EmptyPagePlaceholderImpl>
    {
        public Builder()
        {
            // Each Builder gets its own new instance here.
            super(new EmptyPagePlaceholderImpl());
        }
    }
}
