/*
 * Has no behaviour beyond PagePlaceholderImpl; its nested Builder passes a new instance to
 * PagePlaceholderBasicBuilder, so the result carries the AppChannelPagePlaceholder type.
 */
package ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.impl;

import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.AppChannelPagePlaceholder;
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.PagePlaceholderBasicBuilder;

public class AppChannelPagePlaceholderImpl extends PagePlaceholderImpl implements AppChannelPagePlaceholder
{
    public static class Builder extends PagePlaceholderBasicBuilder<AppChannelPagePlaceholderImpl.Builder, AppChannelPagePlaceholderImpl>
    {
        public Builder()
        {
            // Each Builder starts from its own new instance rather than a shared one.
            super(new AppChannelPagePlaceholderImpl());
        }
    }
}
