/*
 * Builds STB output target selectors from the watchable device service. The device list observable
 * passes through Transformers.stateDataSuccessValue(), which yields plain device lists. Each list
 * is then filtered to STB types and wrapped in selectors that share the same service, producing an
 * unmodifiable list per emission.
 */
package ca.evtara.fiberemote.core.media.output.remote.stb;

import ca.evtara.fiberemote.core.Transformers;
import ca.evtara.fiberemote.core.media.output.remote.RemoteOutputTargetSelector;
import ca.evtara.fiberemote.core.media.output.remote.RemoteOutputTargetSelectorProvider;
import ca.evtara.fiberemote.core.stb.WatchableDevice;
import ca.evtara.fiberemote.core.stb.WatchableDeviceService;
import ca.evtara.fiberemote.core.stb.WatchableDeviceType;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class StbRemoteOutputTargetSelectorProvider implements RemoteOutputTargetSelectorProvider {

    private final WatchableDeviceService watchableDeviceService;

    public StbRemoteOutputTargetSelectorProvider(WatchableDeviceService watchableDeviceService) {
        this.watchableDeviceService = watchableDeviceService;
    }

    @Override
    public SCRATCHObservable<Collection<RemoteOutputTargetSelector>> selectors() {
        // A new observable chain is built on every call to selectors().
        return watchableDeviceService.watchableDevices().compose(Transformers.<List<WatchableDevice>>stateDataSuccessValue())
                .map(new SCRATCHFunction<List<WatchableDevice>, Collection<RemoteOutputTargetSelector>>() {
                    @Override
                    public Collection<RemoteOutputTargetSelector> apply(List<WatchableDevice> watchableDevices) {
                        // The list is sized for the whole input, so non-STB devices leave spare
                        // capacity. For example, three devices with one STB give a one-element
                        // list.
                        List<RemoteOutputTargetSelector> remoteOutputTargetSelectors = new ArrayList<>(watchableDevices.size());
                        for (WatchableDevice watchableDevice : watchableDevices) {
                            // Any device whose type is not in WatchableDeviceType.stbs() is
                            // skipped.
                            if (WatchableDeviceType.stbs().contains(watchableDevice.getWatchableDeviceInfo().getType())) {
                                remoteOutputTargetSelectors.add(new StbRemoteOutputTargetSelector(watchableDevice, watchableDeviceService));
                            }
                        }

                        // The list is a read-only view, so consumers cannot change what was
                        // emitted. An empty input, or one with no STBs, yields an empty list.
                        return Collections.unmodifiableList(remoteOutputTargetSelectors);
                    }
                });
    }

}
