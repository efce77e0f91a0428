/*
 * Connects MyPairingsStepDeletePairingStepFragment to its inflated layout. The constructor looks
 * up the two text views and the two buttons in source, writes the text views into the fragment's
 * fields and routes each button's clicks to the matching fragment handler. unbind undoes every
 * assignment and listener, and it may run only once per binding.
 */
package ca.evtara.fiberemote.mypairings;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ca.virginmobile.tv.android.R;

public class MyPairingsStepDeletePairingStepFragment_ViewBinding implements Unbinder {
    private MyPairingsStepDeletePairingStepFragment target;

    private View view7f0b0cef;

    private View view7f0b0cec;

    public MyPairingsStepDeletePairingStepFragment_ViewBinding(
        final MyPairingsStepDeletePairingStepFragment target,
        View source) {
        this.target = target;

        // findRequiredViewAsType fails with the quoted description in its message if the id is
        // missing or is not a TextView, so a layout change surfaces at bind time.
        target.stbName = Utils.findRequiredViewAsType(source, R.id.my_pairings_step_delete_stb_name, "field 'stbName'", TextView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.my_pairings_step_delete_title, "field 'title'", TextView.class);
        view7f0b0cef = Utils.findRequiredView(source, R.id.pairing_next_btn, "method 'onPairingNextClick'");
        // DebouncingOnClickListener keeps a burst of rapid taps from calling onPairingNextClick
        // more than once.
        view7f0b0cef.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPairingNextClick();
            }
        });

        view7f0b0cec = Utils.findRequiredView(source, R.id.pairing_cancel_btn, "method 'onPairingCloseButtonClicked'");
        view7f0b0cec.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPairingCloseButtonClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MyPairingsStepDeletePairingStepFragment target = this.target;
        // target is nulled right after this check, so a second unbind throws here instead of
        // clearing the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.stbName = null;
        target.title = null;

        view7f0b0cef.setOnClickListener(null);
        view7f0b0cef = null;
        view7f0b0cec.setOnClickListener(null);
        view7f0b0cec = null;
    }
}
