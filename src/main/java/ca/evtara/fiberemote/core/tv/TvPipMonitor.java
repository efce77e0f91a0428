/*
 * Shows a toast while the media player is in picture-in-picture mode, and stops after a count kept
 * in preferences. The constructor combines the mode, toast and enabled observables into one
 * triple. Once the daemon starts, each triple goes to ToastWhenInPip. That consumer checks the
 * enabled flag, then the PIP mode, then compares the stored seen count with the desired count. If
 * the seen count is lower, it writes the incremented count and shows the toast.
 */
package ca.evtara.fiberemote.core.tv;

import ca.evtara.fiberemote.core.media.player.MediaPlayer;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.toast.Toast;
import ca.evtara.fiberemote.core.toast.Toaster;
import ca.evtara.fiberemote.ticore.util.Daemon;

import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineTriple;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public class TvPipMonitor extends Daemon
{

    /**
     * Reads the triple positionally: first is the mode, second is the toast to show, third is the
     * enabled flag.
     */
    private static class ToastWhenInPip implements SCRATCHConsumer<SCRATCHObservableCombineTriple.TripleValue<MediaPlayer.Mode, Toast, Boolean>>
    {
        private final ApplicationPreferences applicationPreferences;
        private final Toaster toaster;

        private ToastWhenInPip(ApplicationPreferences applicationPreferences, Toaster toaster)
        {
            this.applicationPreferences = applicationPreferences;
            this.toaster = toaster;
        }

        @Override
        public void accept(SCRATCHObservableCombineTriple.TripleValue<MediaPlayer.Mode, Toast, Boolean> value)
        {

            // The disabled case returns before any preference is read or written, so the seen
            // count only advances while enabled.
            if (!value.third()) {
                return;
            }

            if (value.first() == MediaPlayer.Mode.PIP)
            {
                int toastSeenCount = applicationPreferences.getInt(FonseApplicationPreferenceKeys.PIP_TOAST_SEEN_COUNT);
                final int desideredToastSeenCount = applicationPreferences.getInt(FonseApplicationPreferenceKeys.PIP_TOAST_DESIRED_SHOW_COUNT);
                // With seen 2 and desired 3, the count becomes 3 and the toast shows. The next PIP
                // emission compares 3 < 3 and shows nothing.
                if (toastSeenCount < desideredToastSeenCount)
                {
                    // The count is saved before the toast is made, so it advances even if showing
                    // the toast fails.
                    applicationPreferences.putInt(FonseApplicationPreferenceKeys.PIP_TOAST_SEEN_COUNT, ++toastSeenCount);
                    toaster.make(value.second());
                }
            }
        }
    }

    private final SCRATCHObservableCombineTriple<MediaPlayer.Mode, Toast, Boolean> mediaPlayerModeWithMessage;
    private final ToastWhenInPip toastWhenInPip;

    public TvPipMonitor(SCRATCHObservable<Boolean> enabledObservable, SCRATCHObservable<Toast> toastObservable, SCRATCHObservable<MediaPlayer.Mode> modeObservable,
                        ApplicationPreferences applicationPreferences, Toaster toaster)
    {
        // The argument order must match the positions read in accept: mode first, toast second,
        // enabled third.
        this.mediaPlayerModeWithMessage = new SCRATCHObservableCombineTriple<>(modeObservable, toastObservable, enabledObservable);
        this.toastWhenInPip = new ToastWhenInPip(applicationPreferences, toaster);
    }

    @Override
    protected void doStart(SCRATCHSubscriptionManager subscriptionManager)
    {
        // The subscription is owned by the manager the daemon passes in, so stopping the daemon
        // releases it.
        mediaPlayerModeWithMessage.subscribe(subscriptionManager, toastWhenInPip);
    }
}
