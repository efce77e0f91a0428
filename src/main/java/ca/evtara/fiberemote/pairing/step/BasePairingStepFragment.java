/*
 * Common base for pairing step pages that passes the pairing data to each page through fragment
 * arguments and tracks whether the page's text field has focus. getBundle flattens a
 * PairingViewData into six string arguments and onCreate rebuilds it from them, so the keys in
 * both places must match. Subclasses supply the layout and attach onFocusChangedListener to their
 * field.
 */
package ca.evtara.fiberemote.pairing.step;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ca.evtara.fiberemote.app.pairing.PairingViewData;
import ca.evtara.fiberemote.internal.BaseSupportV4Fragment;

import com.dralanor.coffeeshop.crema.view.ViewHelper;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public abstract class BasePairingStepFragment extends BaseSupportV4Fragment
{
    protected PairingViewData pairingViewData;
    protected View.OnFocusChangeListener onFocusChangedListener;
    /**
     * True while a field using onFocusChangedListener has focus, and reset by hideKeyboard.
     * Subclasses read it on resume to restore focus.
     */
    protected Boolean isKeyboardActive = false;

    /**
     * Calls each getter, so a null pairingViewData throws a NullPointerException.
     */
    public static Bundle getBundle(final PairingViewData pairingViewData)
    {
        final Bundle bundle = new Bundle();
        bundle.putString("viewData_deviceId", pairingViewData.getDeviceId());
        bundle.putString("viewData_stbOriginalName", pairingViewData.getStbOriginalName());
        bundle.putString("viewData_stbName", pairingViewData.getStbName());
        bundle.putString("viewData_deviceName", pairingViewData.getDeviceName());
        bundle.putString("viewData_code", pairingViewData.getCode());
        bundle.putString("viewData_tvAccountId", pairingViewData.getTvAccountId());
        return bundle;
    }

    /**
     * Implemented by pages that the pager adapter in PairingFragment updates in place with the
     * error and coupling state.
     */
    public interface UpdatableStatePairingStep
    {
        void changeState(final Boolean isPairingInError);
        void changeCoupling(final boolean isTightlyCoupled);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState, @NonNull SCRATCHSubscriptionManager subscriptionManager)
    {
        super.onCreate(savedInstanceState, subscriptionManager);
        // The lambda stores each focus change, so the flag follows whichever field it is attached
        // to.
        onFocusChangedListener = (v, hasFocus) -> isKeyboardActive = hasFocus;

        // The pairing data is rebuilt only when argExists reports the deviceId key; otherwise
        // pairingViewData stays null here.
        if ( argExists( getArguments(), "viewData_deviceId" ) )
        {
            final Bundle bundle = Validate.notNull(getArguments());
            this.pairingViewData = new PairingViewData(bundle.getString( "viewData_deviceId"),
                    bundle.getString( "viewData_stbOriginalName"),
                    bundle.getString( "viewData_stbName"),
                    bundle.getString( "viewData_deviceName"),
                    bundle.getString( "viewData_code"),
                    bundle.getString( "viewData_tvAccountId"));
        }
    }

    protected abstract int getLayoutResource();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(this.getLayoutResource(), container, false);
    }

    protected void hideKeyboard(View view) {
        ViewHelper.closeSoftInput(view);
        // Cleared along with the keyboard so the next resume does not request focus again.
        isKeyboardActive = false;
    }
}
