/*
 * Turns the current media output target into an analytics key string delivered as an observable.
 * For a device target the key follows the audio session port, so it can change while the target
 * stays the same. Chromecast and STB targets get one fixed key each.
 */
package ca.evtara.fiberemote.core.media.output;

import ca.evtara.fiberemote.core.media.transfomers.MapOutputTargetToObservable;
import ca.evtara.fiberemote.core.watchon.airplay.AudioSessionPort;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;
import ca.evtara.fiberemote.ticore.media.output.MediaOutputTargetForAnalytics;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

public class MediaOutputTargetForAnalyticsMapper extends MapOutputTargetToObservable<String> {
    /**
     * Port stream read only when the target is the device; the other two target kinds ignore it.
     */
    private final SCRATCHObservable<AudioSessionPort> audioSessionPort;

    public MediaOutputTargetForAnalyticsMapper(SCRATCHObservable<AudioSessionPort> audioSessionPort) {
        this.audioSessionPort = audioSessionPort;
    }

    @Override
    public SCRATCHObservable<String> observableForDevice(DeviceOutputTarget deviceOutputTarget) {
        return audioSessionPort.map(new SCRATCHFunction<AudioSessionPort, String>() {
            @Override
            public String apply(AudioSessionPort audioSessionPort) {
                // NONE means no external route and maps to the plain device key. AIR_PLAY and HDMI
                // each map to their own key. A port type outside these three falls through to the
                // throw below.
                switch (audioSessionPort.getType()) {
                    case NONE:
                        return MediaOutputTargetForAnalytics.DEVICE.getKey();
                    case AIR_PLAY:
                        return MediaOutputTargetForAnalytics.AIR_PLAY.getKey();
                    case HDMI:
                        return MediaOutputTargetForAnalytics.HDMI.getKey();
                }
                throw new UnexpectedEnumValueException(audioSessionPort.getType());
            }
        });
    }

    @Override
    public SCRATCHObservable<String> observableForChromecast(ChromeCastOutputTarget chromeCastOutputTarget) {
        // The passed target is not read; the stream holds one constant key.
        return SCRATCHObservables.just(MediaOutputTargetForAnalytics.CHROMECAST.getKey());
    }

    @Override
    public SCRATCHObservable<String> observableForStb(StbOutputTarget stbOutputTarget) {
        return SCRATCHObservables.just(MediaOutputTargetForAnalytics.STB.getKey());
    }
}
