/*
 * Presents a settings dialog where the user picks the video quality used for downloads, stored as
 * an application preference. The constructor builds a fixed header and one radio-style options
 * section with an item for every DownloadsVideoQuality value. Each option reads the shared
 * preference to decide whether it is selected, and writes that same preference when executed.
 * Choosing one option therefore changes the selected state of all the others through the
 * preference observable, not through state held in the dialog. There is no footer.
 */
package ca.evtara.fiberemote.core.dynamic.dialog;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.downloadandgo.impl.DownloadsVideoQuality;
import ca.evtara.fiberemote.core.downloadandgo.impl.DownloadsVideoQualityHelper;
import ca.evtara.fiberemote.core.dynamic.ui.MetaOption;
import ca.evtara.fiberemote.core.dynamic.ui.MetaOptionGroup;
import ca.evtara.fiberemote.core.dynamic.ui.dialog.MetaDialogHeader;
import ca.evtara.fiberemote.core.dynamic.ui.dialog.MetaDialogSection;
import ca.evtara.fiberemote.core.dynamic.ui.dialog.impl.MetaDialogBase;
import ca.evtara.fiberemote.core.dynamic.ui.dialog.impl.MetaDialogHeaderImpl;
import ca.evtara.fiberemote.core.dynamic.ui.dialog.impl.MetaDialogSectionBase;
import ca.evtara.fiberemote.core.dynamic.ui.dialog.sections.OptionsMetaDialogSection;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaOptionGroupImpl;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaOptionImpl;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.preferences.keys.EnumApplicationPreferenceKey;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.playback.model.PlayerType;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;

import java.util.ArrayList;
import java.util.List;

public class DownloadsQualityDialog extends MetaDialogBase
{
    /**
     * Every option's selected observable reads this one key and every option's callback writes it,
     * which is what makes the options mutually exclusive.
     */
    private final static EnumApplicationPreferenceKey<DownloadsVideoQuality> PREFERENCE_KEY = FonseApplicationPreferenceKeys.DOWNLOAD_AND_GO_DOWNLOADS_VIDEO_QUALITY;

    private final MetaDialogHeader header;
    private final List<MetaDialogSection> sections;
    private final ApplicationPreferences applicationPreferences;

    public DownloadsQualityDialog(ApplicationPreferences applicationPreferences)
    {
        // Must be assigned before getOptions runs below, because each option captures this
        // preferences instance for its subtitle, its selection and its callback.
        this.applicationPreferences = applicationPreferences;
        this.header = MetaDialogHeaderImpl.newInstance(getTitle(), getSummary(), newDefaultCloseButton(getTitle()));
        // The option list is computed once and wrapped in a constant observable, so the options
        // and their labels and subtitles stay fixed for the dialog's lifetime; only each option's
        // selected state is live.
        this.sections = TiCollectionsUtils.<MetaDialogSection>listOf(new Options(SCRATCHObservables.just(getOptions())));
    }

    /**
     * Builds one option per enum value in declaration order, so the dialog lists qualities in the
     * order the enum declares them.
     */
    private List<MetaOption> getOptions()
    {
        List<MetaOption> options = new ArrayList<>();
        for (DownloadsVideoQuality downloadsVideoQuality : DownloadsVideoQuality.values())
        {
            options.add(Option.createFromEnumValue(applicationPreferences, downloadsVideoQuality));
        }
        return options;
    }

    private String getTitle()
    {
        return CoreLocalizedStrings.SETTINGS_VIDEO_QUALITY_SET_DOWNLOADS_QUALITY_DIALOG_TITLE.get();
    }

    private String getSummary()
    {
        return CoreLocalizedStrings.SETTINGS_VIDEO_QUALITY_SET_DOWNLOADS_QUALITY_DIALOG_SUBTITLE.get();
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

    private static class Options extends MetaDialogSectionBase implements OptionsMetaDialogSection
    {
        private final MetaOptionGroup options;

        Options(SCRATCHObservable<List<MetaOption>> optionObservable)
        {
            this.options = new OptionGroup(optionObservable);
        }

        @Override
        public MetaOptionGroup options()
        {
            return options;
        }
    }

    /**
     * Renders its items as radio buttons; the group tracks no selection itself, and each item
     * reports its own state through selected().
     */
    private static class OptionGroup extends MetaOptionGroupImpl
    {
        private final SCRATCHObservable<List<MetaOption>> items;

        OptionGroup(SCRATCHObservable<List<MetaOption>> items)
        {
            this.items = items;
        }

        @Override
        public MetaOptionGroup.Style style()
        {
            return MetaOptionGroup.Style.RADIO;
        }

        @Override
        public SCRATCHObservable<List<MetaOption>> items()
        {
            return items;
        }
    }

    private static class Option extends MetaOptionImpl
    {
        private final SCRATCHObservable<Boolean> isSelected;

        private Option(String title, String subtitle, String accessibilityLabel, SCRATCHObservable<Boolean> isSelected, Executable.Callback<MetaOption> callback)
        {
            setTitle(title);
            setSubtitle(subtitle);
            setAccessibleDescription(accessibilityLabel);
            setExecuteCallback(callback);
            this.isSelected = isSelected;
        }

        @Override
        public SCRATCHObservable<Boolean> selected()
        {
            return isSelected;
        }

        /**
         * Derives every part of an option from one quality value. The subtitle is computed once
         * here with PlayerType.UNKNOWN, so it does not follow later preference changes. The
         * selected observable maps the preference's current value to true only for the matching
         * quality: if the stored value is the second enum constant, only the second option emits
         * true. The accessibility label joins title and subtitle with the comma-separator helper.
         */
        public static Option createFromEnumValue(final ApplicationPreferences applicationPreferences, final DownloadsVideoQuality videoQuality)
        {
            String title = videoQuality.getLabel();
            String subtitle = DownloadsVideoQualityHelper.getSubMessage(applicationPreferences, videoQuality, PlayerType.UNKNOWN);
            SCRATCHObservable<Boolean> selected = applicationPreferences.observableValue(PREFERENCE_KEY).map(SCRATCHMappers.isEqualTo(videoQuality));
            // Executing the option only stores the choice; the checkmark moves when the preference
            // observable emits the new value.
            Executable.Callback<MetaOption> callback = option -> applicationPreferences.putChoice(PREFERENCE_KEY, videoQuality);

            return new Option(title, subtitle, StringUtils.joinStringsWithCommaSeparator(title, subtitle), selected, callback);
        }
    }
}
