/*
 * Shows the current descriptive alert from metaUserInterfaceServiceProxy as a title plus a message
 * that is rendered as markdown or shown as plain text. Empty optionals are filtered out, and one
 * shared alert stream feeds separate text-type, title and message streams. The title is bound
 * directly. The combined latest values of all three set the message and the container's content
 * description, then move accessibility focus to the container. Destroying the activity clears the
 * alert in the service.
 */
package ca.evtara.fiberemote.tv;

import android.content.Context;
import android.content.Intent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;

import butterknife.BindView;

import ca.evtara.fiberemote.core.Mappers;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.dynamic.ui.MetaDescriptiveAlert;
import ca.evtara.fiberemote.injection.component.ActivityTvComponent;
import ca.evtara.fiberemote.markdown.MarkdownRenderer;
import ca.evtara.fiberemote.util.AndroidContextKt;
import ca.evtara.fiberemote.view.meta.MetaViewBinder;
import ca.evtara.fiberemote.view.meta.MetaViewBinderTextViewKt;
import ca.virginmobile.tv.android.R;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue;

public class DescriptiveAlertActivity extends BaseTvActivity {

	@BindView(R.id.title)
	TextView titleView;

	@BindView(R.id.message)
	TextView messageView;

	@BindView(R.id.descriptive_alert_container)
	LinearLayout descriptiveAlertContainer;


	public static Intent newIntent(Context context) {
		return new Intent(context, DescriptiveAlertActivity.class);
	}

	@Override
	protected void setupComponent(@NonNull ActivityTvComponent component) {
		component.inject(this);
	}

	@Override
	protected void showContent(@NonNull SCRATCHSubscriptionManager subscriptionManager) {
        // share lets the three derived streams below come from one alert stream.
        SCRATCHObservable<MetaDescriptiveAlert> descriptiveAlertObservable = metaUserInterfaceServiceProxy.getDescriptiveAlert()
				.filter(SCRATCHOptional::isPresent)
                .map(Mappers.getOptional())
                .share();

		final SCRATCHObservable<MetaDescriptiveAlert.TextType> textTypeObservable = descriptiveAlertObservable
                .map(MetaDescriptiveAlert::getTextType);

		// switchMap follows only the latest alert's message, and the title below works the same
		// way.
		final SCRATCHObservable<String> messageObservable = descriptiveAlertObservable
                        .switchMap(MetaDescriptiveAlert::message);

        final SCRATCHObservable<String> titleObservable = descriptiveAlertObservable
                .switchMap(MetaDescriptiveAlert::title);

        MetaViewBinderTextViewKt.bindString(MetaViewBinder.INSTANCE, titleView, titleObservable, subscriptionManager);

		// Runs on the UI thread whenever any of the three values changes, once each stream has
		// emitted.
		SCRATCHObservableCombineLatest.builder()
				.append(textTypeObservable)
				.append(messageObservable)
				.append(titleObservable)
				.buildEx()
				.observeOn(UiThreadDispatchQueue.newInstance())
				.subscribe(subscriptionManager, entry -> {
					MetaDescriptiveAlert.TextType textType = entry.from(textTypeObservable);
					String message = entry.from(messageObservable);
					String title = entry.from(titleObservable);


					String accessibilityDescription;
					switch (textType) {
						case MARKDOWN: {
							// Markdown is rendered into messageView first, so the description
							// below reads the rendered text, not the markdown source.
							MarkdownRenderer markdownRenderer = MarkdownRenderer.newInstance(Validate.notNull(getBaseContext()));
							markdownRenderer.renderTo(message, messageView);
							accessibilityDescription = StringUtils.joinStringsWithCommaSeparator(title, messageView.getText().toString());
							break;
						}
						case PLAIN: {
							messageView.setText(message);
							accessibilityDescription = StringUtils.joinStringsWithCommaSeparator(title, message);
							break;
						}
						// Other text types leave messageView as it was and give the container an
						// empty description.
						default: {
							accessibilityDescription = "";
							break;
						}

					}

					// On Fire TV the container is also made focusable, including in touch mode.
					if (AndroidContextKt.isFireTv(descriptiveAlertContainer.getContext())) {
						descriptiveAlertContainer.setFocusable(true);
						descriptiveAlertContainer.setFocusableInTouchMode(true);
					}

					descriptiveAlertContainer.setContentDescription(accessibilityDescription);

					// Accessibility focus moves to the container 150 ms after the content and
					// description are set.
					descriptiveAlertContainer.postDelayed(
							() -> ViewCompat.performAccessibilityAction(descriptiveAlertContainer, AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null),
							150
					);
				});
	}

	@Override
	public void onDestroy() {
		// The alert is cleared in the service when the activity is destroyed, before the base
		// class teardown.
		metaUserInterfaceServiceProxy.clearDescriptiveAlert();
		super.onDestroy();

	}

	@Override
	protected int getContentLayout() {
		return R.layout.activity_descriptive_alert;
	}
}
