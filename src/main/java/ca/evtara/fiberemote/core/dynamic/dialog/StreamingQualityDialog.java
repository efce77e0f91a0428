/*
 * Shows a settings dialog for choosing streaming quality, with a fixed header, one options section
 * and no footer. It builds no options itself. The option group, including its items and selection
 * behavior, comes entirely from the StreamingQualityController passed in, and the dialog only
 * wraps it in a section.
 */
package ca.evtara.fiberemote.core.dynamic.dialog;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.dynamic.ui.MetaOptionGroup;
import ca.evtara.fiberemote.core.dynamic.ui.dialog.MetaDialogHeader;
import ca.evtara.fiberemote.core.dynamic.ui.dialog.MetaDialogSection;
import ca.evtara.fiberemote.core.dynamic.ui.dialog.impl.MetaDialogBase;
import ca.evtara.fiberemote.core.dynamic.ui.dialog.impl.MetaDialogHeaderImpl;
import ca.evtara.fiberemote.core.dynamic.ui.dialog.impl.MetaDialogSectionBase;
import ca.evtara.fiberemote.core.dynamic.ui.dialog.sections.OptionsMetaDialogSection;
import ca.evtara.fiberemote.core.settings.StreamingQualityController;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

import com.dralanor.scratch.core.event.SCRATCHOptional;

import java.util.List;

public class StreamingQualityDialog extends MetaDialogBase
{
    private final MetaDialogHeader header;

    private final List<MetaDialogSection> sections;

    public StreamingQualityDialog(StreamingQualityController streamingQualityController)
    {
        this.header = MetaDialogHeaderImpl.newInstance(getTitle(), getSummary(), newDefaultCloseButton(getTitle()));
        // The controller's group is fetched once, at construction. The dialog keeps that same
        // group for its lifetime and adds no selection logic of its own.
        MetaOptionGroup options = streamingQualityController.streamingQualityOptionGroup();
        this.sections = TiCollectionsUtils.<MetaDialogSection>listOf(new Options(options));
    }

    private String getTitle()
    {
        return CoreLocalizedStrings.SETTINGS_STREAMING_QUALITY_DIALOG_TITLE.get();
    }

    private String getSummary()
    {
        return CoreLocalizedStrings.SETTINGS_STREAMING_QUALITY_DIALOG_SUMMARY.get();
    }

    @Override
    public SCRATCHOptional<MetaDialogSection> footer()
    {
        return SCRATCHOptional.empty();
    }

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

    @Override
    public String toString()
    {
        return "StreamingQualityDialog{}";
    }

    /**
     * Thin section adapter that hands the controller-supplied group to the renderer unchanged.
     */
    private static class Options extends MetaDialogSectionBase implements OptionsMetaDialogSection
    {
        private final MetaOptionGroup options;

        Options(MetaOptionGroup options)
        {
            this.options = options;
        }

        @Override
        public MetaOptionGroup options()
        {
            return options;
        }

    }
}
