/*
 * Adds the alert's title, message and container views to the base activity binding. These three
 * are required lookups, so a missing id fails at bind time instead of leaving a null field. The
 * base constructor runs first and binds the shared activity views.
 */
package ca.evtara.fiberemote.tv;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.R;
import butterknife.internal.Utils;

public class DescriptiveAlertActivity_ViewBinding extends BaseTvActivity_ViewBinding {
	private DescriptiveAlertActivity target;

	public DescriptiveAlertActivity_ViewBinding(DescriptiveAlertActivity target, View source) {
		super(target, source);

		this.target = target;

		target.titleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleView'", TextView.class);
		target.messageView = Utils.findRequiredViewAsType(source, ca.virginmobile.tv.android.R.id.message, "field 'messageView'", TextView.class);
		target.descriptiveAlertContainer = Utils.findRequiredViewAsType(source, ca.virginmobile.tv.android.R.id.descriptive_alert_container, "field 'descriptiveAlertContainer'", LinearLayout.class);
	}
}
