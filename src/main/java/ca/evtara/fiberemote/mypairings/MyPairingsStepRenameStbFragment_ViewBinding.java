/*
 * Binds the two views that MyPairingsStepRenameStbFragment declares, after the parent binding
 * class has bound the fields it handles. unbind checks and clears its own target, nulls both
 * fields, then hands over to the parent's unbind.
 */
package ca.evtara.fiberemote.mypairings;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.internal.Utils;

import ca.evtara.fiberemote.pairing.step.StbNamePairingStepFragment_ViewBinding;
import ca.virginmobile.tv.android.R;

public class MyPairingsStepRenameStbFragment_ViewBinding extends StbNamePairingStepFragment_ViewBinding {
  private MyPairingsStepRenameStbFragment target;

  public MyPairingsStepRenameStbFragment_ViewBinding(MyPairingsStepRenameStbFragment target,
      View source) {
    // super binds the parent's views first, so both sets of fields are filled once this
    // constructor returns.
    super(target, source);

    this.target = target;

    target.pairingNextBtn = Utils.findRequiredViewAsType(source, R.id.pairing_next_btn, "field 'pairingNextBtn'", Button.class);
    target.deleteStbNameTextView = Utils.findRequiredViewAsType(source, R.id.my_pairings_step_delete_stb_name, "field 'deleteStbNameTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    MyPairingsStepRenameStbFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pairingNextBtn = null;
    target.deleteStbNameTextView = null;

    super.unbind();
  }
}
