/*
 * Base for the content-filter dialogs: a subclass passes its sections to the constructor and
 * supplies a title through getHeaderTitle. The base turns that title into a header whose default
 * close button uses the same text, and it never offers a footer.
 */
package ca.evtara.fiberemote.core.dynamic.ui.dialog.impl.filter;

import ca.evtara.fiberemote.core.dynamic.ui.dialog.MetaDialogHeader;
import ca.evtara.fiberemote.core.dynamic.ui.dialog.MetaDialogSection;
import ca.evtara.fiberemote.core.dynamic.ui.dialog.impl.MetaDialogBase;
import ca.evtara.fiberemote.core.dynamic.ui.dialog.impl.MetaDialogHeaderImpl;
import ca.evtara.fiberemote.ticore.locale.LocalizedString;

import com.dralanor.scratch.core.event.SCRATCHOptional;

import java.util.Collections;
import java.util.List;

abstract public class DynamicContentFilterMetaDialog extends MetaDialogBase
{
    private final MetaDialogHeader header;
    private final List<MetaDialogSection> sections;

    /**
     * Runs before the subclass constructor body, so getHeaderTitle must not depend on subclass
     * fields. The title text is resolved once here.
     */
    DynamicContentFilterMetaDialog(List<MetaDialogSection> sections)
    {
        LocalizedString headerTitle = getHeaderTitle();
        String sTitle = headerTitle.get();
        this.header = MetaDialogHeaderImpl.newInstance(sTitle, newDefaultCloseButton(sTitle));
        // Only an unmodifiable view is stored, so callers of sections() cannot change the list
        // through it.
        this.sections = Collections.unmodifiableList(sections);
    }

    @Override
    public SCRATCHOptional<MetaDialogSection> footer()
    {
        return SCRATCHOptional.empty();
    }
    
    protected abstract LocalizedString getHeaderTitle();

    @Override
    public MetaDialogHeader header()
    {
        return header;
    }

    @Override
    public List<MetaDialogSection> sections()
    {
        return sections;
    }
}
