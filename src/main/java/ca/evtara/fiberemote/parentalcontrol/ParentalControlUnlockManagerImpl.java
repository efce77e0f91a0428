/*
 * Opens the parental-control PIN and credentials dialogs as tagged DialogFragments and turns their
 * callbacks into the single unlock listener. The PIN dialog's forgot-PIN action opens the
 * credentials dialog with the same mode and listener. Each method looks for a fragment already
 * registered under its tag, builds and wires a new one only when none exists, and shows it unless
 * its dialog is already on screen.
 */
package ca.evtara.fiberemote.parentalcontrol;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import ca.evtara.fiberemote.parentalcontrol.fragment.ParentalControlAuthenticationDialogFragment;
import ca.evtara.fiberemote.parentalcontrol.fragment.ParentalControlPINDialogFragment;

public class ParentalControlUnlockManagerImpl implements ParentalControlUnlockManager {

    @Override
    public void showPINDialog(final FragmentActivity fragmentActivity, final ParentalControlPINStartupAction startupAction, final ParentalControlUnlockManagerEventListener listener) {
        // The interface method has no mode argument, so UNLOCK is used as the default.
        showPINDialog(fragmentActivity, startupAction, ParentalControlMode.UNLOCK, listener);
    }

    /**
     * The mode is not used by the PIN dialog itself; it is carried forward for the credentials
     * dialog that opens after forgot-PIN.
     */
    public void showPINDialog(final FragmentActivity fragmentActivity, final ParentalControlPINStartupAction startupAction, final ParentalControlMode unlockMode, final ParentalControlUnlockManagerEventListener listener) {
        final FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
        // Reusing a fragment found under this tag keeps a second call from stacking another PIN
        // dialog on top of the first.
        ParentalControlPINDialogFragment parentalControlPINDialogFragment = ((ParentalControlPINDialogFragment) fragmentManager.findFragmentByTag("parentalControlPINDialogTag"));
        // Only a newly built fragment gets a listener; a reused one keeps the listener it was
        // given when it was created, and the listener passed in now is not attached.
        if (parentalControlPINDialogFragment == null) {
            parentalControlPINDialogFragment = ParentalControlPINDialogFragment.newInstance(startupAction);
            parentalControlPINDialogFragment.setEventListener(new ParentalControlPINDialogFragment.PINEventListener() {
                @Override
                public void onPINConfirmed(final String pinCode) {
                    listener.onUnlockSuccess();
                }

                @Override
                public void onForgotPINClicked() {
                    // Switches to credential login, passing the same mode and listener, so a
                    // successful login reports onUnlockSuccess to the same caller as a confirmed
                    // PIN would.
                    showCredentialsDialog(fragmentActivity, unlockMode, listener);
                }

                @Override
                public void onDialogCancelled() {
                    listener.onUnlockCancel();
                }
            });
        }
        // getDialog() is null before the first show, so a new fragment is always shown; a found
        // fragment is shown again only when its dialog is not currently on screen.
        if (parentalControlPINDialogFragment.getDialog() == null || !parentalControlPINDialogFragment.getDialog().isShowing()) {
            parentalControlPINDialogFragment.show(fragmentManager, "parentalControlPINDialogTag");
        }
    }

    @Override
    public void showCredentialsDialog(final FragmentActivity fragmentActivity, final ParentalControlMode unlockMode, final ParentalControlUnlockManagerEventListener listener) {
        final FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
        // Same find-or-create pattern as the PIN dialog, under its own tag, so both dialogs can
        // exist at once.
        ParentalControlAuthenticationDialogFragment parentalControlAuthenticationDialogFragment = ((ParentalControlAuthenticationDialogFragment) fragmentManager.findFragmentByTag("parentalControlAuthenticationDialogTag"));
        if (parentalControlAuthenticationDialogFragment == null) {
            parentalControlAuthenticationDialogFragment = ParentalControlAuthenticationDialogFragment.newInstance(unlockMode);
            parentalControlAuthenticationDialogFragment.setEventListener(new ParentalControlAuthenticationDialogFragment.AuthenticationEventListener() {
                @Override
                public void onAuthenticationValidated() {
                    listener.onUnlockSuccess();
                }

                @Override
                public void onDialogCancelled() {
                    listener.onUnlockCancel();
                }
            });
        }
        // Skips show() when the dialog is already visible, so calling this twice in a row shows it
        // once.
        if (parentalControlAuthenticationDialogFragment.getDialog() == null || !parentalControlAuthenticationDialogFragment.getDialog().isShowing()) {
            parentalControlAuthenticationDialogFragment.show(fragmentManager, "parentalControlAuthenticationDialogTag");
        }
    }
}
