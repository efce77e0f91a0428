/*
 * Builds a radio-style option group that lists watchable devices in a dialog. The device list
 * state and the unregistered device info are combined into pairs. Each pair is mapped to a full
 * option list by WatchableDevicesToMetaOptionsMapper, which also gets the onTargetSelected subject
 * and the qualified device type name. The resulting stream is shared among subscribers. While the
 * device list state is anything but a success, the group holds no options.
 */
package ca.evtara.fiberemote.core.dynamic.ui.dialog.impl.watchabledevice.section;

import ca.evtara.fiberemote.core.dynamic.ui.MetaOption;
import ca.evtara.fiberemote.core.dynamic.ui.MetaOptionGroup;
import ca.evtara.fiberemote.core.dynamic.ui.dialog.impl.MetaDialogSectionBase;
import ca.evtara.fiberemote.core.dynamic.ui.dialog.impl.watchabledevice.mapper.WatchableDevicesToMetaOptionsMapper;
import ca.evtara.fiberemote.core.dynamic.ui.dialog.sections.OptionsMetaDialogSection;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaOptionGroupImpl;
import ca.evtara.fiberemote.core.stb.WatchableDevice;
import ca.evtara.fiberemote.core.stb.WatchableDeviceInfo;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.Collections;
import java.util.List;

public class WatchableDevicesChoiceMetaDialogSection extends MetaDialogSectionBase implements OptionsMetaDialogSection
{

    /**
     * Created once in the constructor, so options() returns the same group every time.
     */
    private final MetaOptionGroup options;

    public WatchableDevicesChoiceMetaDialogSection(SCRATCHObservable<SCRATCHStateData<List<WatchableDevice>>> watchableDevices,
                                                   SCRATCHObservable<WatchableDeviceInfo> unregisteredDeviceInfo,
                                                   String qualifiedDeviceTypeName,
                                                   SCRATCHBehaviorSubject<WatchableDevice> onTargetSelected)
    {
        options = new WatchableDeviceOptionGroup(watchableDevices,
                unregisteredDeviceInfo,
                qualifiedDeviceTypeName,
                onTargetSelected
        );
    }

    @Override
    public MetaOptionGroup options()
    {
        return options;
    }

    private static class WatchableDeviceOptionGroup extends MetaOptionGroupImpl
    {
        private final SCRATCHObservable<List<MetaOption>> watchableDeviceOptions;

        WatchableDeviceOptionGroup(SCRATCHObservable<SCRATCHStateData<List<WatchableDevice>>> watchableDevices,
                                   SCRATCHObservable<WatchableDeviceInfo> unregisteredDeviceInfo,
                                   String qualifiedDeviceTypeName,
                                   SCRATCHBehaviorSubject<WatchableDevice> onTargetSelected)
        {

            // Every combined pair is turned into a complete new option list rather than patched.
            // share() makes all subscribers of items() use one mapped stream instead of each
            // running the combine and mapping separately.
            watchableDeviceOptions = new SCRATCHObservableCombinePair<>(watchableDevices, unregisteredDeviceInfo)
                    .map(new WatchableDeviceOptionsMapper(qualifiedDeviceTypeName, onTargetSelected))
                    .share();
        }

        @Override
        public Style style()
        {
            // RADIO marks the options as a single-choice set.
            return Style.RADIO;
        }

        @Override
        public SCRATCHObservable<List<MetaOption>> items()
        {
            return watchableDeviceOptions;
        }

        private static class WatchableDeviceOptionsMapper implements SCRATCHFunction<SCRATCHObservableCombinePair.PairValue<SCRATCHStateData<List<WatchableDevice>>, WatchableDeviceInfo>, List<MetaOption>>
        {
            private final String qualifiedDeviceTypeName;
            private final SCRATCHBehaviorSubject<WatchableDevice> onTargetSelected;

            WatchableDeviceOptionsMapper(String qualifiedDeviceTypeName,
                                         SCRATCHBehaviorSubject<WatchableDevice> onTargetSelected)
            {
                this.qualifiedDeviceTypeName = qualifiedDeviceTypeName;
                this.onTargetSelected = onTargetSelected;
            }

            @Override
            public List<MetaOption> apply(SCRATCHObservableCombinePair.PairValue<SCRATCHStateData<List<WatchableDevice>>, WatchableDeviceInfo> pairValue)
            {
                // The first value of the pair is the device list state; the second is the
                // unregistered device info handed to the mapper.
                SCRATCHStateData<List<WatchableDevice>> stateData = pairValue.first();

                // Only a success state is expected to carry a device list; any other state takes
                // the else branch.
                if (stateData.isSuccess())
                {
                    // Validate.notNull checks the success data before it reaches the mapper.
                    // onTargetSelected is passed through so the mapped options can report the
                    // chosen device on it.
                    return WatchableDevicesToMetaOptionsMapper.map(
                            Validate.notNull(stateData.getData()),
                            pairValue.second(),
                            onTargetSelected,
                            qualifiedDeviceTypeName
                    );

                }
                else
                {
                    // An empty list replaces any earlier options, so a non-success state clears
                    // the radio choices instead of leaving the last successful list on screen.
                    return Collections.emptyList();
                }
            }
        }

    }
}
