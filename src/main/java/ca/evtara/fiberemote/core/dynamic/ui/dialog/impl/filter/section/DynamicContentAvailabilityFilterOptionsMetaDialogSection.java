/*
 * Builds a radio-style option group with two availability choices, both bound to one shared
 * VodStoreFilterAvailability value. Executing an option writes that option's
 * AssetAvailabilityOption into the value. Each option reports itself selected by comparing later
 * values from onValueChanged with its own target. The item list passes through a transformer with
 * the value's isEditable() and an empty-list fallback. The selected index is the position of the
 * first option whose selected flag is true. The header is visible only when showHeader is set and
 * the current item list is not empty.
 */
package ca.evtara.fiberemote.core.dynamic.ui.dialog.impl.filter.section;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.dynamic.ui.MetaOption;
import ca.evtara.fiberemote.core.dynamic.ui.MetaOptionGroup;
import ca.evtara.fiberemote.core.dynamic.ui.dialog.impl.MetaDialogSectionBase;
import ca.evtara.fiberemote.core.dynamic.ui.dialog.sections.OptionsMetaDialogSection;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaLabelImpl;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaOptionGroupImpl;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaOptionImpl;
import ca.evtara.fiberemote.core.ui.dynamic.page.filter.AssetAvailabilityOption;
import ca.evtara.fiberemote.core.ui.dynamic.page.filter.VodStoreFilterAvailability;
import ca.evtara.fiberemote.ticore.locale.LocalizedString;
import ca.evtara.fiberemote.ticore.movetoscratch.SCRATCHStronglyTypedCombinedLatestObservableWorkaround;
import ca.evtara.fiberemote.ticore.util.MutableEnum;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.core.event.transformer.SCRATCHTransformers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DynamicContentAvailabilityFilterOptionsMetaDialogSection extends MetaDialogSectionBase implements OptionsMetaDialogSection
{
    /**
     * Group returned by options(). It is either built from the availability value or handed in
     * ready-made.
     */
    private final MetaOptionGroup  metaOptionGroup;

    public DynamicContentAvailabilityFilterOptionsMetaDialogSection(VodStoreFilterAvailability availabilityOptionProperty, String deviceName, boolean showHeader)
    {
        metaOptionGroup = new AvailabilityOptionGroup(availabilityOptionProperty, deviceName, showHeader);
    }

    /**
     * Accepts an already built AvailabilityOptionGroup, so the caller controls how the options are
     * wired.
     */
    public DynamicContentAvailabilityFilterOptionsMetaDialogSection(AvailabilityOptionGroup metaOptionGroup)
    {
        this.metaOptionGroup = metaOptionGroup;
    }

    @Override
    public MetaOptionGroup options()
    {
        return metaOptionGroup;
    }

    public static class AvailabilityOptionGroup extends MetaOptionGroupImpl
    {
        private final SCRATCHObservable<Integer> selectedIndex;
        private final SCRATCHObservable<List<MetaOption>> items;
        private final MetaLabel header;

        public AvailabilityOptionGroup(final VodStoreFilterAvailability vodStoreFilterAvailability, String deviceName, boolean showHeader)
        {
            // The insertion order defines the indexes that selectedIndex reports: PHONE_AND_TV is
            // index 0 and PHONE_ONLY is index 1.
            List<MetaOption> options = new ArrayList<>(2);
            options.add(new AvailabilityMetaOption(AssetAvailabilityOption.PHONE_AND_TV, CoreLocalizedStrings.FILTER_AVAILABILITY_SHOW_ALL.get(), vodStoreFilterAvailability));
            // The device name is formatted into the localized mask, so the label names the
            // caller's device.
            options.add(new AvailabilityMetaOption(AssetAvailabilityOption.PHONE_ONLY, CoreLocalizedStrings.FILTER_AVAILABILITY_DEVICE_ONLY_MASK.getFormatted(deviceName),
                                                   vodStoreFilterAvailability));

            // The fixed two-option list is composed with the value's isEditable() observable and
            // an empty-list fallback. Everything downstream, including selectedIndex and header
            // visibility, therefore sees either these two options or an empty list.
            items = SCRATCHObservables.just(options).compose(SCRATCHTransformers.onlyWhenWithFallback(vodStoreFilterAvailability.isEditable(), Collections.<MetaOption> emptyList()));

            // switchMap rebuilds the combined selection stream for every new item list and drops
            // the stream built for the previous list.
            selectedIndex = items.switchMap(new SelectedIndexMapper());

            // With showHeader false, visibility is a constant false. Otherwise it follows whether
            // the current item list has any options.
            SCRATCHObservable<Boolean> headerVisibleObserver = showHeader ? items.<Boolean> map(SCRATCHMappers.isNotEmpty()) : SCRATCHObservables.justFalse();
            header = new HeaderLabel(headerVisibleObserver, CoreLocalizedStrings.FILTER_AVAILABILITY_TITLE);
        }

        @Override
        public Style style()
        {
            return Style.RADIO;
        }

        @Override
        public MetaLabel header()
        {
            return header;
        }

        @Override
        public SCRATCHObservable<List<MetaOption>> items()
        {
            return items;
        }

        /**
         * Turns a list of options into an observable index. It combines the latest selected flag
         * of every option and scans for the first true flag.
         */
        private static class SelectedIndexMapper implements SCRATCHFunction<List<MetaOption>, SCRATCHObservable<Integer>>
        {
            @Override
            public SCRATCHObservable<Integer> apply(List<MetaOption> items)
            {
                List<SCRATCHObservable<Boolean>> selectedObservableList = new ArrayList<>();
                for (MetaOption item : items)
                {
                    selectedObservableList.add(item.selected());
                }
                return new SCRATCHStronglyTypedCombinedLatestObservableWorkaround<>(selectedObservableList).map(new SCRATCHFunction<List<Boolean>, Integer>()
                {
                    @Override
                    public Integer apply(List<Boolean> booleans)
                    {
                        // Worked example: flags [false, true] return 1, and [true, true] return 0
                        // because the scan stops at the first match.
                        for (int i = 0; i < booleans.size(); i++)
                        {
                            if (booleans.get(i))
                            {
                                return i;
                            }
                        }
                        // When no flag is true, index 0 is reported, so the first option is
                        // treated as selected.
                        return 0;
                    }
                });
            }
        }

        /**
         * Label whose visibility and text both come from the same visibility observable.
         */
        private static class HeaderLabel extends MetaLabelImpl
        {
            private final SCRATCHObservable<Boolean> isVisible;
            private final LocalizedString            title;

            public HeaderLabel(SCRATCHObservable<Boolean> isVisible, LocalizedString title)
            {
                this.isVisible = isVisible;
                this.title = title;
            }

            @Override
            public SCRATCHObservable<String> text()
            {
                // A new mapped observable is built on every call, so each call to text() gives a
                // separate chain over isVisible.
                return isVisible.map(new TextMapper(title));
            }

            @Override
            public SCRATCHObservable<Boolean> isVisible()
            {
                return isVisible;
            }

            private static class TextMapper implements SCRATCHFunction<Boolean, String>
            {
                private final LocalizedString title;

                public TextMapper(LocalizedString title)
                {
                    this.title = title;
                }

                @Override
                public String apply(Boolean isVisible)
                {
                    // A hidden header yields an empty string rather than the title. The title is
                    // resolved with get() each time visibility emits true.
                    return isVisible ? title.get() : "";
                }
            }
        }

        /**
         * Radio option tied to one AssetAvailabilityOption. Its title is fixed, and its selection
         * comes from the shared availability value.
         */
        private static class AvailabilityMetaOption extends MetaOptionImpl
        {
            private final SCRATCHObservable<Boolean> isSelected;

            AvailabilityMetaOption(AssetAvailabilityOption targetOption, String title, final VodStoreFilterAvailability vodStoreFilterAvailability)
            {
                setTitle(title);
                setExecuteCallback(new ExecuteCallback(vodStoreFilterAvailability, targetOption));

                // Example: when the value changes to PHONE_ONLY, the PHONE_ONLY option emits true
                // and the PHONE_AND_TV option emits false. The == comparison is enough because the
                // targets are enum constants.
                isSelected = vodStoreFilterAvailability.onValueChanged().map(new IsSelectedMapper(targetOption));
            }

            @Override
            public SCRATCHObservable<Boolean> selected()
            {
                return isSelected;
            }

            private static class IsSelectedMapper implements SCRATCHFunction<MutableEnum<AssetAvailabilityOption>, Boolean>
            {
                private final AssetAvailabilityOption targetOption;

                public IsSelectedMapper(AssetAvailabilityOption targetOption)
                {
                    this.targetOption = targetOption;
                }

                @Override
                public Boolean apply(MutableEnum<AssetAvailabilityOption> newValue)
                {
                    return newValue.getValue() == targetOption;
                }
            }

            /**
             * Callback that selects this option by writing its target into the shared value.
             */
            private static class ExecuteCallback implements Executable.Callback<MetaOption>
            {
                private final VodStoreFilterAvailability vodStoreFilterAvailability;
                private final AssetAvailabilityOption    targetOption;

                public ExecuteCallback(VodStoreFilterAvailability vodStoreFilterAvailability, AssetAvailabilityOption targetOption)
                {
                    this.vodStoreFilterAvailability = vodStoreFilterAvailability;
                    this.targetOption = targetOption;
                }

                @Override
                public void onExecute(MetaOption t)
                {
                    // The callback changes no option state directly. Any update to selected() can
                    // only arrive through onValueChanged, which isSelected maps.
                    vodStoreFilterAvailability.setValue(targetOption);
                }
            }
        }
    }
}
