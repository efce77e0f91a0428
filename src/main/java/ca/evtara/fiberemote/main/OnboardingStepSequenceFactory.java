/*
 * Builds an OnboardingStepSequence from an OnBoardingStep. It copies the step's title and message
 * and looks up a view id from the step's key in a fixed table.
 */
package ca.evtara.fiberemote.main;

import ca.evtara.fiberemote.core.onboarding.OnBoardingSectionStep;
import ca.evtara.fiberemote.core.onboarding.OnBoardingStep;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.virginmobile.tv.android.R;

import java.util.Map;

/**
 * This class provides conversion of [OnBoardingStep] to [OnboardingStepSequence] given the mapping of the view ids associated to these steps.
 */
public final class OnboardingStepSequenceFactory {

    /**
     * Fixed table from four onboarding step keys to the ids of the views those steps point to; any
     * other key has no entry.
     */
    private static final Map<String, Integer> VIEW_ID_FOR_KEY = TiCollectionsUtils.mapOf(
            OnBoardingSectionStep.HOME_FILTER_V2.getKey(), R.id.header_button_filter,
            OnBoardingSectionStep.PLAY_ON_BUTTON.getKey(), R.id.header_button_play_on,
            OnBoardingSectionStep.GUIDE_JUMP_TO_NOW.getKey(), R.id.epg_go_to_now,
            OnBoardingSectionStep.VOD_SHOWCARD_MY_LIST.getKey(), R.id.card_watchlist_button
    );

    public static OnboardingStepSequence from(OnBoardingStep step) {
        return new OnboardingStepSequence(getViewId(step), step.getTitle(), step.getMessage());
    }

    private static int getViewId(OnBoardingStep step) {
        Integer mappedViewId = VIEW_ID_FOR_KEY.get(step.getKey());
        // A key with no entry, such as any step outside the four in the table, yields 0 instead of
        // a null that would fail when unboxed to int.
        return mappedViewId != null ? mappedViewId : 0;
    }
}
