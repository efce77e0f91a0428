/*
 * Contract for handling the picture-in-picture onboarding dialog. It is given separate actions for
 * enabling pip, skipping it, and the error or dismiss case.
 */
package ca.evtara.fiberemote.core.media.player;

import ca.evtara.fiberemote.core.dynamic.ui.MetaAction;

public interface PictureInPictureOnboarding {
    void handleDialog(
            MetaAction<Boolean> enablePipOnSuccessForOnboarding,
            MetaAction<Boolean> skipPipOnSuccess,
            MetaAction<Boolean> pipOnErrorOrDismiss
    );
}
