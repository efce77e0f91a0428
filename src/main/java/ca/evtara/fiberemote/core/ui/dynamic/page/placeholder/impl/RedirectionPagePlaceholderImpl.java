/*
 * Adds no behaviour to PagePlaceholderImpl; its nested Builder passes a new instance to
 * PagePlaceholderBasicBuilder, and both redirection factories build their results with it.
 */
package ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.impl;

import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.PagePlaceholderBasicBuilder;
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.RedirectionPagePlaceholder;

public class RedirectionPagePlaceholderImpl extends PagePlaceholderImpl implements RedirectionPagePlaceholder
{
    public static class Builder extends PagePlaceholderBasicBuilder<RedirectionPagePlaceholderImpl.Builder, RedirectionPagePlaceholderImpl>
    {
        public Builder()
        {
            super(new RedirectionPagePlaceholderImpl());
        }
    }
}
