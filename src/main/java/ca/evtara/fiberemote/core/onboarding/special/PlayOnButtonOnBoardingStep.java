/*
 * Wraps another onboarding step and passes its key, title, enabled check, equality and text form
 * through unchanged, replacing only the message. The message is rebuilt from the feature
 * configuration on every call, so it follows feature changes without recreating the step.
 */
package ca.evtara.fiberemote.core.onboarding.special;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.authentication.FeaturesConfiguration;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.onboarding.OnBoardingStep;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.locale.TiCoreLocalizedStrings;

import java.util.ArrayList;
import java.util.List;

public class PlayOnButtonOnBoardingStep implements OnBoardingStep {

    private final OnBoardingStep onBoardingStep;
    private final FeaturesConfiguration featuresConfiguration;

    public PlayOnButtonOnBoardingStep(OnBoardingStep onBoardingStep, FeaturesConfiguration featuresConfiguration) {
        this.onBoardingStep = onBoardingStep;
        this.featuresConfiguration = featuresConfiguration;
    }

    @Override
    public String getKey() {
        return onBoardingStep.getKey();
    }

    @Override
    public String getTitle() {
        return onBoardingStep.getTitle();
    }

    @Override
    public String getMessage() {
        // Receiver pairing takes precedence. When it is enabled, the casting features are never
        // checked.
        if (featuresConfiguration.isFeatureEnabled(Feature.CAN_PAIR_WITH_A_RECEIVER)) {
            return CoreLocalizedStrings.ONBOARDING_PLAY_ON_BUTTON_MESSAGE_STB.get();
        }
        // Labels are added Chromecast first, then AirPlay, which fixes the placeholder order for
        // the two-device mask.
        List<String> castDeviceLabels = new ArrayList<>();
        if (featuresConfiguration.isFeatureEnabled(Feature.CASTING_CHROMECAST)) {
            castDeviceLabels.add(TiCoreLocalizedStrings.CHROMECAST.get());
        }
        if (featuresConfiguration.isFeatureEnabled(Feature.CASTING_AIR_PLAY)) {
            castDeviceLabels.add(TiCoreLocalizedStrings.AIR_PLAY.get());
        }
        // Example: with only AirPlay enabled the list is [AirPlay label], so size 1 selects the
        // one-device mask. With neither cast feature enabled, size 0 falls back to the same
        // receiver message used above.
        switch (castDeviceLabels.size()) {
            case 2:
                return CoreLocalizedStrings.ONBOARDING_PLAY_ON_BUTTON_MESSAGE_TWO_MASK.getFormatted(castDeviceLabels.get(0), castDeviceLabels.get(1));
            case 1:
                return CoreLocalizedStrings.ONBOARDING_PLAY_ON_BUTTON_MESSAGE_ONE_MASK.getFormatted(castDeviceLabels.get(0));
            default:
                return CoreLocalizedStrings.ONBOARDING_PLAY_ON_BUTTON_MESSAGE_STB.get();
        }
    }

    @Override
    public boolean isEnabled(SessionConfiguration sessionConfiguration) {
        return onBoardingStep.isEnabled(sessionConfiguration);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        PlayOnButtonOnBoardingStep that = (PlayOnButtonOnBoardingStep) o;
        // Only the wrapped steps are compared, so two wrappers with different feature
        // configurations are equal. The getClass check means a wrapper never equals the bare step
        // it wraps.
        return onBoardingStep.equals(that.onBoardingStep);
    }

    @Override
    public int hashCode() {
        // Hashes the wrapped step alone, keeping the result consistent with equals.
        return onBoardingStep.hashCode();
    }

    @Override
    public String toString() {
        return onBoardingStep.toString();
    }
}
