/*
 * Runs OpenStbPageAction while the active watchable device is the handheld, then drives the
 * dialogs it opens by hand. Every service is a dynamic proxy built by stub. The proxies record
 * confirmations, presented dialogs and tuned assets in lists, and answer device queries from
 * activeDevice. The close action of DeviceDialog updates activeDevice, so the action's later
 * device query sees the result of the pick. Each test must call execute, pressPlayOnStb and pick
 * in that order, and each helper asserts that the step before it produced exactly one dialog.
 */
package ca.evtara.fiberemote.core.assetaction.vodasset;

import ca.evtara.fiberemote.Start;
import ca.evtara.fiberemote.core.assetaction.AssetAction;
import ca.evtara.fiberemote.core.assetaction.AssetActionContext;
import ca.evtara.fiberemote.core.dynamic.ui.MetaConfirmationDialogEx;
import ca.evtara.fiberemote.core.dynamic.ui.dialog.MetaDialog;
import ca.evtara.fiberemote.core.dynamic.ui.dialog.MetaDialogHeader;
import ca.evtara.fiberemote.core.dynamic.ui.dialog.MetaDialogSection;
import ca.evtara.fiberemote.core.dynamic.ui.dialog.MetaDialogFactory;
import ca.evtara.fiberemote.core.dynamic.ui.dialog.impl.MetaDialogBase;
import ca.evtara.fiberemote.core.dynamic.ui.service.MetaUserInterfaceService;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.stb.TuningService;
import ca.evtara.fiberemote.core.stb.WatchableDevice;
import ca.evtara.fiberemote.core.stb.WatchableDeviceService;
import ca.evtara.fiberemote.core.stb.WatchableDeviceType;
import ca.evtara.fiberemote.core.stb.impl.WatchableDeviceImpl;
import ca.evtara.fiberemote.core.stb.impl.WatchableDeviceInfoImpl;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;

import com.dralanor.scratch.core.event.SCRATCHCancelable;
import com.dralanor.scratch.core.event.SCRATCHObservableUtil;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHPromise;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** With no set-top box active, asking to open the page on one shows the device choice, and the box picked there is tuned. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.HostedApplication.class, shadows = {Start.MountedStorage.class, Start.ConfiguredUiMode.class}, qualifiers = "w411dp-h891dp-port")
public class OpenStbPageActionTest {
    // The handheld has an empty name, and activeDevice starts on it, so the action first sees no
    // set-top box.
    private final WatchableDevice handheld = new WatchableDeviceImpl(new WatchableDeviceInfoImpl("", WatchableDeviceType.HANDHELD, "HANDHELD_WATCHABLE_DEVICE_ID"), null, null);
    // The tuning test expects this RECEIVER-type device to pass the isStb check in
    // DeviceDialog.pick.
    private final WatchableDevice receiver = new WatchableDeviceImpl(new WatchableDeviceInfoImpl("Living room", WatchableDeviceType.RECEIVER, "stb-1"), null, null);
    // A mutable holder that the lambdas can read and replace; the devices stub returns its current
    // value on every call.
    private final AtomicReference<WatchableDevice> activeDevice = new AtomicReference<>(handheld);
    private final List<MetaConfirmationDialogEx> confirmations = new ArrayList<>();
    private final List<MetaDialog> presentedDialogs = new ArrayList<>();
    private final List<VodAsset> tunedAssets = new ArrayList<>();
    private final List<Boolean> results = new ArrayList<>();
    // The single dialog that the factory stub returns for every call, so pick can drive the same
    // instance that the action presented.
    private final DeviceDialog deviceDialog = new DeviceDialog();

    @Before
    public void startTheServices() {
        // The phone starts its services once an activity is created; the ask dialog reads the accessibility service.
        Robolectric.buildActivity(android.app.Activity.class).create();
        Start.awaitInitialization();
    }

    @Test
    public void theSetTopBoxPickedInTheDeviceDialogIsTuned() {
        // A stub with no answer returns null from every interface method; only the Object methods
        // behave.
        VodAsset vodAsset = stub(VodAsset.class, null);
        execute(vodAsset);
        pressPlayOnStb();
        pick(receiver);
        // Exactly one tune, of this same asset instance, and the action's promise resolved true.
        assertEquals(Collections.singletonList(vodAsset), tunedAssets);
        assertEquals(Collections.singletonList(true), results);
    }

    @Test
    public void closingTheDeviceDialogWithoutABoxTunesNothing() {
        execute(stub(VodAsset.class, null));
        pressPlayOnStb();
        // The handheld is not a box, so the close action leaves activeDevice unchanged and the
        // action still sees no box.
        pick(handheld);
        assertEquals(Collections.emptyList(), tunedAssets);
        // Nothing was tuned, and the action resolved false instead of never resolving.
        assertEquals(Collections.singletonList(false), results);
    }

    private void execute(VodAsset vodAsset) {
        // Only askConfirmation and presentMetaDialog are recorded, and their first argument is
        // captured; every call returns null.
        MetaUserInterfaceService userInterface = stub(MetaUserInterfaceService.class, (method, args) -> {
            if (method.equals("askConfirmation")) {
                confirmations.add((MetaConfirmationDialogEx) args[0]);
            } else if (method.equals("presentMetaDialog")) {
                presentedDialogs.add((MetaDialog) args[0]);
            }
            return null;
        });
        MetaDialogFactory dialogFactory = stub(MetaDialogFactory.class, (method, args) -> deviceDialog);
        // Every navigation call gets an observable of true.
        NavigationService navigation = stub(NavigationService.class, (method, args) -> SCRATCHObservables.justTrue());
        // Each tuning call records its first argument, which must be a VodAsset or the cast
        // throws, and resolves true.
        TuningService tuning = stub(TuningService.class, (method, args) -> {
            tunedAssets.add((VodAsset) args[0]);
            return SCRATCHPromise.resolved(true);
        });
        // Because the current value is read per call, a box picked later changes what the action
        // sees.
        WatchableDeviceService devices = stub(WatchableDeviceService.class, (method, args) -> activeDevice.get());
        // The constructor takes its arguments by position; only navigation, userInterface,
        // devices, tuning and dialogFactory are supplied, and the rest stay null.
        AssetActionContext context = new AssetActionContext(navigation, null, userInterface, null, null, null, null, null, null, null,
                devices, tuning, dialogFactory, null, null, null, null);
        // results collects the value the execute promise succeeds with; a promise that never
        // settles leaves the list empty.
        new OpenStbPageAction(vodAsset, AssetAction.Status.AVAILABLE, false, context).execute().onSuccess(results::add);
    }

    /** Presses the ask dialog's first button, run as its host runs it once the dialog is closed. */
    private void pressPlayOnStb() {
        // Exactly one confirmation must have been asked before its button can be pressed.
        assertEquals(1, confirmations.size());
        MetaConfirmationDialogEx confirmation = confirmations.get(0);
        // The subscription is made before the press so that the close event the button emits runs
        // at once, inside the execute call below.
        confirmation.shouldCloseEvent().subscribe((token, event) -> event.execute());
        // captureInnerValueOrNull reads the state synchronously; null would mean the dialog had no
        // state yet.
        MetaConfirmationDialogEx.State state = SCRATCHObservableUtil.captureInnerValueOrNull(confirmation.state());
        assertNotNull(state);
        state.getButtons().get(0).execute();
        // Running the close event is what presents the device dialog, and it must do so once.
        assertEquals(1, presentedDialogs.size());
    }

    /** Picks a device in the presented device dialog, which its host then closes: it runs the action the dialog closed with, then detaches it. */
    private void pick(WatchableDevice device) {
        MetaDialog presented = presentedDialogs.get(0);
        // The dialog is attached before the pick and detached afterwards, which mirrors the
        // lifetime a host gives it.
        SCRATCHCancelable attachment = presented.attach();
        // This subscription makes the close action passed to closeWithAction run synchronously
        // during deviceDialog.pick.
        presented.onClose().subscribe((token, action) -> action.execute());
        deviceDialog.pick(device);
        attachment.cancel();
    }

    // Object methods are answered inside the proxy, so stubs can be compared and stored in lists;
    // toString gives the interface's simple name. Any other method goes to answer, or returns null
    // when answer is null. A method with a primitive return type would throw NullPointerException
    // on that null.
    @SuppressWarnings("unchecked")
    private static <T> T stub(Class<T> type, Answer answer) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                // Each stub equals only itself.
                return method.getName().equals("equals") ? proxy == args[0]
                        : method.getName().equals("hashCode") ? (Object) System.identityHashCode(proxy) : type.getSimpleName();
            }
            return answer == null ? null : answer.answer(method.getName(), args);
        });
    }

    // Receives only the method name and the arguments, so overloads that share a name get the same
    // answer.
    private interface Answer {
        Object answer(String method, Object[] args);
    }

    /** The device selection dialog: picking a device closes it with an action that makes a box the active device. */
    private class DeviceDialog extends MetaDialogBase {
        /**
         * The action resolves true whatever was picked; only a box-type device replaces
         * activeDevice.
         */
        void pick(WatchableDevice device) {
            closeWithAction(() -> {
                if (device.getWatchableDeviceInfo().getType().isStb()) {
                    activeDevice.set(device);
                }
                return SCRATCHPromise.resolved(true);
            });
        }

        /**
         * The header, sections and footer are empty because the test only drives closing the
         * dialog, not its contents.
         */
        @Override
        public MetaDialogHeader header() {
            return null;
        }

        @Override
        public List<MetaDialogSection> sections() {
            return Collections.emptyList();
        }

        @Override
        public SCRATCHOptional<MetaDialogSection> footer() {
            return SCRATCHOptional.empty();
        }
    }
}
