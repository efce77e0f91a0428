/*
 * Shows the mobile TV settings screen. Once the view exists, it attaches the injected
 * MobileTvSettingsController and subscribes to the controller's observables, and each one hops to
 * the UI thread before writing into a bound view. The subscription state decides which sections
 * are visible and, on tablets, which ViewAnimator child shows; a page placeholder swaps in an
 * error view instead. The state consumer and the placeholder consumer share the
 * hasMobileTvPackageSubscription flag, so the tablet child picked after a placeholder clears
 * depends on the last state received. The controller field is filled through setupComponent and is
 * dereferenced in onViewCreated, so injection has to happen first.
 */
package ca.evtara.fiberemote.settings;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ViewAnimator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventPageName;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventStaticPageName;
import ca.evtara.fiberemote.core.dynamic.ui.MetaAttributedString;
import ca.evtara.fiberemote.core.settings.MobileTvSettingsController;
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.PagePlaceholder;
import ca.evtara.fiberemote.injection.component.FragmentComponent;
import ca.evtara.fiberemote.internal.BaseAnalyticsAwareFragment;
import ca.evtara.fiberemote.markdown.MarkdownRenderer;
import ca.evtara.fiberemote.util.FibeLayoutUtil;
import ca.evtara.fiberemote.view.SwipeableEmptyView;
import ca.evtara.fiberemote.view.TbrPackageUsageWheel;
import ca.evtara.fiberemote.view.meta.MetaViewBinder;
import ca.evtara.fiberemote.view.meta.MetaViewBinderButtonKt;
import ca.evtara.fiberemote.view.meta.MetaViewBinderTextViewKt;
import ca.virginmobile.tv.android.R;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue;

public class SettingMobileTvFragment extends BaseAnalyticsAwareFragment
{
    /**
     * Shown only while subscribed; the subscription-state consumer hides it otherwise.
     */
    @BindView(R.id.data_plan) View dataPlan;
    @BindView(R.id.info_title) TextView infoTitle;
    @BindView(R.id.info_text) TextView infoText;
    @BindView(R.id.price_per_month) TextView pricePerMonth;
    @BindView(R.id.add_button) Button addButton;
    /**
     * Optional: null in layouts without this id, which is why every use below is null-checked.
     */
    @Nullable @BindView(R.id.add_button_with_package) Button addButtonWithPackage;
    @BindView(R.id.unsubscribe_pending_text) TextView unsubscribePendingText;
    @BindView(R.id.tbr_package_usage_wheel) TbrPackageUsageWheel tbrPackageUsageWheel;
    @BindView(R.id.wheel_center_time) TextView wheelCenterTime;
    @BindView(R.id.wheel_bottom_time) TextView wheelBottomTime;
    @BindView(R.id.wheel_bottom_label) TextView wheelBottomText;
    @BindView(R.id.billing_cycle_end_date) TextView billingCycleEndDate;
    @BindView(R.id.last_usage_data_snapshot_time) TextView lastUsageDataSnapshotTime;
    @BindView(R.id.mobile_tv_empty_view) SwipeableEmptyView emptyView;
    @BindView(R.id.view_animator) ViewAnimator viewAnimator;
    /**
     * Optional like addButtonWithPackage; when present it receives the same markdown as infoText.
     */
    @Nullable @BindView(R.id.terms_and_conditions_markdown_with_package) TextView termsAndConditionsMarkdownWithPackage;

    /**
     * Package-private so SettingMobileTvFragment_MembersInjector can assign it; null until
     * injection runs.
     */
    MobileTvSettingsController mobileTvSettingsController;

    /**
     * Written by the subscription-state consumer and read by updateTabletContentState. It stays
     * false until the first state arrives, so a placeholder that clears before then selects tablet
     * child 1.
     */
    private boolean hasMobileTvPackageSubscription;

    @NonNull
    @Override
    protected FonseAnalyticsEventPageName getAnalyticsPageName() {
        return FonseAnalyticsEventStaticPageName.SETTINGS_MOBILE_TV;
    }

    @Override
    protected void setupComponent(@NonNull FragmentComponent fragmentComponent) {
        fragmentComponent.inject(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings_mobile_tv, container, false);
    }

    @Override
    protected void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState, @NonNull SCRATCHSubscriptionManager subscriptionManager) {
        super.onViewCreated(view, savedInstanceState, subscriptionManager);

        // The subscription returned by attach joins this view's manager, so it is cancelled along
        // with every subscription made below.
        subscriptionManager.add(mobileTvSettingsController.attach());

        // Unlike the other streams, this one hands a subscription manager along with each value,
        // so the attributed-string binding can keep subscriptions of its own within this view's
        // lifetime.
        mobileTvSettingsController.dataPlanPricePerMonth()
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribeWithChildSubscriptionManager(subscriptionManager, onDataPlanPricePerMonthChanged());
        mobileTvSettingsController.infoTitle()
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(subscriptionManager, onInfoTitleChanged());
        mobileTvSettingsController.infoText()
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(subscriptionManager, onInfoTextChanged());

        // Every stream is observed on a UI-thread queue because each consumer touches views.
        mobileTvSettingsController.mobileTvSubscriptionState().observeOn(UiThreadDispatchQueue.newInstance()).subscribe(subscriptionManager, mobileTvSubscriptionStateChanged());

        mobileTvSettingsController.progressUsagePercentage().observeOn(UiThreadDispatchQueue.newInstance()).subscribe(subscriptionManager, progressUsagePercentageChanged());
        mobileTvSettingsController.isOverage().observeOn(UiThreadDispatchQueue.newInstance()).subscribe(subscriptionManager, isOverageChanged());

        mobileTvSettingsController.timeUsed().observeOn(UiThreadDispatchQueue.newInstance()).subscribe(subscriptionManager, timeUsedChanged());

        mobileTvSettingsController.timeLeftOrOverage().observeOn(UiThreadDispatchQueue.newInstance()).subscribe(subscriptionManager, timeLeftOrOverageChanged());
        mobileTvSettingsController.timeLeftOrOverageQualifier().observeOn(UiThreadDispatchQueue.newInstance()).subscribe(subscriptionManager, timeLeftOrOverageQualifierChanged());

        mobileTvSettingsController.billingCycleEndDate().observeOn(UiThreadDispatchQueue.newInstance()).subscribe(subscriptionManager, billingCycleEndDateChanged());

        mobileTvSettingsController.lastUsageDataSnapshotTime().observeOn(UiThreadDispatchQueue.newInstance()).subscribe(subscriptionManager, lastUsageDataSnapshotTimeChanged());

        // Drives the error view and the ViewAnimator child; see onPagePlaceholderChanged for the
        // index choice.
        mobileTvSettingsController.pagePlaceholder()
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(subscriptionManager, onPagePlaceholderChanged());

        MetaViewBinder metaViewBinder = MetaViewBinder.INSTANCE;

        // Both add buttons bind to the same controller button, so they show the same content and
        // action.
        MetaViewBinderButtonKt.bindRectangleLookMetaButton(metaViewBinder, addButton, mobileTvSettingsController.getDataPlanButton(), subscriptionManager);
        if (addButtonWithPackage != null) {
            MetaViewBinderButtonKt.bindRectangleLookMetaButton(metaViewBinder, addButtonWithPackage, mobileTvSettingsController.getDataPlanButton(), subscriptionManager);
        }
    }

    @NonNull
    private SCRATCHConsumer<String> lastUsageDataSnapshotTimeChanged() {
        return s -> lastUsageDataSnapshotTime.setText(s);
    }

    @NonNull
    private SCRATCHConsumer<String> billingCycleEndDateChanged() {
        return s -> billingCycleEndDate.setText(s);
    }

    @NonNull
    private SCRATCHConsumer<String> timeLeftOrOverageQualifierChanged() {
        return s -> wheelBottomText.setText(s);
    }

    @NonNull
    private SCRATCHConsumer<String> timeLeftOrOverageChanged() {
        return s -> wheelBottomTime.setText(s);
    }

    @NonNull
    private SCRATCHConsumer<String> timeUsedChanged() {
        return s -> wheelCenterTime.setText(s);
    }

    @NonNull
    private SCRATCHConsumer<Boolean> isOverageChanged() {
        return isOverage -> tbrPackageUsageWheel.setIsInOverage(isOverage);
    }

    @NonNull
    private SCRATCHConsumer<Double> progressUsagePercentageChanged() {
        // The usage wheel takes a float, so the Double is narrowed; for example, 0.725 becomes
        // 0.725f.
        return integer -> tbrPackageUsageWheel.setProgressUsagePercentage(integer.floatValue());
    }

    @NonNull
    private SCRATCHConsumer<MobileTvSettingsController.MobileTvSubscriptionState> mobileTvSubscriptionStateChanged() {
        return mobileTvSubscriptionState -> {
            // Any state other than NOT_SUBSCRIBED, including UNSUBSCRIBE_PENDING, counts as
            // subscribed: the title and price hide and the data plan shows. The pending note
            // appears only for UNSUBSCRIBE_PENDING.
            hasMobileTvPackageSubscription = mobileTvSubscriptionState != MobileTvSettingsController.MobileTvSubscriptionState.NOT_SUBSCRIBED;
            infoTitle.setVisibility(hasMobileTvPackageSubscription ? View.GONE : View.VISIBLE);
            pricePerMonth.setVisibility(hasMobileTvPackageSubscription ? View.GONE : View.VISIBLE);
            dataPlan.setVisibility(hasMobileTvPackageSubscription ? View.VISIBLE : View.GONE);
            unsubscribePendingText.setVisibility(mobileTvSubscriptionState == MobileTvSettingsController.MobileTvSubscriptionState.UNSUBSCRIBE_PENDING ? View.VISIBLE : View.GONE);
            // Only tablets switch the animator here; phones keep whatever child the placeholder
            // consumer chose.
            if (FibeLayoutUtil.isTablet(getContext())) {
                updateTabletContentState();
            }
        };
    }

    private void updateTabletContentState() {
        // Child 2 when subscribed, child 1 otherwise. These indices must match the tablet layout's
        // ViewAnimator children, where child 3 holds the placeholder.
        viewAnimator.setDisplayedChild(hasMobileTvPackageSubscription ? 2 : 1);
    }

    @NonNull
    private SCRATCHConsumer<String> onInfoTitleChanged() {
        return s -> infoTitle.setText(s);
    }

    @NonNull
    private SCRATCHConsumer<String> onInfoTextChanged() {
        return s -> {
            // A new renderer is built for each value; Validate.notNull requires the fragment to
            // have a context when text arrives.
            MarkdownRenderer markdownRenderer = MarkdownRenderer.newInstance(Validate.notNull(getContext()));
            markdownRenderer.renderTo(s, infoText);
            // LinkMovementMethod makes links in the rendered markdown respond to taps; it is set
            // after rendering, on each target.
            infoText.setMovementMethod(LinkMovementMethod.getInstance());
            if (termsAndConditionsMarkdownWithPackage != null) {
                markdownRenderer.renderTo(s, termsAndConditionsMarkdownWithPackage);
                termsAndConditionsMarkdownWithPackage.setMovementMethod(LinkMovementMethod.getInstance());
            }
        };
    }

    @NonNull
    private SCRATCHConsumer2<MetaAttributedString, SCRATCHSubscriptionManager> onDataPlanPricePerMonthChanged() {
        // Binds the attributed string into pricePerMonth using the manager that arrives with this
        // value rather than the view's own.
        return (metaAttributedString, subscriptionManager) ->
                MetaViewBinderTextViewKt.bindMetaAttributedString(MetaViewBinder.INSTANCE, pricePerMonth, metaAttributedString, subscriptionManager);
    }

    @NonNull
    private SCRATCHConsumer<PagePlaceholder> onPagePlaceholderChanged() {
        return pagePlaceholder -> {
            // Non-null means an error page: the empty view gets the placeholder's texts and a
            // fixed error icon, then the animator shows child 3 on tablets or child 1 on phones.
            if (pagePlaceholder != null) {
                emptyView.setMessageSubTitle(pagePlaceholder.getDescription());
                emptyView.setMessageTitle(pagePlaceholder.getTitle());
                emptyView.setImageSrc(R.drawable.ic_message_error);
                emptyView.setVisibility(View.VISIBLE);
                viewAnimator.setDisplayedChild(FibeLayoutUtil.isTablet(getContext()) ? 3 : 1);
            }
            else {
                // Null clears the error: tablets go back to the child that matches the last
                // subscription state (1 or 2), and phones go to child 0.
                if (FibeLayoutUtil.isTablet(getContext())) {
                    updateTabletContentState();
                }
                else {
                    viewAnimator.setDisplayedChild(0);
                }
            }
        };
    }
}
