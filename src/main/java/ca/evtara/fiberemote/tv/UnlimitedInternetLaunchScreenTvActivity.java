/*
 * Shows a launch screen whose title, description and close button texts come from an injected
 * controller, bound to the views for as long as the given subscription manager lives. While the
 * screen is resumed the inactivity service is switched off and then switched back on through the
 * same manager. On devices other than Fire TV it also combines the three texts into one content
 * description on the close button, so it can be read aloud as a single phrase.
 */
package ca.evtara.fiberemote.tv;

import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import javax.inject.Inject;

import butterknife.BindView;

import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.inactivity.InactivityService;
import ca.evtara.fiberemote.core.tv.launchscreen.TvUnlimitedInternetLaunchScreenController;
import ca.evtara.fiberemote.injection.component.ActivityTvComponent;
import ca.evtara.fiberemote.util.AndroidContextKt;
import ca.evtara.fiberemote.view.meta.MetaViewBinder;
import ca.evtara.fiberemote.view.meta.MetaViewBinderButtonKt;
import ca.evtara.fiberemote.view.meta.MetaViewBinderTextViewKt;
import ca.virginmobile.tv.android.R;

import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue;

/**
 * Relies on its base activity to call setupComponent, getContentLayout, onInitializedResume and
 * showContent; the view fields come from the matching view binding.
 */
public class UnlimitedInternetLaunchScreenTvActivity extends BaseTvActivity {

    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.description)
    TextView description;
    @BindView(R.id.header_button_close)
    Button closeButton;

    @Inject
    TvUnlimitedInternetLaunchScreenController tvUnlimitedInternetLaunchScreenController;

    @Inject
    InactivityService inactivityService;

    /**
     * Builds an explicit intent for this screen with no extras, since the screen reads all its
     * content from the controller.
     */
    public static Intent newIntent(Context context) {
        return new Intent(context, UnlimitedInternetLaunchScreenTvActivity.class);
    }

    @Override
    protected void setupComponent(@NonNull ActivityTvComponent activityTvComponent) {
        // Fills the controller and inactivity service fields that the resume and content callbacks
        // below use.
        activityTvComponent.inject(this);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_unlimited_internet_launch_screen;
    }

    @Override
    protected void onInitializedResume(@NonNull SCRATCHSubscriptionManager subscriptionManager) {
        super.onInitializedResume(subscriptionManager);
        // Inactivity handling is paused while this screen is resumed; the activation added to the
        // manager turns it back on when that manager ends this resume's subscriptions.
        inactivityService.deactivate();
        subscriptionManager.add(() -> inactivityService.activate());
    }

    @Override
    protected void showContent(@NonNull SCRATCHSubscriptionManager subscriptionManager) {
        // Each bind call ties the label or button updates to subscriptionManager, so they stop
        // along with the rest of this screen's subscriptions.
        MetaViewBinder meta = MetaViewBinder.INSTANCE;
        MetaViewBinderTextViewKt.bindMetaLabel(meta, title, tvUnlimitedInternetLaunchScreenController.titleLabel(), subscriptionManager);
        MetaViewBinderTextViewKt.bindMetaLabel(meta, description, tvUnlimitedInternetLaunchScreenController.descriptionLabel(), subscriptionManager);
        MetaViewBinderButtonKt.bindRectangleLookMetaButtonEx(meta, closeButton, tvUnlimitedInternetLaunchScreenController.closeButton(), subscriptionManager);

        // On Fire TV no combined description is built and the close button keeps whatever
        // description it already has.
        if (!AndroidContextKt.isFireTv(this)) {
            // Combines the latest title, description and button label; once all three have values,
            // any change to one yields a new set, delivered on the UI thread because it updates a
            // view.
            SCRATCHObservableCombineLatest
                    .builder()
                    .append(tvUnlimitedInternetLaunchScreenController.titleLabel().text())
                    .append(tvUnlimitedInternetLaunchScreenController.descriptionLabel().text())
                    .append(tvUnlimitedInternetLaunchScreenController.closeButton().label())
                    .buildEx()
                    .observeOn(UiThreadDispatchQueue.newInstance())
                    .subscribe(subscriptionManager, values -> {
                        // Order is title, then description, then button label; with texts A, B and
                        // Close the description becomes those three joined in that order by the
                        // comma separator.
                        String[] contentsVoice = {
                                values.from(tvUnlimitedInternetLaunchScreenController.titleLabel().text()),
                                values.from(tvUnlimitedInternetLaunchScreenController.descriptionLabel().text()),
                                values.from(tvUnlimitedInternetLaunchScreenController.closeButton().label()),
                        };
                        closeButton.setContentDescription(StringUtils.joinStringsWithCommaSeparator(contentsVoice));
                    });
        }
    }
}
