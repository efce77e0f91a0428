/*
 * Adds no behaviour to PagePlaceholderImpl; its nested Builder passes a new instance to
 * PagePlaceholderBasicBuilder, so the result has the ErrorPagePlaceholder type.
 */
package ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.impl;

import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.ErrorPagePlaceholder;
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.PagePlaceholderBasicBuilder;

public class ErrorPagePlaceholderImpl extends PagePlaceholderImpl implements ErrorPagePlaceholder
{
    public static class Builder extends PagePlaceholderBasicBuilder<ErrorPagePlaceholderImpl.Builder, ErrorPagePlaceholderImpl>
    {
        public Builder()
        {
            // Each Builder gets its own new instance here.
            super(new ErrorPagePlaceholderImpl());
        }
    }
}
