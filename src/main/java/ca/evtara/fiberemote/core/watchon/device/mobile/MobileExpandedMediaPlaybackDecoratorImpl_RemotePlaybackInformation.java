/*
 * Builds the remote-playback information shown when media plays somewhere other than the phone's
 * own screen. Visibility, status text and device name each follow the current output target
 * through a mapper that supplies one observable per kind of target: on-device, Chromecast or
 * set-top box. The accessible description then joins the status and device-name texts, so it
 * updates whenever either label changes. All four values are computed once in the constructor and
 * returned unchanged by the getters.
 */
package ca.evtara.fiberemote.core.watchon.device.mobile;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaLabelExImpl;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaViewImpl;
import ca.evtara.fiberemote.core.media.output.ChromeCastOutputTarget;
import ca.evtara.fiberemote.core.media.output.DeviceOutputTarget;
import ca.evtara.fiberemote.core.media.output.MediaOutputTarget;
import ca.evtara.fiberemote.core.media.output.StbOutputTarget;
import ca.evtara.fiberemote.core.media.transfomers.MapDeviceOutputTargetDestinationScreen;
import ca.evtara.fiberemote.core.media.transfomers.MapOutputTargetToObservable;
import ca.evtara.fiberemote.core.stb.WatchableDevice;
import ca.evtara.fiberemote.core.watchon.airplay.AudioSessionPort;
import ca.evtara.fiberemote.core.watchon.cast.CastState;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;

import java.util.Arrays;

public class MobileExpandedMediaPlaybackDecoratorImpl_RemotePlaybackInformation extends MetaViewImpl implements MobileExpandedMediaPlaybackDecorator.RemotePlaybackInformation
{

    private final SCRATCHObservable<Boolean> isVisibleObservable;
    private final MetaLabel status;
    private final MetaLabel deviceName;
    private final SCRATCHObservable<String> accessibleDescriptionObservable;

    public MobileExpandedMediaPlaybackDecoratorImpl_RemotePlaybackInformation(final SCRATCHObservable<MediaOutputTarget> mediaOutputTargetObservable, SCRATCHObservable<AudioSessionPort> audioSessionPortObservable)
    {
        super(null);
        isVisibleObservable = mediaOutputTargetObservable.compose(new IsVisibleMapper());
        // Status text depends only on the target and its state; the audio session port is not
        // needed here.
        status = MetaLabelExImpl.builder().text(mediaOutputTargetObservable.compose(new StatusTextMapper())).build();
        // Only the device-name mapper needs the audio session port, because an external screen on
        // the device is named after its audio route.
        deviceName = MetaLabelExImpl.builder().text(mediaOutputTargetObservable.compose(new DeviceNameMapper(audioSessionPortObservable))).build();
        // Must run after status and deviceName are assigned, since it reads their text
        // observables; moving it above them would dereference null fields.
        accessibleDescriptionObservable = new SCRATCHObservableCombinePair<String, String>(status.text(), deviceName.text()).map(new AccessibleDescriptionMapper());
    }

    @Override
    public SCRATCHObservable<String> accessibleDescription()
    {
        return accessibleDescriptionObservable;
    }

    @Override
    public MetaLabel deviceName()
    {
        return deviceName;
    }

    @Override
    public SCRATCHObservable<Boolean> isVisible()
    {
        return isVisibleObservable;
    }

    @Override
    public MetaLabel status()
    {
        return status;
    }

    /**
     * On-device targets are visible while external playback is active, Chromecast targets while
     * the cast state reports active, and STB targets once the active-STB state stops pending.
     */
    private static class IsVisibleMapper extends MapOutputTargetToObservable<Boolean>
    {
        @Override
        public SCRATCHObservable<Boolean> observableForDevice(DeviceOutputTarget mediaOutputTarget)
        {
            return mediaOutputTarget.isExternalPlaybackActive();
        }

        @Override
        public SCRATCHObservable<Boolean> observableForChromecast(ChromeCastOutputTarget mediaOutputTarget)
        {
            return mediaOutputTarget.state().map(new Mapper());
        }

        @Override
        public SCRATCHObservable<Boolean> observableForStb(StbOutputTarget mediaOutputTarget)
        {
            // Visibility follows whether the active-STB state is pending, not whether it holds a
            // device, so a settled state with no device still shows the view with empty texts.
            return mediaOutputTarget.activeStb().map(SCRATCHMappers.<SCRATCHStateData<WatchableDevice>>isNotPending());
        }

        private static class Mapper implements SCRATCHFunction<CastState, Boolean>
        {
            @Override
            public Boolean apply(CastState input)
            {
                return input.isActive();
            }
        }
    }

    /**
     * Chooses the name to display: the audio route for an external device screen, the receiver
     * name for Chromecast, and the active box's name for an STB.
     */
    private static class DeviceNameMapper extends MapOutputTargetToObservable<String>
    {
        private final SCRATCHObservable<AudioSessionPort> audioSessionPort;

        public DeviceNameMapper(SCRATCHObservable<AudioSessionPort> audioSessionPort)
        {
            this.audioSessionPort = audioSessionPort;
        }

        @Override
        public SCRATCHObservable<String> observableForDevice(DeviceOutputTarget mediaOutputTarget)
        {
            // switchMap is needed because the external branch returns another observable; when the
            // destination screen changes, names from the previous branch stop flowing.
            return mediaOutputTarget.destinationScreen().switchMap(new DeviceMapper());
        }

        @Override
        public SCRATCHObservable<String> observableForChromecast(ChromeCastOutputTarget mediaOutputTarget)
        {
            return mediaOutputTarget.receiverName();
        }

        @Override
        public SCRATCHObservable<String> observableForStb(StbOutputTarget mediaOutputTarget)
        {
            return mediaOutputTarget.activeStb().map(new StbMapper());
        }

        /**
         * Not static, because applyForExternal reads the enclosing mapper's audioSessionPort
         * field.
         */
        private class DeviceMapper extends MapDeviceOutputTargetDestinationScreen<SCRATCHObservable<String>>
        {
            @Override
            public SCRATCHObservable<String> applyForExternal()
            {
                return audioSessionPort.map(new ExternalMapper());
            }

            @Override
            public SCRATCHObservable<String> applyForIntegrated()
            {
                // Integrated screens, including picture-in-picture below, have no separate device,
                // so the name is empty.
                return SCRATCHObservables.justEmptyString();
            }

            @Override
            public SCRATCHObservable<String> applyForIntegratedPictureInPicture()
            {
                return SCRATCHObservables.justEmptyString();
            }
            private class ExternalMapper implements SCRATCHFunction<AudioSessionPort, String>
            {

                @Override
                public String apply(AudioSessionPort audioSessionPort)
                {
                    return audioSessionPort.getName();
                }
            }
        }

        private static class StbMapper implements SCRATCHFunction<SCRATCHStateData<WatchableDevice>, String>
        {
            @Override
            public String apply(SCRATCHStateData<WatchableDevice> stateData)
            {
                // With no device in the state data the name is empty. For example, a device whose
                // info names it "Den" yields "Den", and a state holding null data yields "".
                return stateData.getData() != null ? stateData.getData().getWatchableDeviceInfo().getName() : "";
            }
        }
    }

    /**
     * Produces the status prefix that sits before the device name, such as "connected to", or an
     * empty string when there is nothing remote to report.
     */
    private static class StatusTextMapper extends MapOutputTargetToObservable<String>
    {
        @Override
        public SCRATCHObservable<String> observableForDevice(DeviceOutputTarget mediaOutputTarget)
        {
            // Plain map is enough here because DeviceMapper returns strings, not observables.
            return mediaOutputTarget.destinationScreen().map(new DeviceMapper());
        }

        @Override
        public SCRATCHObservable<String> observableForChromecast(ChromeCastOutputTarget mediaOutputTarget)
        {
            return mediaOutputTarget.state().map(new ChromecastMapper());
        }

        @Override
        public SCRATCHObservable<String> observableForStb(StbOutputTarget mediaOutputTarget)
        {
            return mediaOutputTarget.activeStb().map(new StbMapper());
        }

        private static class DeviceMapper extends MapDeviceOutputTargetDestinationScreen<String>
        {
            @Override
            public String applyForIntegrated()
            {
                return "";
            }

            @Override
            public String applyForIntegratedPictureInPicture()
            {
                return "";
            }

            @Override
            public String applyForExternal()
            {
                return CoreLocalizedStrings.EXTERNAL_PLAYBACK_CONNECTED_TO.get();
            }
        }

        private static class ChromecastMapper implements SCRATCHFunction<CastState, String>
        {
            @Override
            public String apply(CastState castState)
            {
                // Connecting and reconnecting share one text, as do casting, loading and
                // connected. NOT_CASTING shows nothing, and any state not listed throws instead of
                // showing a wrong label.
                switch (castState)
                {
                    case CONNECTING:
                    case RECONNECTING:
                        return CoreLocalizedStrings.CAST_CONNECTING_TO.get();

                    case CASTING:
                    case LOADING:
                    case CONNECTED:
                        return CoreLocalizedStrings.CAST_CONNECTED_TO.get();

                    case READY_TO_CAST:
                        return CoreLocalizedStrings.CAST_READY_TO_CAST.get();

                    case NOT_CASTING:
                        return "";

                    default:
                        throw new UnexpectedEnumValueException(castState);
                }
            }
        }

        private static class StbMapper implements SCRATCHFunction<SCRATCHStateData<WatchableDevice>, String>
        {
            @Override
            public String apply(SCRATCHStateData<WatchableDevice> stateData)
            {
                // The STB status appears only once the state holds a device, matching StbMapper in
                // DeviceNameMapper, which also shows nothing when the data is null.
                return stateData.getData() != null ? CoreLocalizedStrings.STB_CONNECTED_TO.get() : "";
            }
        }
    }

    /**
     * Produces the spoken description from the current status and device-name texts, in that
     * order.
     */
    private static class AccessibleDescriptionMapper implements SCRATCHFunction<SCRATCHObservableCombinePair.PairValue<String, String>, String>
    {
        @Override
        public String apply(SCRATCHObservableCombinePair.PairValue<String, String> input)
        {
            // The two texts are joined with a single space: a status "X" and a name "Y" give "X
            // Y".
            return StringUtils.joinStrings(Arrays.asList(input.first(), input.second()), " ");
        }
    }
}
