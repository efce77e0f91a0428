/*
 * Builds a dialog that lets the user pick the program guide format, GRID or LIST, as a radio
 * group. The constructor maps the supplied EpgFormat observable into a list of two options and
 * wraps it in a single options section; the dialog has no footer. Each option's selected state
 * comes from the EPG_FORMAT application preference, not from the format the observable emits.
 * Choosing an option closes the dialog with an action. When that action is executed, it writes the
 * chosen format to the preference and resolves true.
 */
package ca.evtara.fiberemote.core.dynamic.ui.dialog.impl.settings;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.dynamic.ui.MetaAction;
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
import ca.evtara.fiberemote.core.epg.EpgFormat;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

import com.dralanor.scratch.core.event.SCRATCHFunctionWithWeakParent;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GuideFormatSelectionDialog extends MetaDialogBase
{
    private final MetaDialogHeader header;
    private final List<MetaDialogSection> sections;
    
    public GuideFormatSelectionDialog(SCRATCHObservable<EpgFormat> epgFormatObservable, ApplicationPreferences applicationPreferences)
    {
        /*
         * title & close button
         */
        String dialogTitle = CoreLocalizedStrings.SETTINGS_ACCESSIBILITY_GUIDE_FORMAT_SELECTION_DIALOG_TITLE.get();
        // The header is built from the same title string that is also passed to the default close
        // button.
        this.header = MetaDialogHeaderImpl.newInstance(dialogTitle, "", newDefaultCloseButton(dialogTitle));
        /*
         * sections
         */
        SCRATCHObservable<List<MetaOption>> metaOptions = epgFormatObservable.map(new GuideFormatOptionsMapper(this, applicationPreferences));
        OptionGroup optionGroup = new OptionGroup(metaOptions);
        // One section only, and sections() returns this list as is.
        this.sections = TiCollectionsUtils.<MetaDialogSection>listOf(
                        new Options(optionGroup)
         );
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
    
    private static class OptionGroup extends MetaOptionGroupImpl
    {
        private final SCRATCHObservable<List<MetaOption>> items;
        
        OptionGroup(SCRATCHObservable<List<MetaOption>> items)
        {
            this.items = items;
        }
        
        @Override
        public Style style()
        {
            return MetaOptionGroup.Style.RADIO;
        }

        @Override
        public SCRATCHObservable<List<MetaOption>> items()
        {
            return items;
        }
    }

    /**
     * Holds the dialog as its parent; the base class passes that parent into apply, which hands it
     * on to each Option and its callback.
     */
    private static class GuideFormatOptionsMapper extends SCRATCHFunctionWithWeakParent<EpgFormat, List<MetaOption>, GuideFormatSelectionDialog>
    {
        private final ApplicationPreferences applicationPreferences;
        
        public GuideFormatOptionsMapper(GuideFormatSelectionDialog parent, ApplicationPreferences applicationPreferences)
        {
            super(parent);
            this.applicationPreferences = applicationPreferences;
        }
        
        /**
         * Returned by the base class in place of calling apply; an empty list leaves the radio
         * group with no rows.
         */
        @Override
        protected List<MetaOption> defaultValue()
        {
            return Collections.<MetaOption>emptyList();
        }

        @Override
        protected List<MetaOption> apply(EpgFormat epgFormat, GuideFormatSelectionDialog parent)
        {
            List<MetaOption> items = new ArrayList<MetaOption>(2);
            items.add(new Option(parent, EpgFormat.GRID, applicationPreferences));
            items.add(new Option(parent, EpgFormat.LIST, applicationPreferences));
            return Collections.unmodifiableList(items);
        }
        
        private static class Option extends MetaOptionImpl
        {
            private final SCRATCHObservable<Boolean> isSelected;

            Option(GuideFormatSelectionDialog parent, EpgFormat epgFormat, ApplicationPreferences applicationPreferences)
            {
                // Each option compares the EPG_FORMAT preference to its own format. When the
                // preference holds GRID, the GRID option emits true and the LIST option false; if
                // it holds neither value, both emit false.
                this.isSelected = applicationPreferences.observableValue(FonseApplicationPreferenceKeys.EPG_FORMAT).map(SCRATCHMappers.isEqualTo(epgFormat));
                
                setTitle(epgFormat.getDisplayTitle());
                setSubtitle(epgFormat.getDisplaySubtitle());
                
                // The callback receives the dialog and the format rather than this option, since
                // executing only needs to close the dialog and name the format to store.
                setExecuteCallback(new OnOptionSelectedCallback(parent, applicationPreferences, epgFormat));
            }

            @Override
            public SCRATCHObservable<Boolean> selected()
            {
                return isSelected;
            }
            
            private static class OnOptionSelectedCallback extends Executable.CallbackWithWeakParent<MetaOption, GuideFormatSelectionDialog>
            {
                private final EpgFormat epgFormat;
                private final ApplicationPreferences applicationPreferences;
                
                OnOptionSelectedCallback(GuideFormatSelectionDialog parent,
                        ApplicationPreferences applicationPreferences,
                        EpgFormat epgFormat)
                {
                    super(parent);
                    this.epgFormat = epgFormat;
                    this.applicationPreferences = applicationPreferences;
                }
                
                @Override
                public void onExecute(MetaOption payload, GuideFormatSelectionDialog weakParent)
                {
                    // This closes the dialog, so the "selected" value does not need to be changed.
                    weakParent.closeWithAction(new Action(applicationPreferences, epgFormat));
                }
                
                /**
                 * The write is deferred: the preference changes only when whatever receives
                 * closeWithAction executes this action, not at the moment the option is chosen.
                 */
                private static class Action implements MetaAction<Boolean>
                {
                    private final ApplicationPreferences applicationPreferences;
                    private final EpgFormat epgFormat;
    
                    Action(ApplicationPreferences applicationPreferences, EpgFormat epgFormat)
                    {
                        this.applicationPreferences = applicationPreferences;
                        this.epgFormat = epgFormat;
                    }
    
                    @Override
                    public SCRATCHPromise<Boolean> execute()
                    {
                        applicationPreferences.putChoice(FonseApplicationPreferenceKeys.EPG_FORMAT, epgFormat);
                        // Resolves with TRUE as soon as putChoice returns; this method has no path
                        // that resolves false or rejects.
                        return SCRATCHPromise.resolved(Boolean.TRUE);
                    }
                }
            }
        }
    }
    
}
