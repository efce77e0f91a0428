/*
 * Retry button in the default style with the retry label. Pressing it runs whatever callback the
 * caller passes in; the factory passes one that calls forceRefresh on a store or panels page.
 */
package ca.evtara.fiberemote.core.ui.dynamic.store.impl;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonStyle;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaButtonImpl;

public class DynamicSectionErrorRefreshStoreMetaButton extends MetaButtonImpl
{
    public DynamicSectionErrorRefreshStoreMetaButton(Executable.Callback<MetaButton> executeCallback)
    {
        setText(CoreLocalizedStrings.CMS_STORE_EMPTY_PAGE_BUTTON_LABEL_RETRY.get());
        setButtonStyle(MetaButtonStyle.DEFAULT);
        setExecuteCallback(executeCallback);
    }
}
