/*
 * Builds the streaming quality entry of the TV settings list. It has a fixed localized title,
 * fixed images, and a subtitle that tracks the label of the quality currently emitted by the
 * supplied observable. Activation is left entirely to the caller's callback.
 */
package ca.evtara.fiberemote.core.settings.tv.impl.setting;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.playback.setting.StreamingQuality;
import ca.evtara.fiberemote.core.settings.tv.TvSetting;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;

public class TvSettingStreamingQuality extends TvSettingFromObservables {

    public TvSettingStreamingQuality(Executable.Callback<TvSetting> executeCallback, SCRATCHObservable<StreamingQuality> streamingQualityObservable) {
        super(
            TvSettingFromObservables.staticObservableForString(CoreLocalizedStrings.SETTINGS_STREAMING_QUALITY_DIALOG_TITLE.get()),
            getSubtitle(streamingQualityObservable),
            TvSettingFromObservables.staticObservableForImage(TvSetting.Image.STREAMING),
            TvSettingFromObservables.staticObservableForImage(TvSetting.Image.RIGHT_ARROW),
            null,
            executeCallback
        );
    }

    /**
     * Each emitted quality is turned into its label, so the subtitle changes whenever the
     * observable emits a new quality.
     */
    private static SCRATCHObservable<String> getSubtitle(SCRATCHObservable<StreamingQuality> streamingQualityObservable) {
        return streamingQualityObservable.map(new SCRATCHFunction<StreamingQuality, String>() {
            @Override
            public String apply(StreamingQuality streamingQuality) {
                return streamingQuality.getLabel();
            }
        });
    }

}
