/*
 * Describes the video quality entry of the mobile settings list, whose detail label shows the
 * current streaming quality. The inner DetailLabel maps each StreamingQuality emitted by the given
 * observable to its getLabel() text, so the label follows the quality as it changes. The
 * navigation service is passed to the MobileDetailActionSetting superclass. The class itself is
 * package-private, while its factory method is public.
 */
package ca.evtara.fiberemote.core.settings.mobile.setting.impl;

import ca.evtara.fiberemote.core.dynamic.ui.MetaImage;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaImageImpl;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaLabelImpl;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.playback.setting.StreamingQuality;
import ca.evtara.fiberemote.core.settings.SettingsSection;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;

class VideoQualityMobileSetting extends MobileDetailActionSetting {
    private static class DetailLabel extends MetaLabelImpl {
        private static class Mapper implements SCRATCHFunction<StreamingQuality, String> {

            @Override
            public String apply(StreamingQuality input) {
                // Every emitted quality must be non-null, because getLabel() is called on it
                // without a check.
                return input.getLabel();
            }

        }
        private final SCRATCHObservable<StreamingQuality> currentStreamingQuality;

        DetailLabel(SCRATCHObservable<StreamingQuality> currentStreamingQuality) {
            this.currentStreamingQuality = currentStreamingQuality;
        }

        @Override
        public SCRATCHObservable<String> text()
        {
            // Each call of text() creates a new Mapper and a new mapped observable over the same
            // source.
            return currentStreamingQuality.map(new Mapper());
        }
    }

    private final MetaImage icon = MetaImageImpl.withImage(MetaImage.Image.MOBILE_SETTINGS_VIDEO_QUALITY);
    private final MetaLabel hint;

    public static VideoQualityMobileSetting newInstance(NavigationService navigationService, SCRATCHObservable<StreamingQuality> currentStreamingQuality) {
        return new VideoQualityMobileSetting(navigationService, currentStreamingQuality);
    }

    VideoQualityMobileSetting(NavigationService navigationService, SCRATCHObservable<StreamingQuality> currentStreamingQuality) {
        super(navigationService);
        // The label is created once per setting and wraps the caller's observable; detail()
        // returns this same label every time.
        hint = new DetailLabel(currentStreamingQuality);
    }

    @Override
    public SettingsSection section() {
        return SettingsSection.VIDEO_QUALITY;
    }

    @Override
    public MetaLabel detail() {
        return this.hint;
    }

    @Override
    public MetaImage icon() {
        return this.icon;
    }
}
