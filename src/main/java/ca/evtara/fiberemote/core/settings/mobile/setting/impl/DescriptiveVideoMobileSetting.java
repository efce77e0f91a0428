/*
 * Presents the DESCRIPTIVE_VIDEO application setting as an on/off row in the mobile settings list.
 * The inner switch gets its state from ApplicationSettingsHelper as an observable and stores new
 * states through the same helper, so no value is held in this class. The image and the empty hint
 * are per-instance constants. Only updateOn changes the setting; toggle is refused.
 */
package ca.evtara.fiberemote.core.settings.mobile.setting.impl;

import ca.evtara.fiberemote.core.dynamic.ui.MetaImage;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.dynamic.ui.MetaSwitch;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaControlImpl;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaImageImpl;
import ca.evtara.fiberemote.core.dynamic.ui.impl.NoMetaLabel;
import ca.evtara.fiberemote.core.settings.ApplicationSettingsHelper;
import ca.evtara.fiberemote.core.settings.SettingsSection;
import ca.evtara.fiberemote.core.settings.impl.ApplicationSetting;
import ca.evtara.fiberemote.core.settings.mobile.setting.MobileSwitchSetting;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

public class DescriptiveVideoMobileSetting extends MobileSettingImpl implements MobileSwitchSetting {

    static DescriptiveVideoMobileSetting newInstance(final ApplicationSettingsHelper applicationSettingsHelper) {
        return new DescriptiveVideoMobileSetting(applicationSettingsHelper);
    }

    /**
     * Only the switch needs the helper, so the row does not keep its own reference.
     */
    DescriptiveVideoMobileSetting(final ApplicationSettingsHelper applicationSettingsHelper) {
        this.metaSwitch = new DescriptiveVideoMetaSwitch(applicationSettingsHelper);
    }

    private final MetaImage icon = MetaImageImpl.withImage(MetaImage.Image.MOBILE_SETTINGS_DESCRIPTIVE_VIDEO);
    private final MetaLabel hint = NoMetaLabel.sharedInstance();
    private final MetaSwitch metaSwitch;

    @Override
    public SettingsSection section() {
        return SettingsSection.DESCRIPTIVE_VIDEO;
    }

    @Override
    public MetaLabel detail() {
        return hint;
    }

    @Override
    public MetaImage icon() {
        return icon;
    }

    @Override
    public MetaSwitch metaSwitch() {
        return metaSwitch;
    }

    /**
     * Switch tied to ApplicationSetting.DESCRIPTIVE_VIDEO; both its reads and its writes use the
     * injected helper.
     */
    private static class DescriptiveVideoMetaSwitch extends MetaControlImpl implements MetaSwitch {

        DescriptiveVideoMetaSwitch(final ApplicationSettingsHelper accessibilityHelper) {
            this.accessibilityHelper = accessibilityHelper;
        }

        private final ApplicationSettingsHelper accessibilityHelper;

        @Override
        public SCRATCHObservable<String> text() {
            // No text accompanies the switch, so an empty string observable is supplied.
            return SCRATCHObservables.justEmptyString();
        }

        @Override
        public SCRATCHObservable<Boolean> on() {
            // Delegates each call to the helper; no state is remembered here.
            return accessibilityHelper.isApplicationSettingEnabledObservable(ApplicationSetting.DESCRIPTIVE_VIDEO);
        }

        @Override
        public void updateOn(boolean on) {
            // Writes the requested value directly instead of deriving it from the current one.
            accessibilityHelper.setApplicationSettingEnabled(ApplicationSetting.DESCRIPTIVE_VIDEO, on);
        }

        @Override
        public void toggle() {
            // Unconditionally throws UnsupportedOperationException, so callers must use
            // updateOn(boolean) to change this switch.
            throw new UnsupportedOperationException("Use updateOn(boolean on) instead.");
        }
    }
}
