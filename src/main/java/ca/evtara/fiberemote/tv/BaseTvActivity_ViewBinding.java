/*
 * Looks up the base TV activity's views inside a source view and assigns them to the activity's
 * fields, then sets those fields back to null on unbind. Five views use optional lookups and the
 * activity indicator uses a plain findViewById, so any of the six fields can stay null when the
 * layout lacks that id. The binding can be cleared only once.
 */
package ca.evtara.fiberemote.tv;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ca.evtara.fiberemote.tv.view.DialChannelView;
import ca.virginmobile.tv.android.R;

public class BaseTvActivity_ViewBinding implements Unbinder {
	/**
	 * Set to null by the first unbind; a null value here marks the binding as already cleared.
	 */
	private BaseTvActivity target;

	public BaseTvActivity_ViewBinding(BaseTvActivity target, View source) {
		this.target = target;

		target.viewAnimator = Utils.findOptionalViewAsType(source, R.id.view_animator, "field 'viewAnimator'", ViewAnimator.class);
		target.bootstrapRetryButton = Utils.findOptionalViewAsType(source, R.id.bootstrap_button, "field 'bootstrapRetryButton'", Button.class);
		// A raw findViewById with no type check, so the field gets whatever view carries this id,
		// or null.
		target.activityIndicator = source.findViewById(R.id.activityIndicator);
		target.loadingTextView = Utils.findOptionalViewAsType(source, butterknife.R.id.text, "field 'loadingTextView'", TextView.class);
		target.dialChannelOverlay = Utils.findOptionalViewAsType(source, R.id.dial_channel_overlay, "field 'dialChannelOverlay'", DialChannelView.class);
		target.systemToastFrameLayout = Utils.findOptionalViewAsType(source, R.id.system_toast, "field 'systemToastFrameLayout'", FrameLayout.class);
	}

	@Override
	public void unbind() {
		BaseTvActivity target = this.target;
		// A second unbind throws here instead of nulling the fields again.
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		// The reference is dropped before the fields are cleared, so any later call fails the
		// check above.
		this.target = null;

		// Nulling each field drops the activity's references to the views once they are unbound.
		target.viewAnimator = null;
		target.bootstrapRetryButton = null;
		target.activityIndicator = null;
		target.loadingTextView = null;
		target.dialChannelOverlay = null;
		target.systemToastFrameLayout = null;
	}
}
