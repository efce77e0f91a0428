/*
 * Builds the streaming quality setting as a radio option group, driven by whether the device
 * supports the ultimate quality. The device flag is mapped twice, into the list of selectable
 * qualities and into the device's highest quality. The option group combines both and rebuilds its
 * options whenever either emits. All options in a group share one behavior subject seeded from the
 * stored maximum quality preference, so a selection updates every option's selected state and the
 * preference together. Choosing the device's highest quality stores AUTO, and AUTO is shown as
 * that highest option being selected.
 */
package ca.evtara.fiberemote.core.settings;

import ca.evtara.fiberemote.core.BaseControllerImpl;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.dynamic.ui.MetaOption;
import ca.evtara.fiberemote.core.dynamic.ui.MetaOptionGroup;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaOptionGroupImpl;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaOptionImpl;
import ca.evtara.fiberemote.core.playback.setting.StreamingQuality;
import ca.evtara.fiberemote.core.playback.setting.StreamingQualityHelper;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.ticore.movetoscratch.SCRATCHStronglyTypedCombinedLatestObservableWorkaround;

import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHObservables;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StreamingQualityControllerImpl extends BaseControllerImpl implements StreamingQualityController
{
    private final SCRATCHObservable<List<StreamingQuality>> streamingQualitiesForDeviceObservable;
    private final SCRATCHObservable<StreamingQuality> highestStreamingQualityForDeviceObservable;
    private final MetaOptionGroup streamingQualityOptionGroup;

    public StreamingQualityControllerImpl(ApplicationPreferences applicationPreferences, SCRATCHObservable<Boolean> deviceUltimateObservable)
    {
        // True keeps ULTIMATE in the list and false drops it, and AUTO is dropped in both cases.
        streamingQualitiesForDeviceObservable = deviceUltimateObservable.map(new StreamingQualitiesForDeviceMapper());
        highestStreamingQualityForDeviceObservable = deviceUltimateObservable.map(new SCRATCHFunction<Boolean, StreamingQuality>()
        {
            @Override
            public StreamingQuality apply(Boolean deviceUltimate)
            {
                // Example: a device flag of false gives BEST, so picking BEST later stores AUTO
                // instead.
                return deviceUltimate ? StreamingQuality.ULTIMATE : StreamingQuality.BEST;
            }
        });
        // Built last because the group combines both derived observables.
        streamingQualityOptionGroup = new StreamingQualityOptionGroup(applicationPreferences, streamingQualitiesForDeviceObservable, highestStreamingQualityForDeviceObservable);
    }

    @Override
    public String getTitle()
    {
        return CoreLocalizedStrings.SETTINGS_STREAMING_QUALITY_DIALOG_TITLE.get();
    }

    @Override
    public SCRATCHObservable<StreamingQuality> highestStreamingQualityForDevice()
    {
        return highestStreamingQualityForDeviceObservable;
    }

    @Override
    public MetaOptionGroup streamingQualityOptionGroup()
    {
        return streamingQualityOptionGroup;
    }

    /**
     * Radio group whose items are rebuilt from the latest quality list and highest quality, while
     * the shared subject keeps the current selection across rebuilds.
     */
    private static class StreamingQualityOptionGroup extends MetaOptionGroupImpl
    {
        private final SCRATCHObservable<List<MetaOption>> items;
        private final SCRATCHObservable<Integer> selectedIndex;

        StreamingQualityOptionGroup(
                ApplicationPreferences applicationPreferences,
                SCRATCHObservable<List<StreamingQuality>> streamingQualitiesObservable,
                SCRATCHObservable<StreamingQuality> highestStreamingQualityObservable)
        {
            items = getStreamingQualityOptions(applicationPreferences, streamingQualitiesObservable, highestStreamingQualityObservable);
            // switchMap drops the tracking of the previous item list each time a new list arrives,
            // so the index always refers to the latest options.
            selectedIndex = items.switchMap(new SelectedIndexMapper());
        }

        @Override
        public Style style()
        {
            return Style.RADIO;
        }

        private SCRATCHObservable<List<MetaOption>> getStreamingQualityOptions(
                final ApplicationPreferences applicationPreferences,
                SCRATCHObservable<List<StreamingQuality>> streamingQualitiesObservable,
                SCRATCHObservable<StreamingQuality> highestStreamingQualityObservable)
        {
            // Read only once, when the group is built; afterwards only the selection callbacks
            // below update the shared subject.
            StreamingQuality maxStreamingQuality = applicationPreferences.getChoice(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_MAX_STREAMING_QUALITY);

            // Created outside the mapping function, so it survives option rebuilds and newly built
            // options at once reflect the current selection.
            final SCRATCHBehaviorSubject<StreamingQuality> selectedStreamingQuality = SCRATCHObservables.behaviorSubject(maxStreamingQuality);

            final SCRATCHObservableCombinePair<List<StreamingQuality>, StreamingQuality> streamingQualitiesObservables = new SCRATCHObservableCombinePair<List<StreamingQuality>, StreamingQuality>(streamingQualitiesObservable, highestStreamingQualityObservable);
            // Every pair emission creates fresh option and callback objects; earlier options are
            // not reused.
            return streamingQualitiesObservables.map(new SCRATCHFunction<SCRATCHObservableCombinePair.PairValue<List<StreamingQuality>, StreamingQuality>, List<MetaOption>>()
            {
                @Override
                public List<MetaOption> apply(SCRATCHObservableCombinePair.PairValue<List<StreamingQuality>, StreamingQuality> element)
                {
                    List<StreamingQuality> list = element.first();
                    StreamingQuality highestStreamingQualityForDevice = element.second();

                    List<MetaOption> options = new ArrayList<MetaOption>(list.size());

                    for (StreamingQuality streamingQuality : list)
                    {
                        // Each callback captures its quality and the highest quality from this
                        // same emission, so the AUTO substitution matches the list being shown.
                        StreamingQualityOption streamingQualityOption = StreamingQualityOption.createFromEnumValue(
                                applicationPreferences,
                                streamingQuality,
                                highestStreamingQualityForDevice,
                                selectedStreamingQuality,
                                new StreamingQualitySelectedCallback(
                                        streamingQuality,
                                        highestStreamingQualityForDevice,
                                        applicationPreferences,
                                        selectedStreamingQuality));
                        options.add(streamingQualityOption);
                    }

                    // Unmodifiable so that consumers cannot change the published options.
                    return Collections.unmodifiableList(options);
                }
            });
        }

        @Override
        public SCRATCHObservable<List<MetaOption>> items()
        {
            return items;
        }


        /**
         * Will be invoked when a quality is selected.
         * Selecting the highest quality for the device stores "AUTO" instead.
         */
        private static class StreamingQualitySelectedCallback implements Executable.Callback<MetaOption>
        {

            /**
             * The streaming quality value displayed to the user.
             */
            private final StreamingQuality value;
            /**
             * Compared against the chosen value to decide whether to store AUTO.
             */
            private final StreamingQuality highestStreamingQualityForDevice;

            private final ApplicationPreferences applicationPreferences;
            private final SCRATCHBehaviorSubject<StreamingQuality> selectedStreamingQuality;

            public StreamingQualitySelectedCallback(StreamingQuality value, StreamingQuality highestStreamingQualityForDevice, ApplicationPreferences applicationPreferences, SCRATCHBehaviorSubject<StreamingQuality> selectedStreamingQuality)
            {
                this.value = value;
                this.highestStreamingQualityForDevice = highestStreamingQualityForDevice;
                this.applicationPreferences = applicationPreferences;
                this.selectedStreamingQuality = selectedStreamingQuality;
            }

            @Override
            public void onExecute(MetaOption metaOption)
            {
                StreamingQuality streamingQuality = this.value;
                // Example: on a device without ultimate, the highest is BEST, so choosing BEST
                // stores AUTO while choosing any other quality stores that quality.
                if (streamingQuality == highestStreamingQualityForDevice)
                {
                    streamingQuality = StreamingQuality.AUTO;
                }

                // Updates the shared subject first, so every option's selected state changes; a
                // repeated choice emits nothing, but the preference is still written.
                selectedStreamingQuality.notifyEventIfChanged(streamingQuality);
                applicationPreferences.putChoice(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_MAX_STREAMING_QUALITY, streamingQuality);
            }
        }


        /**
         * Turns an option list into the index of its selected option by combining the latest
         * selected flags of every option.
         */
        private static class SelectedIndexMapper implements SCRATCHFunction<List<MetaOption>, SCRATCHObservable<Integer>>
        {
            @Override
            public SCRATCHObservable<Integer> apply(List<MetaOption> metaOptions)
            {
                List<SCRATCHObservable<Boolean>> selectedObservables = new ArrayList<SCRATCHObservable<Boolean>>();
                for (MetaOption item : metaOptions)
                {
                    selectedObservables.add(item.selected());
                }
                // Emits again whenever any option's selected flag changes.
                return new SCRATCHStronglyTypedCombinedLatestObservableWorkaround<Boolean>(selectedObservables).map(new SCRATCHFunction<List<Boolean>, Integer>()
                {
                    @Override
                    public Integer apply(List<Boolean> booleans)
                    {
                        for (int index = 0; index < booleans.size(); index++)
                        {
                            if (booleans.get(index))
                            {
                                return index;
                            }
                        }
                        // Falls back to the first option when none is selected, for example when
                        // ULTIMATE is stored but the device list excludes it.
                        return 0;
                    }
                });
            }
        }
    }

    /**
     * Orders qualities by enum declaration and leaves AUTO out of the visible choices, since it is
     * only stored, never shown.
     */
    private static class StreamingQualitiesForDeviceMapper implements SCRATCHFunction<Boolean, List<StreamingQuality>>
    {
        @Override
        public List<StreamingQuality> apply(Boolean deviceUltimate)
        {
            List<StreamingQuality> streamingQualities = new ArrayList<StreamingQuality>();
            for (StreamingQuality quality : StreamingQuality.values())
            {
                // Example: a false flag skips AUTO and ULTIMATE; a true flag skips only AUTO.
                if (quality == StreamingQuality.AUTO || (!deviceUltimate && quality == StreamingQuality.ULTIMATE))
                {
                    continue;
                }
                streamingQualities.add(quality);
            }
            return streamingQualities;
        }
    }

    /**
     * Option whose selected state is derived from the group's shared subject instead of being set
     * directly.
     */
    private static final class StreamingQualityOption extends MetaOptionImpl
    {
        private final SCRATCHObservable<Boolean> isSelected;

        private StreamingQualityOption(String title, String subtitle, String accessibleDescription, SCRATCHObservable<Boolean> isSelected, Executable.Callback<MetaOption> executeCallback)
        {
            setTitle(title);
            setSubtitle(subtitle);
            setAccessibleDescription(accessibleDescription);
            setExecuteCallback(executeCallback);
            this.isSelected = isSelected;
        }

        public static StreamingQualityOption createFromEnumValue(final ApplicationPreferences applicationPreferences,
                                                                 final StreamingQuality streamingQuality,
                                                                 final StreamingQuality highestStreamingQualityValue,
                                                                 SCRATCHObservable<StreamingQuality> selectedStreamingQuality,
                                                                 Executable.Callback<MetaOption> callback)
        {
            String title = streamingQuality.getLabel();
            String subtitle = StreamingQualityHelper.getSubMessage(applicationPreferences, streamingQuality);
            String accessibleDescription = streamingQuality.getAccessibleDescription();

            // Each option maps the same shared subject, so exactly the matching option reports
            // true for a concrete quality.
            SCRATCHObservable<Boolean> isSelected = selectedStreamingQuality.map(new SCRATCHFunction<StreamingQuality, Boolean>()
            {
                @Override
                public Boolean apply(StreamingQuality streamingQualitySelected)
                {
                    // Stored AUTO marks the device's highest quality as selected, which is how
                    // choosing that option shows up after the callback stores AUTO.
                    if (streamingQualitySelected == StreamingQuality.AUTO)
                    {
                        return streamingQuality == highestStreamingQualityValue;
                    }

                    return streamingQualitySelected == streamingQuality;
                }
            });
            // The accessible text joins the quality's description and its subtitle with a comma
            // separator.
            return new StreamingQualityOption(title, subtitle, StringUtils.joinStringsWithCommaSeparator(accessibleDescription, subtitle), isSelected, callback);
        }

        @Override
        public SCRATCHObservable<Boolean> selected()
        {
            return isSelected;
        }
    }

}
