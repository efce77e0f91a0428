/*
 * Shows the video quality settings: a streaming section, a downloads section and a device storage
 * usage panel. In onCreate the injected factory supplies a controller. When the view is created,
 * the controller is attached through an async task on a serial queue. Its three presenters are
 * then read and bound, view by view, through MetaViewBinder, all tied to the view's subscription
 * manager. The storage panel's accessibility description is fed from its presenter on the UI
 * thread.
 */
package ca.evtara.fiberemote.settings;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import butterknife.BindView;

import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventPageName;
import ca.evtara.fiberemote.core.dynamic.ui.DeviceSpaceUsagePresenter;
import ca.evtara.fiberemote.core.fonse.ControllerFactory;
import ca.evtara.fiberemote.core.settings.videoquality.DownloadQualitySettingsPresenter;
import ca.evtara.fiberemote.core.settings.videoquality.StreamingQualitySettingsPresenter;
import ca.evtara.fiberemote.core.settings.videoquality.VideoQualitySettingsController;
import ca.evtara.fiberemote.injection.component.FragmentComponent;
import ca.evtara.fiberemote.internal.BaseAnalyticsAwareFragment;
import ca.evtara.fiberemote.util.AttachAsyncTask;
import ca.evtara.fiberemote.view.DeviceSpaceUsageView;
import ca.evtara.fiberemote.view.meta.MetaViewBinder;
import ca.evtara.fiberemote.view.meta.MetaViewBinderButtonKt;
import ca.evtara.fiberemote.view.meta.MetaViewBinderLinearLayoutKt;
import ca.evtara.fiberemote.view.meta.MetaViewBinderSwitchKt;
import ca.evtara.fiberemote.view.meta.MetaViewBinderTextViewKt;
import ca.evtara.fiberemote.view.meta.MetaViewBinderViewKt;
import ca.virginmobile.tv.android.R;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHSerialQueue;
import com.dralanor.scratch.core.operation.SCRATCHSynchronousQueue;
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue;

import java.util.Arrays;

import javax.inject.Inject;

public class SettingsVideoQualityFragment extends BaseAnalyticsAwareFragment {
    /**
     * One queue per fragment instance, created with the fragment and reused by the attach task
     * started on each onViewCreated.
     */
    private final SCRATCHSerialQueue asyncTasksSerialQueue = new SCRATCHSerialQueue(SCRATCHSynchronousQueue.getInstance());
    /**
     * Used only in onCreate, so it must be injected before that runs.
     */
    @Inject
    ControllerFactory controllerFactory;

    @BindView(R.id.streaming_quality_section_title)
    TextView streamingQualitySectionTitle;
    @BindView(R.id.streaming_quality_switch)
    Switch streamingQualitySwitch;
    @BindView(R.id.streaming_quality_message)
    TextView streamingQualityMessage;
    @BindView(R.id.streaming_quality_button)
    Button streamingQualityButton;

    @BindView(R.id.downloads_quality_section_title)
    TextView downloadsQualitySectionTitle;
    @BindView(R.id.downloads_quality_section_divider)
    View downloadsQualitySectionDivider;
    @BindView(R.id.downloads_quality_switch)
    Switch downloadsQualitySwitch;
    @BindView(R.id.downloads_quality_message)
    TextView downloadsQualityMessage;
    @BindView(R.id.downloads_quality_button)
    Button downloadQualityButton;
    @BindView(R.id.downloads_location_button)
    Button downloadLocationButton;

    @BindView(R.id.device_space_usage_view)
    DeviceSpaceUsageView deviceSpaceUsageView;

    /**
     * Created in onCreate; onViewCreated and getAnalyticsPageName both read it, so neither may run
     * earlier.
     */
    private VideoQualitySettingsController videoQualitySettingsController;

    @Override
    protected void setupComponent(@NonNull FragmentComponent component) {
        component.inject(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState, @NonNull SCRATCHSubscriptionManager subscriptionManager) {
        super.onCreate(savedInstanceState, subscriptionManager);
        this.videoQualitySettingsController = this.controllerFactory.newVideoQualitySettingsController();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Not attached to container; the layout must contain every id bound for this fragment, or
        // the binding throws.
        return inflater.inflate(R.layout.fragment_settings_video_quality, container, false);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState, @NonNull SCRATCHSubscriptionManager subscriptionManager) {
        super.onViewCreated(view, savedInstanceState, subscriptionManager);

        // Consume all touches on the root view
        view.setOnTouchListener((v, event) -> true);

        // Attach the controller on the serial queue for as long as the view lives
        subscriptionManager.add(new AttachAsyncTask(this.videoQualitySettingsController, asyncTasksSerialQueue).start());

        // Streaming Quality Settings
        StreamingQualitySettingsPresenter streamingSettingsPresenter = this.videoQualitySettingsController.streamingQualitySettingsPresenter();
        // Looks up the same id as the bound title field and marks that view as a heading for
        // screen readers.
        ViewCompat.setAccessibilityHeading(view.findViewById(R.id.streaming_quality_section_title), true);
        // Every bind call here passes the view's subscription manager, tying each binding to the
        // view's lifetime rather than the fragment's.
        MetaViewBinderTextViewKt.bindMetaLabel(MetaViewBinder.INSTANCE, streamingQualitySectionTitle, streamingSettingsPresenter.streamingQualitySectionTitle(), subscriptionManager);
        MetaViewBinderSwitchKt.bindMetaSwitch(MetaViewBinder.INSTANCE, streamingQualitySwitch, streamingSettingsPresenter.streamingQualitySwitch(), subscriptionManager);
        MetaViewBinderTextViewKt.bindMetaLabel(MetaViewBinder.INSTANCE, streamingQualityMessage, streamingSettingsPresenter.streamingQualityMessage(), subscriptionManager);
        // Buttons use the rectangle-look button binder, while labels and switches use their own
        // binders.
        MetaViewBinderButtonKt.bindRectangleLookMetaButton(MetaViewBinder.INSTANCE, streamingQualityButton, streamingSettingsPresenter.streamingQualityButton(), subscriptionManager);

        // Download Quality Settings
        DownloadQualitySettingsPresenter downloadsSettingsPresenter = this.videoQualitySettingsController.downloadQualitySettingsPresenter();
        ViewCompat.setAccessibilityHeading(view.findViewById(R.id.downloads_quality_section_title), true);
        MetaViewBinderTextViewKt.bindMetaLabel(MetaViewBinder.INSTANCE, downloadsQualitySectionTitle, downloadsSettingsPresenter.downloadsQualitySectionTitle(), subscriptionManager);
        // The divider is bound to the section title's stream, so it takes its state from the same
        // source as the title.
        MetaViewBinderViewKt.bindMetaView(MetaViewBinder.INSTANCE, downloadsQualitySectionDivider, downloadsSettingsPresenter.downloadsQualitySectionTitle(), subscriptionManager);
        MetaViewBinderSwitchKt.bindMetaSwitch(MetaViewBinder.INSTANCE, downloadsQualitySwitch, downloadsSettingsPresenter.downloadsQualitySwitch(), subscriptionManager);
        MetaViewBinderTextViewKt.bindMetaLabel(MetaViewBinder.INSTANCE, downloadsQualityMessage, downloadsSettingsPresenter.downloadsQualityMessage(), subscriptionManager);
        MetaViewBinderButtonKt.bindRectangleLookMetaButton(MetaViewBinder.INSTANCE, downloadQualityButton, downloadsSettingsPresenter.downloadsQualityButton(), subscriptionManager);
        // The location button is also supplied by the downloads presenter and sits in that
        // section.
        MetaViewBinderButtonKt.bindRectangleLookMetaButton(MetaViewBinder.INSTANCE, downloadLocationButton, downloadsSettingsPresenter.downloadsLocationButton(), subscriptionManager);

        // Device Space Usage
        DeviceSpaceUsagePresenter deviceSpaceUsagePresenter = this.videoQualitySettingsController.deviceSpaceUsagePresenter();
        // The whole usage view is marked as the heading; the subscription below sets its content
        // description.
        ViewCompat.setAccessibilityHeading(view.findViewById(R.id.device_space_usage_view), true);
        // The usage view exposes its child views as fields, and those are bound here directly.
        MetaViewBinderTextViewKt.bindMetaLabel(MetaViewBinder.INSTANCE, deviceSpaceUsageView.deviceNameTextView, deviceSpaceUsagePresenter.deviceName(), subscriptionManager);
        // The three labels are passed in the order used, app, free, together with the progress bar
        // stream.
        MetaViewBinderLinearLayoutKt.bindMetaMultiProgressBar(MetaViewBinder.INSTANCE, deviceSpaceUsageView.spaceUsageProgressBarLinearLayout,
                Arrays.asList(new TextView[]{deviceSpaceUsageView.usedTextView, deviceSpaceUsageView.appTextView, deviceSpaceUsageView.freeTextView}),
                deviceSpaceUsagePresenter.spaceUsageProgressBar(), subscriptionManager);

        // Observed on the UI thread because the callback writes to a view.
        deviceSpaceUsagePresenter.accessibleDescription()
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(subscriptionManager, text -> {
                    // Resolves the view through getView and skips when it is null, so an event
                    // that arrives after the view is gone changes nothing.
                    View view1 = getView();
                    if (view1 != null) {
                        view1.findViewById(R.id.device_space_usage_view).setContentDescription(text);
                    }
                });
    }

    @NonNull
    @Override
    protected FonseAnalyticsEventPageName getAnalyticsPageName() {
        // Taken straight from the controller, so it needs onCreate to have run.
        return this.videoQualitySettingsController.analyticsEventPageName();
    }
}
