/*
 * Diagnostic help screen that lists service statuses from a DiagnosticController, each row showing
 * a name and an icon that follows the service state. The controller is injected in setupComponent
 * and registered in onCreate. Its status list is subscribed in onResume, and the rows are rebuilt
 * for each list it emits. Each row is a StatusInfoViewHolder attached under the child subscription
 * manager passed with that emission. An info button opens a dialog with application details and a
 * link to open-source licenses, and seven taps on the status header open the admin PIN dialog.
 */
package ca.evtara.fiberemote.help.tab;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import ca.evtara.fiberemote.accessibility.AccessibleBinder;
import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventPageName;
import ca.evtara.fiberemote.core.diagnostic.DiagnosticController;
import ca.evtara.fiberemote.core.diagnostic.DiagnosticInfoPopup;
import ca.evtara.fiberemote.core.diagnostic.FonseServiceInfo;
import ca.evtara.fiberemote.injection.component.FragmentComponent;
import ca.evtara.fiberemote.internal.BaseAnalyticsAwareFragment;
import ca.virginmobile.tv.android.R;

import com.google.android.gms.oss.licenses.OssLicensesMenuActivity;
import com.dralanor.scratch.core.attachable.SCRATCHAttachableOnce;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue;

import java.util.List;

import javax.inject.Inject;

public class HelpDiagnosticFragment extends BaseAnalyticsAwareFragment {

    /**
     * The localized string is read once, when the class is initialized, and wrapped as a
     * single-value observable.
     */
    public static final SCRATCHObservable<String> HELP_INFO_BUTTON_ACCESSIBLE_DESCRIPTION = SCRATCHObservables.just(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_DIAGNOSTIC_HELP_INFORMATIONS.get());

    @BindView(R.id.help_component_status) LinearLayout statusList;
    @BindView(R.id.help_info_button) View helpInfoButton;
    @Inject DiagnosticController controller;

    /**
     * Counts header taps toward the seven-tap trigger. It lives only in this instance, so it
     * starts again at zero when the fragment is recreated, and it is not reset when taps stop.
     */
    private int statusClickCount = 0;

    @Override
    @NonNull
    public String getNewRelicInteractionName() {
        // Uses the class's simple name, so renaming the class changes the reported interaction
        // name.
        return HelpDiagnosticFragment.class.getSimpleName();
    }

    @Override
    protected void setupComponent(@NonNull FragmentComponent fragmentComponent) {
        fragmentComponent.inject(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState, @NonNull SCRATCHSubscriptionManager subscriptionManager) {
        super.onCreate(savedInstanceState, subscriptionManager);
        // The controller must already be injected here, since it is registered with the base
        // fragment.
        this.registerController(controller);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_help_diagnostic, container, false);
    }

    @Override
    protected void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState, @NonNull SCRATCHSubscriptionManager subscriptionManager) {
        super.onViewCreated(view, savedInstanceState, subscriptionManager);

        // The info button's content description comes from the constant observable and stays bound
        // for as long as subscriptionManager lives.
        AccessibleBinder.bindContentDescription(HELP_INFO_BUTTON_ACCESSIBLE_DESCRIPTION, helpInfoButton, subscriptionManager);

        // status_text is looked up directly, not bound as a field; it is also the click target for
        // onStatusClicked.
        ViewCompat.setAccessibilityDelegate(
            view.findViewById(R.id.status_text),
            new DiagnosticHeaderAccessibilityDelegate()
        );
    }

    @Override
    protected void onResume(@NonNull SCRATCHSubscriptionManager subscriptionManager) {
        super.onResume(subscriptionManager);
        // Each resume makes a new subscription with that call's manager. Results move to the UI
        // thread because updateCurrentStatusList changes views.
        this.controller.serviceStatusInfos()
            .observeOn(UiThreadDispatchQueue.newInstance())
            .subscribeWithChildSubscriptionManager(subscriptionManager, this::updateCurrentStatusList);
    }

    /**
     * Rebuilds the rows from scratch for each emitted list: it removes every current row, then
     * inflates one row per service in list order and attaches its holder to the emission's
     * subscription manager. An empty list leaves the container empty.
     */
    private void updateCurrentStatusList(List<FonseServiceInfo> fonseServiceInfos, SCRATCHSubscriptionManager eventSubscriptionManager) {
        statusList.removeAllViews();
        for (FonseServiceInfo fonseServiceInfo : fonseServiceInfos) {
            // Inflated with attachToRoot false so layout params come from statusList, then added
            // explicitly.
            LinearLayout view = (LinearLayout) LayoutInflater.from(statusList.getContext()).inflate(R.layout.view_diagnostic_item, statusList, false);
            statusList.addView(view);
            StatusInfoViewHolder statusInfoViewHolder = new StatusInfoViewHolder(view, fonseServiceInfo);
            // attach() starts the holder's description and icon bindings; adding its result ties
            // them to this emission's manager.
            eventSubscriptionManager.add(statusInfoViewHolder.attach());
        }
    }

    @OnClick(R.id.help_info_button)
    void onInfoButtonClicked() {
        // The negative button only cancels and the positive button opens the licenses screen.
        // setCancelable(true) also lets the back key dismiss the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setTitle(CoreLocalizedStrings.HELP_DIAGNOSTIC_APPLICATION_INFO_POPUP_TITLE.get())
                                                                            .setMessage(DiagnosticInfoPopup.getDetailsString())
                                                                            .setCancelable(true)
                                                                            .setNegativeButton(CoreLocalizedStrings.HELP_DIAGNOSTIC_APPLICATION_INFO_POPUP_OK.get(), (dialog, id) -> dialog.cancel());
        builder.setPositiveButton(CoreLocalizedStrings.HELP_DIAGNOSTIC_APPLICATION_INFO_POPUP_LICENSES.get(),
                (dialog, id) -> startActivity(new Intent(getActivity(), OssLicensesMenuActivity.class)));
        builder.show();
    }

    // Seven taps on the status header open the admin configuration PIN dialog.
    @OnClick(R.id.status_text)
    void onStatusClicked() {
        // Example: taps one to six only increment. The seventh makes the count 7, which resets it
        // to 0 and opens the dialog, so seven more taps are needed to open it again. Clicks arrive
        // through a debouncing listener, so very rapid taps may be dropped.
        this.statusClickCount++;
        if (this.statusClickCount == 7) {
            resetStatusClickCount();
            getSectionLoader().openAdminConfigPinDialog();
        }
    }

    @Override
    @NonNull
    protected FonseAnalyticsEventPageName getAnalyticsPageName() {
        // The page name comes from the controller, not from fragment arguments.
        return this.controller.analyticsEventPageName();
    }

    private void resetStatusClickCount() {
        this.statusClickCount = 0;
    }

    /**
     * One row's view holder. It binds the title and icon at construction, sets the service name
     * and a neutral empty icon, and prepares an accessibility description combining the name and
     * state. Nothing subscribes to the state until doAttach runs.
     */
    public static class StatusInfoViewHolder extends SCRATCHAttachableOnce {
        @BindView(R.id.diagnosic_status_title) TextView title;
        @BindView(R.id.diagnosic_status_image) ImageView image;
        private final SCRATCHObservable<String> accessibleDescription;
        private final FonseServiceInfo fonseServiceInfo;
        private final View view;

        public StatusInfoViewHolder(View view, FonseServiceInfo fonseServiceInfo) {
            this.view = view;
            this.fonseServiceInfo = fonseServiceInfo;
            // Binding must come first; until then title and image are still null.
            ButterKnife.bind(this, view);
            this.title.setText(fonseServiceInfo.getName());
            this.image.setImageResource(R.drawable.diagnostic_icn_empty);
            // This only maps the state: the name and the state's accessible description are joined
            // with a comma separator. Nothing is subscribed until doAttach.
            this.accessibleDescription = fonseServiceInfo.getState()
                .map(state -> StringUtils.joinStringsWithCommaSeparator(fonseServiceInfo.getName(), state.getAccessibleDescription()));
        }

        @Override
        protected void doAttach(@NonNull SCRATCHSubscriptionManager scratchSubscriptionManager) {
            super.doAttach(scratchSubscriptionManager);
            // The content description and the icon follow the state for as long as the attach
            // manager lives; icon updates arrive on the UI thread.
            AccessibleBinder.bindContentDescription(this.accessibleDescription, this.view, scratchSubscriptionManager);
            this.fonseServiceInfo.getState()
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(scratchSubscriptionManager, new ImageRessourceMapper(this.image));
        }

        /**
         * Maps each state to an icon. LOADING leaves the current icon and any animation untouched.
         * Every other state clears any animation: SERVICE_UP shows the ok icon, UNKNOWN the error
         * icon, and all remaining states the warning icon.
         */
        private static class ImageRessourceMapper implements SCRATCHConsumer<FonseServiceInfo.State> {
            private final ImageView image;

            public ImageRessourceMapper(ImageView image) {
                this.image = image;
            }

            @Override
            public void accept(FonseServiceInfo.State state) {
                if (state != FonseServiceInfo.State.LOADING) {
                    this.image.clearAnimation();
                    if (state == FonseServiceInfo.State.SERVICE_UP) {
                        this.image.setImageResource(R.drawable.diagnostic_icn_ok);
                    } else if (state == FonseServiceInfo.State.UNKNOWN) {
                        this.image.setImageResource(R.drawable.diagnostic_icn_error);
                    } else {
                        this.image.setImageResource(R.drawable.diagnostic_icn_warning);
                    }
                }
            }
        }
    }

    /**
     * Marks the status header as an accessibility heading. Only the accessibility node is changed,
     * so touch taps still reach onStatusClicked.
     */
    private static class DiagnosticHeaderAccessibilityDelegate extends AccessibilityDelegateCompat {
        @Override
        public void onInitializeAccessibilityNodeInfo(@NonNull View host, @NonNull AccessibilityNodeInfoCompat info) {
            super.onInitializeAccessibilityNodeInfo(host, info);
            info.setHeading(true);
            // Drop the click action and clickable flag so the header is exposed as a heading only.
            info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
            info.setClickable(false);
        }
    }
}
