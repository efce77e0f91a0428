/*
 * Binds this fragment's four views by id into its fields after the base binding has bound the
 * inherited login views.
 */
package ca.evtara.fiberemote.parentalcontrol.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import ca.evtara.fiberemote.authentication.BaseAuthenticationDialogFragment_ViewBinding;
import ca.virginmobile.tv.android.R;

public class ParentalControlAuthenticationDialogFragment_ViewBinding extends BaseAuthenticationDialogFragment_ViewBinding {
  private ParentalControlAuthenticationDialogFragment target;

  @UiThread
  public ParentalControlAuthenticationDialogFragment_ViewBinding(
      ParentalControlAuthenticationDialogFragment target, View source) {
    // The base binding runs first, so inherited fields are set before these.
    super(target, source);

    this.target = target;

    // Each view is required: if the id is missing or the type does not match, the lookup throws,
    // and its message uses the quoted field description.
    target.negativeBtn = Utils.findRequiredViewAsType(source, R.id.authentication_negative_btn, "field 'negativeBtn'", Button.class);
    target.addressTextView = Utils.findRequiredViewAsType(source, R.id.authentication_intro_address_text, "field 'addressTextView'", TextView.class);
    target.authenticationTopLabel = Utils.findRequiredViewAsType(source, R.id.authentication_top_label, "field 'authenticationTopLabel'", TextView.class);
    target.authenticationIntroText = Utils.findRequiredViewAsType(source, R.id.authentication_intro_text, "field 'authenticationIntroText'", TextView.class);
  }
}
