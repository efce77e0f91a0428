/*
 * Contract for opening a PIN dialog or a credentials dialog on a FragmentActivity and reporting
 * how it ends through a listener that gets a cancel or a success callback.
 */
package ca.evtara.fiberemote.parentalcontrol;

import androidx.fragment.app.FragmentActivity;

public interface ParentalControlUnlockManager {

    void showPINDialog(final FragmentActivity fragmentActivity, final ParentalControlPINStartupAction startupAction, ParentalControlUnlockManagerEventListener listener);

    void showCredentialsDialog(final FragmentActivity fragmentActivity, ParentalControlMode unlockMode, final ParentalControlUnlockManagerEventListener listener);

    /**
     * Both dialogs report through this same listener type.
     */
    interface ParentalControlUnlockManagerEventListener {
        void onUnlockCancel();

        void onUnlockSuccess();
    }

}
