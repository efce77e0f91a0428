/*
 * Timeshift card button whose texts depend on whether a playable bookmark exists for the action's
 * playable. The use case's observable is mapped to a presence flag and then to a StateBundle
 * handed to ButtonWithStateBundle, so the button takes a new state each time the bookmark lookup
 * emits.
 */
package ca.evtara.fiberemote.core.card.buttons;

import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.assetaction.TimeshiftAction;
import ca.evtara.fiberemote.core.assetaction.buttons.ButtonWithStateBundle;
import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.clean.usecases.playback.GetPlayableBookmarkUseCase;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;

public class EpgScheduleItemTimeshiftButton extends ButtonWithStateBundle
{

    public EpgScheduleItemTimeshiftButton(GetPlayableBookmarkUseCase gpbuc, final TimeshiftAction action)
    {
        // The bundle observable is built by a static method because nothing of the instance can be
        // used before super runs.
        super(createBundleObservable(gpbuc, action));
    }

    private static SCRATCHObservable<ButtonWithStateBundle.StateBundle> createBundleObservable(
            GetPlayableBookmarkUseCase gpbuc, final TimeshiftAction action)
    {
        // Example: a bookmark present maps to true and yields the resume texts; none maps to false
        // and yields the restart texts.
        return gpbuc //
                .invoke(action.playable()) //
                .map(SCRATCHMappers.isPresent()) //
                .map(new AsStateBundle(action));
    }

    private static class AsStateBundle implements SCRATCHFunction<Boolean, ButtonWithStateBundle.StateBundle>
    {

        private final TimeshiftAction timeshiftAction;

        public AsStateBundle(TimeshiftAction timeshiftAction)
        {
            this.timeshiftAction = timeshiftAction;
        }

        @Override
        public ButtonWithStateBundle.StateBundle apply(Boolean resume)
        {
            ButtonWithStateBundle.StateBundle bundle = new ButtonWithStateBundle.StateBundle();

            // canExecute is read each time a bundle is built, so visibility only updates when the
            // bookmark observable emits.
            bundle.setVisible(timeshiftAction.canExecute());
            bundle.setAutomationId(AutomationId.CARD_BUTTON_TIMESHIFT);

            // Only the texts differ between resume and restart; image, automation id and primary
            // action are the same in both cases.
            if (resume)
            {
                bundle.setLabel(CoreLocalizedStrings.CARD_BUTTON_TIMESHIFT_RESUME_LABEL_SHORT.get());
                bundle.setActionLabel(CoreLocalizedStrings.CARD_BUTTON_TIMESHIFT_RESUME_LABEL_FULL.get());
                bundle.setAccessibleDescription(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_CARD_BUTTON_TIMESHIFT_RESUME.get());
            }
            else
            {
                bundle.setLabel(CoreLocalizedStrings.CARD_BUTTON_TIMESHIFT_RESTART_LABEL_SHORT.get());
                bundle.setActionLabel(CoreLocalizedStrings.CARD_BUTTON_TIMESHIFT_RESTART_LABEL_FULL.get());
                bundle.setAccessibleDescription(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_CARD_BUTTON_TIMESHIFT_RESTART.get());
            }
            bundle.setImage(MetaButtonEx.Image.RESTART);

            // The same TimeshiftAction runs when pressed, whether the label says resume or
            // restart.
            bundle.setPrimaryAction(timeshiftAction);

            return bundle;
        }

    }

}
