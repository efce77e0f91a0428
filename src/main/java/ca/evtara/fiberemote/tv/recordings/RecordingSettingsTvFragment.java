/*
 * Shows a recording's settings as a leanback guided step. The card route from the arguments yields
 * a RecordingCard, and once the view exists its program detail, footer, artwork and list of
 * MetaViews are observed on the UI thread. Each menu event rebuilds the flat settings list and the
 * GuidedActions together, so an action's id is its index into settings. The actions stylist binds
 * rows from that list, and the click callbacks look items up by the same id. The card is attached
 * as the view between onStart and onStop and calls back to navigate to another card or to close
 * the steps after an update.
 */
package ca.evtara.fiberemote.tv.recordings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentManager;
import androidx.leanback.app.GuidedStepSupportFragment;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;
import androidx.leanback.widget.GuidedActionsStylist;
import androidx.leanback.widget.VerticalGridView;

import javax.inject.Inject;

import butterknife.BindDimen;
import butterknife.ButterKnife;

import ca.evtara.fiberemote.accessibility.AccessibilityDelegates;
import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.asd.programdetail.ProgramDetail;
import ca.evtara.fiberemote.core.card.BaseRecordingCard;
import ca.evtara.fiberemote.core.card.Card;
import ca.evtara.fiberemote.core.card.CardService;
import ca.evtara.fiberemote.core.card.RecordingCard;
import ca.evtara.fiberemote.core.card.RecordingConflictsCard;
import ca.evtara.fiberemote.core.card.ShowCard;
import ca.evtara.fiberemote.core.card.tv.MetaConfirmationDialogFromRecordingConflictsCard;
import ca.evtara.fiberemote.core.dynamic.RadioGroup;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.dynamic.ui.MetaSpacer;
import ca.evtara.fiberemote.core.dynamic.ui.MetaView;
import ca.evtara.fiberemote.core.ui.dynamic.item.ImageFlow;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.ImageFlowUtils;
import ca.evtara.fiberemote.injection.component.FragmentTvComponent;
import ca.evtara.fiberemote.tv.BaseTvFragmentSetup;
import ca.evtara.fiberemote.tv.ConfirmationFragment;
import ca.evtara.fiberemote.tv.ConfirmationFragmentItem;
import ca.evtara.fiberemote.tv.GuidedActionsAreNeverTheSameCallback;
import ca.evtara.fiberemote.tv.IsFragmentAddedFilter;
import ca.evtara.fiberemote.tv.accessibility.AccessibleGuidedSupportFragment;
import ca.evtara.fiberemote.tv.dynamic.item.views.RoundedRectOutlineProvider;
import ca.virginmobile.tv.android.R;

import com.dralanor.coffeeshop.crema.concurrent.ThreadUtil;
import com.dralanor.coffeeshop.crema.view.ViewHelper;
import com.dralanor.gofragmentmanager.BackableFragment;
import com.dralanor.imageloader.ImageFlowBinder;
import com.dralanor.imageloader.ImageFlowBinderFactory;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.event.SCRATCHCancelable;
import com.dralanor.scratch.core.event.SCRATCHCancelableUtil;
import com.dralanor.scratch.core.event.SCRATCHObservableCallbackWithChildSubscriptionManager;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.event.transformer.SCRATCHTransformers;
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.Validate;

public class RecordingSettingsTvFragment extends AccessibleGuidedSupportFragment implements BaseTvFragmentSetup.Callback, BaseRecordingCard.RecordingCardView, BackableFragment {
    private final BaseTvFragmentSetup baseTvFragmentSetup = new BaseTvFragmentSetup();

    /**
     * Argument key for the card route; keeping it in the arguments Bundle makes it available again
     * when the fragment is recreated.
     */
    private final static String ARG_CARD_ROUTE = "ARG_CARD_ROUTE";

    @Inject
    CardService cardService;

    /**
     * Filled by ButterKnife.bind in the view callback, so it holds its value only after that call.
     */
    @BindDimen(R.dimen.lb_rounded_rect_corner_radius)
    int cornerRadius;

    private RecordingCard recordingCard;
    private ImageFlowBinder imageFlowBinder;

    /**
     * Handles for reading the MetaView list and the footer out of the Object[] that the
     * combine-latest emits; they are assigned before build() and read in onMenuLoaded.
     */
    private SCRATCHObservableCombineLatest.TypedValue<List<MetaView>> verticalFlowLayoutViewsTypedValue;
    private SCRATCHObservableCombineLatest.TypedValue<String> footerTypedValue;

    /**
     * Lookup table whose index is a GuidedAction id: top-level MetaViews, each RadioGroup followed
     * directly by one ItemWithRadioGroup per option. Example: [button A, spacer, radio group R
     * with two labels, button B] gives A=0, R=1, R option 0=2, R option 1=3 and B=4, and the
     * spacer gets no entry.
     */
    private final List<Object> settings = new ArrayList<>();
    /**
     * Subscription manager of the latest menu event; row bindings and navigation promises hang off
     * it, and it is cancelled when the next menu event arrives.
     */
    private SCRATCHSubscriptionManager actionsSubscriptionManager;
    /**
     * Latest footer, reused as the usage hint on every bound row.
     */
    private String currentFooterText;

    /**
     * The route is the only argument; onCreate turns it into a card.
     */
    public static GuidedStepSupportFragment newInstance(@NonNull String cardRoute) {
        RecordingSettingsTvFragment recordingSettingsTvFragment = new RecordingSettingsTvFragment();
        Bundle arguments = new Bundle();
        arguments.putString(ARG_CARD_ROUTE, cardRoute);
        recordingSettingsTvFragment.setArguments(arguments);
        return recordingSettingsTvFragment;
    }

    public void setupComponent(@NonNull FragmentTvComponent fragmentTvComponent) {
        fragmentTvComponent.inject(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseTvFragmentSetup.onCreate(savedInstanceState, this);

        // Validate.notNull throws NullPointerException when the fragment has no arguments, for
        // example when it was not built through newInstance. The cast below throws
        // ClassCastException if the route resolves to another kind of card, and cardService must
        // already be injected through setupComponent by this point.
        Bundle args = Validate.notNull(getArguments());
        String cardRoute = args.getString(ARG_CARD_ROUTE);
        recordingCard = (RecordingCard) cardService.createCard(cardRoute);
        // Created once per fragment; the artwork subscription uses it to load images into the
        // header icon.
        imageFlowBinder = ImageFlowBinderFactory.newImageFlowBinder(this);
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        baseTvFragmentSetup.onViewCreated(view, savedInstanceState, this);

        // Disable DiffUtils
        setActionsDiffCallback(new GuidedActionsAreNeverTheSameCallback());
    }

    @Override
    public void onStart() {
        super.onStart();
        // The card calls back into this view only while the fragment is started; detaching before
        // super.onStop stops those callbacks before the fragment itself stops.
        recordingCard.attachRecordingCardView(this);
    }

    @Override
    public void onStop() {
        recordingCard.detachRecordingCardView(this);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        baseTvFragmentSetup.onDestroyView();
        super.onDestroyView();
    }

    @NonNull
    @Override
    public SCRATCHCancelable attachController() {
        return recordingCard.attach();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState, @NonNull SCRATCHSubscriptionManager viewSubscriptionManager) {
        // Binding has to come first because it fills cornerRadius, which the rounded outline below
        // uses.
        ButterKnife.bind(this, view);

        final GuidanceStylist guidanceStylist = getGuidanceStylist();
        final ShowCard.Origin origin = recordingCard.getOrigin();

        guidanceStylist.getIconView().setVisibility(View.VISIBLE);
        guidanceStylist.getIconView().setOutlineProvider(new RoundedRectOutlineProvider(cornerRadius));
        guidanceStylist.getIconView().setClipToOutline(true);

        final ImageView headerImage = guidanceStylist.getIconView();
        final TextView description = guidanceStylist.getDescriptionView();
        final TextView titleView = guidanceStylist.getTitleView();

        // Program detail and footer drive the title, the description and the pane title together,
        // so a change in either refreshes all three.
        new SCRATCHObservableCombinePair<>(recordingCard.programDetail(), recordingCard.footer())
                .observeOn(UiThreadDispatchQueue.newInstance())
                .filter(new IsFragmentAddedFilter(this))
                .subscribe(viewSubscriptionManager, stateDataPair -> {
                    final SCRATCHStateData<ProgramDetail> programDetailStateData = stateDataPair.first();
                    final String footer = stateDataPair.second();

                    // Title and description appear only for a loaded detail outside a series card.
                    // While loading, on failure, or for SERIES_CARD both are hidden and the
                    // manage-series pane title is used instead. In either case the footer is
                    // joined after that title with a comma.
                    if (programDetailStateData.isSuccess() && origin != ShowCard.Origin.SERIES_CARD) {
                        final ProgramDetail programDetail = programDetailStateData.getNonNullData();
                        ViewHelper.setTextOrGone(description, programDetail.getDescription());
                        ViewHelper.setTextOrGone(titleView, programDetail.getTitle());
                        ViewCompat.setAccessibilityPaneTitle( view, StringUtils.joinStringsWithCommaSeparator(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_RECORDING_SETTINGS_TITLE.get(), footer ));
                    } else {
                        description.setVisibility(View.GONE);
                        titleView.setVisibility( View.GONE );
                        ViewCompat.setAccessibilityPaneTitle( view, StringUtils.joinStringsWithCommaSeparator(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_MANAGE_SERIES_TITLE.get(), footer ) );
                    }
                });

        // Artwork is requested at the recording icon's pixel size and bound into the header icon
        // on every emission.
        recordingCard.artworkInfo(getResources().getDimensionPixelSize(R.dimen.recording_icon_width), getResources().getDimensionPixelSize(R.dimen.recording_icon_height), false)
                .observeOn(UiThreadDispatchQueue.newInstance())
                .filter(new IsFragmentAddedFilter(this))
                .subscribe(viewSubscriptionManager, artworkInfo -> {
                    ImageFlow imageFlow = ImageFlowUtils.createFromArtworkInfo(artworkInfo);
                    imageFlowBinder.bindArtwork(imageFlow, headerImage, null, null);
                });

        // Footer and items are read back from the combined array through their typed values
        final SCRATCHObservableCombineLatest.Builder builder = new SCRATCHObservableCombineLatest.Builder();
        // Typed values must be taken before build(), and onMenuLoaded reads these fields, so they
        // have to be set before the subscription can fire.
        footerTypedValue = builder.addObservable(recordingCard.footer());
        verticalFlowLayoutViewsTypedValue = builder.addObservable(recordingCard.verticalFlowLayoutViews());

        builder.build().observeOn(UiThreadDispatchQueue.newInstance())
                .filter(new IsFragmentAddedFilter(this))
                .subscribe(onMenuLoaded(viewSubscriptionManager));
    }

    @NonNull
    private SCRATCHObservableCallbackWithChildSubscriptionManager<Object[]> onMenuLoaded(@NonNull SCRATCHSubscriptionManager viewSubscriptionManager) {
        return new SCRATCHObservableCallbackWithChildSubscriptionManager<Object[]>(viewSubscriptionManager) {
            @Override
            protected void onEvent(@NonNull SCRATCHSubscriptionManager eventSubscriptionManager, Object[] data) {
                final String footerText = footerTypedValue.getFromArray(data);
                currentFooterText = footerText;
                final List<MetaView> verticalFlowLayoutViews = verticalFlowLayoutViewsTypedValue.getFromArray(data);

                final List<GuidedAction> actions = new ArrayList<>();

                // The list is rebuilt from scratch, so ids from the previous event no longer
                // match. The previous event's manager is cancelled so rows bound against it stop
                // updating, and the new one is kept for the binds that setActions triggers.
                settings.clear();
                SCRATCHCancelableUtil.safeCancel( actionsSubscriptionManager );
                actionsSubscriptionManager = eventSubscriptionManager;

                for (MetaView verticalFlowLayoutView : verticalFlowLayoutViews) {
                    if (verticalFlowLayoutView instanceof MetaSpacer) {
                        continue;
                    }

                    // The id is read before the add, so it equals the index at which the view is
                    // stored.
                    GuidedAction.Builder actionBuilder = new GuidedAction.Builder(getActivity())
                            .id(settings.size());

                    settings.add(verticalFlowLayoutView);
                    // Options follow their group directly, and each sub-action id is again the
                    // settings index of its ItemWithRadioGroup, which onSubGuidedActionClicked
                    // resolves.
                    if (verticalFlowLayoutView instanceof RadioGroup) {
                        final RadioGroup radioGroup = (RadioGroup) verticalFlowLayoutView;
                        List<GuidedAction> subActions = new ArrayList<>();
                        for (int i = 0; i < radioGroup.getAllItemLabels().size(); i++) {
                            subActions.add(new GuidedAction.Builder(getActivity())
                                    .id(settings.size())
                                    .build());
                            settings.add(new ItemWithRadioGroup(radioGroup, i));
                        }
                        actionBuilder = actionBuilder.subActions(subActions);
                    }
                    actions.add(actionBuilder.build());
                }

                // A blank footer adds no text row.
                if (!SCRATCHStringUtils.isBlank(footerText)) {
                    // id -1 is reserved for "read-only" action without value
                    actions.add(buildTextOnlyAction(footerText));
                }

                // Replaces every action; the stylist then binds each row against the new settings
                // list.
                setActions(actions);
            }
        };
    }

    @NonNull
    private GuidedAction buildTextOnlyAction(@NonNull String footerText) {
        // Info-only, disabled and unfocusable, so the row is never selected or clicked, and its id
        // of -1 never reaches the click lookups in settings.
        return new GuidedAction.Builder(getActivity())
                .id(-1)
                .infoOnly(true)
                .enabled(false)
                .focusable(false)
                .description(footerText)
                .multilineDescription(true)
                .build();
    }

    @Override
    public int onProvideTheme() {
        return R.style.AppTvThemeGuidedStep;
    }

    @Override
    public GuidanceStylist onCreateGuidanceStylist() {
        // Swaps in the fragment's own guidance layout; the icon, title and description views
        // configured in the view callback come from it.
        return new GuidanceStylist() {
            @Override
            public int onProvideLayoutId() {
                return R.layout.fragment_tv_recording_settings;
            }
        };
    }

    @Override
    public GuidedActionsStylist onCreateActionsStylist() {
        return new GuidedActionsStylist() {
            @Override
            public ViewHolder onCreateViewHolder(ViewGroup parent) {
                final View v = LayoutInflater.from(parent.getContext()).inflate(onProvideItemLayoutId(), parent, false);
                // The second argument tells the holder whether it sits in the sub-actions grid,
                // that is, whether it is a radio option row.
                return new RecordingSettingsTvViewHolder(v, getSubActionsGridView() == parent);
            }

            @Override
            public void onBindViewHolder(ViewHolder viewHolder, GuidedAction action) {
                super.onBindViewHolder(viewHolder, action);
                // The id is the settings index assigned in onMenuLoaded; only the text-only footer
                // row is negative.
                final int index = (int) action.getId();

                // fix for an action without value
                if (index < 0) {
                    // Text-only row: it is made unclickable and hidden from accessibility, and it
                    // returns before the settings lookup, which -1 cannot index.
                    viewHolder.itemView.setClickable(false);
                    viewHolder.itemView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                    return;
                }

                final RecordingSettingsTvViewHolder recordingSettingsViewHolder = (RecordingSettingsTvViewHolder) viewHolder;
                final Object setting = settings.get(index);
                // Rows bind to the current event's subscription manager, so the next menu event
                // cancels these bindings.
                recordingSettingsViewHolder.bind(action, setting, actionsSubscriptionManager);

                final ConfirmationFragmentItem confirmationFragmentItem = (ConfirmationFragmentItem) viewHolder.itemView.findViewById(R.id.guided_step_guidance_settings_tv_item);
                // settings.size() counts every entry, radio options included; with the example
                // above it is 5.
                confirmationFragmentItem.setIndexInfo( index, settings.size() );
                confirmationFragmentItem.setFireTvDescribedBy( "2131430157 2131430155" );
                // The latest footer text becomes the usage hint on each row.
                confirmationFragmentItem.setFireTvUsageHint( currentFooterText );

                // Accessibility Scrollview Content Description
                final VerticalGridView actionsList = (VerticalGridView) requireActivity().findViewById(R.id.guidedactions_list);
                if (actionsList!= null) {
                    // Re-applied on every bind with the current settings count; the list is found
                    // through the activity and skipped when it is absent.
                    final AccessibilityDelegateCompat accessibilityDelegate = AccessibilityDelegates.settingsList(actionsList,settings.size(),1,0);
                    ViewCompat.setAccessibilityDelegate(actionsList, accessibilityDelegate);
                }
            }

            @Override
            public void collapseAction(boolean runAnimation) {
                // Always collapse without animation
                super.collapseAction(false);
            }

            @Override
            public int onProvideItemLayoutId() {
                return R.layout.guided_step_guidance_settings_tv_item;
            }
        };
    }

    @Override
    public boolean onSubGuidedActionClicked(GuidedAction action) {
        // Only radio groups create sub-actions, so these ids map to ItemWithRadioGroup entries.
        // Selecting one stores the option index in its group, and returning true lets leanback
        // collapse the sub-action list.
        final int index = (int) action.getId();
        Object item = settings.get(index);
        if (item instanceof ItemWithRadioGroup) {
            final ItemWithRadioGroup itemWithRadioGroup = (ItemWithRadioGroup) item;
            itemWithRadioGroup.radioGroup().setSelectedIndex(itemWithRadioGroup.index());
            return true;
        }
        return false;
    }

    @Override
    public void onGuidedActionClicked(GuidedAction action) {
        // A RadioGroup header carries sub-actions, which leanback expands on its own; here only
        // MetaButton entries run anything.
        final int index = (int) action.getId();
        final Object item = settings.get(index);
        if (item instanceof MetaButton) {
            MetaButton metaButton = (MetaButton) item;
            metaButton.execute();
        }
    }

    @Override
    public void navigateToCard(Card card) {
        // Waits for the first present target route, delivered on the UI thread and tied to the
        // current menu event's subscription manager, then closes the guided steps before adding
        // the next one. A conflicts card opens a confirmation dialog and a recording card opens a
        // new settings step for its route; any other card only closes the steps.
        final FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        card.getTargetRoute()
                .compose(SCRATCHTransformers.getWhenPresent())
                .observeOn(UiThreadDispatchQueue.newInstance())
                .convert(SCRATCHPromise.fromFirst(actionsSubscriptionManager))
                .onSuccess(route -> {
                    finishGuidedStepSupportFragments();
                    if (card instanceof RecordingConflictsCard) {
                        final GuidedStepSupportFragment confirmationFragment = ConfirmationFragment.newInstance(new MetaConfirmationDialogFromRecordingConflictsCard((RecordingConflictsCard) card));
                        GuidedStepSupportFragment.add(fragmentManager, confirmationFragment, R.id.guided_step_fragment_container);
                    } else if (card instanceof RecordingCard) {
                        final GuidedStepSupportFragment recordingSettingsTvFragment = newInstance(route);
                        GuidedStepSupportFragment.add(fragmentManager, recordingSettingsTvFragment, R.id.guided_step_fragment_container);
                    }
                });
    }

    @Override
    public void closeCard() {
        // not used
    }

    @Override
    public void notifyRecordingUpdated() {
        // After an update the guided steps are closed, but only while this step is visible; the
        // close runs on the UI thread.
        if(isVisible()) {
            ThreadUtil.runOnUiThread(this::finishGuidedStepSupportFragments);
        }
    }

    @Override
    public void notifyRecordingError() {
        // not used
    }

    @Override
    public boolean onBackPressed() {
        // Flag 1 is FragmentManager.POP_BACK_STACK_INCLUSIVE, so the back stack is popped back to
        // the RecordingSettingsTvFragment entry and that entry is removed too; returning true
        // reports the back press as handled.
        popBackStackToGuidedStepSupportFragment(RecordingSettingsTvFragment.class, 1);
        return true;
    }
}
