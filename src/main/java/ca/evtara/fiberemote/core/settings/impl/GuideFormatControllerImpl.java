/*
 * Builds a radio-style option group for choosing the program guide format, with one option for
 * each EpgFormat value, in enum order. One behavior subject holds the current format and is shared
 * by every option. It is seeded from the stored EPG_FORMAT preference. Each option's selected
 * state is whether that subject equals its own format, and each option's execute callback pushes
 * its format into the subject and saves it back to preferences. The group's selected index is
 * found by combining the selected observables of all options and taking the first true position.
 */
package ca.evtara.fiberemote.core.settings.impl;

import ca.evtara.fiberemote.core.BaseControllerImpl;
import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.dynamic.ui.MetaOption;
import ca.evtara.fiberemote.core.dynamic.ui.MetaOptionGroup;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaOptionGroupImpl;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaOptionImpl;
import ca.evtara.fiberemote.core.epg.EpgFormat;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.settings.GuideFormatController;
import ca.evtara.fiberemote.ticore.movetoscratch.SCRATCHStronglyTypedCombinedLatestObservableWorkaround;

import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GuideFormatControllerImpl extends BaseControllerImpl implements GuideFormatController
{
    /**
     * Built once in the constructor, so every call to guideFormatOptionGroup() returns the same
     * group and the same shared selection state.
     */
    private final MetaOptionGroup guideFormatOptionGroup;

    public GuideFormatControllerImpl(final ApplicationPreferences applicationPreferences)
    {
        guideFormatOptionGroup = new GuideFormatOptionGroup(applicationPreferences);
    }

    @Override
    public MetaOptionGroup guideFormatOptionGroup()
    {
        return guideFormatOptionGroup;
    }

    private static class GuideFormatOptionGroup extends MetaOptionGroupImpl
    {
        /**
         * Holds the one unmodifiable options list that is built in the constructor.
         */
        private final SCRATCHObservable<List<MetaOption>> items;
        private final SCRATCHObservable<Integer> selectedIndex;

        GuideFormatOptionGroup(ApplicationPreferences applicationPreferences)
        {
            // Must be assigned before selectedIndex, because the index is derived from this
            // observable.
            items = getGuideFormatOptions(applicationPreferences);

            // switchMap rebuilds the index observable for each options list emitted, so a new list
            // never mixes with selected flags from the previous one.
            this.selectedIndex = items.switchMap(new SelectedIndexMapper());
        }

        @Override
        public MetaOptionGroup.Style style()
        {
            return Style.RADIO;
        }

        /**
         * All options share selectedFormat, so executing any option changes the selected value of
         * every option at once. For example, with three formats and the second one stored, the
         * selected values read false, true, false.
         */
        private SCRATCHObservable<List<MetaOption>> getGuideFormatOptions(ApplicationPreferences applicationPreferences)
        {
            // Seeding from the stored choice makes the initial selection match what was last
            // saved.
            final SCRATCHBehaviorSubject<EpgFormat> selectedFormat = SCRATCHObservables.behaviorSubject(applicationPreferences.getChoice(FonseApplicationPreferenceKeys.EPG_FORMAT));
            List<MetaOption> formats = new ArrayList<MetaOption>(EpgFormat.values().length);
            for (EpgFormat format : EpgFormat.values())
            {
                formats.add(new GuideFormatOption(format, selectedFormat, new GuideFormatSelectedCallback(format, applicationPreferences, selectedFormat)));
            }
            // A behavior subject hands the list to each new subscriber straight away.
            return SCRATCHObservables.behaviorSubject(Collections.<MetaOption> unmodifiableList(formats));
        }

        @Override
        public SCRATCHObservable<List<MetaOption>> items()
        {
            return items;
        }

        private static class SelectedIndexMapper implements SCRATCHFunction<List<MetaOption>, SCRATCHObservable<Integer>>
        {
            @Override
            public SCRATCHObservable<Integer> apply(List<MetaOption> value)
            {
                // The observables are added in list order, so a position in the combined list is
                // the option's index.
                List<SCRATCHObservable<Boolean>> selectedItems = new ArrayList<SCRATCHObservable<Boolean>>();
                for (MetaOption metaOption : value)
                {
                    selectedItems.add(metaOption.selected());
                }
                // The combined observable emits the current flags whenever any one option's
                // selected value changes.
                return new SCRATCHStronglyTypedCombinedLatestObservableWorkaround<Boolean>(selectedItems).map(new SCRATCHFunction<List<Boolean>, Integer>()
                        {
                            @Override
                            public Integer apply(List<Boolean> selectedIndex)
                            {
                                // The first true position wins. For example, false, true, false
                                // gives 1. If no flag is true, for example because the stored
                                // choice matches no option, the index falls back to 0.
                                int index = 0;
                                for (Boolean selected : selectedIndex)
                                {
                                    if (selected)
                                    {
                                        return index;
                                    }
                                    index++;
                                }
                                return 0;
                            }
                        });
            }
        }

        /**
         * Each callback is bound to one format when it is created and ignores the element passed
         * to it.
         */
        private static class GuideFormatSelectedCallback implements Executable.Callback<MetaOption>
        {

            private final EpgFormat value;
            private final ApplicationPreferences applicationPreferences;
            private final SCRATCHBehaviorSubject<EpgFormat> selectedEpgFormat;

            public GuideFormatSelectedCallback(EpgFormat value, ApplicationPreferences applicationPreferences, SCRATCHBehaviorSubject<EpgFormat> selectedEpgFormat)
            {
                this.value = value;
                this.applicationPreferences = applicationPreferences;
                this.selectedEpgFormat = selectedEpgFormat;
            }

            @Override
            public void onExecute(MetaOption element)
            {
                EpgFormat selectedValue = value;
                // This emits only on an actual change, so re-selecting the current format causes
                // no update. The subject is updated before the preference is written.
                selectedEpgFormat.notifyEventIfChanged(selectedValue);
                applicationPreferences.putChoice(FonseApplicationPreferenceKeys.EPG_FORMAT, selectedValue);
            }

        }
    }

    private static final class GuideFormatOption extends MetaOptionImpl
    {

        private final SCRATCHObservable<Boolean> isSelected;

        private GuideFormatOption(final EpgFormat format, SCRATCHObservable<EpgFormat> selectedFormatObservable, Executable.Callback<MetaOption> executeCallback)
        {
            setTitle(format.getDisplayTitle());
            setSubtitle(format.getDisplaySubtitle());
            // Accessibility text is the title and subtitle joined with a comma separator.
            setAccessibleDescription(StringUtils.joinStringsWithCommaSeparator(format.getDisplayTitle(), format.getDisplaySubtitle()));
            setExecuteCallback(executeCallback);

            isSelected = selectedFormatObservable.map(new SCRATCHFunction<EpgFormat, Boolean>()
                {
                    @Override
                    public Boolean apply(EpgFormat selected)
                    {
                        // Enum constants are singletons, so identity comparison is enough here.
                        return selected == format;
                    }
                });
        }

        @Override
        public SCRATCHObservable<Boolean> selected()
        {
            return isSelected;
        }
    }
}
