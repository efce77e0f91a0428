/*
 * Shows a confirmation dialog model as a leanback guided step. newInstance registers the dialog in
 * ActiveMetaConfirmationDialogs under its id and stores only that id in the arguments, and
 * onCreate looks the dialog up again. When the view is created, each dialog state rebinds the
 * title, message, icon and pane title and rebuilds one guided action per button. Each action's id
 * is its button's index, which the click handler and the row stylist use to find the button. A
 * close event removes the dialog from the registry, may run the event, then pops the back stack;
 * back press either cancels the dialog or pops.
 */
package ca.evtara.fiberemote.tv;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;
import androidx.leanback.widget.GuidedActionsStylist;
import androidx.leanback.widget.VerticalGridView;

import ca.evtara.fiberemote.accessibility.AccessibilityDelegates;
import ca.evtara.fiberemote.accessibility.AccessibleBinder;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.accessibility.AccessibleString;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonStyle;
import ca.evtara.fiberemote.core.dynamic.ui.MetaConfirmationDialogEx;
import ca.evtara.fiberemote.dynamic.ui.ActiveMetaConfirmationDialogs;
import ca.evtara.fiberemote.injection.component.FragmentTvComponent;
import ca.evtara.fiberemote.tv.accessibility.AccessibleGuidedSupportFragment;
import ca.evtara.fiberemote.view.meta.MetaViewBinder;
import ca.evtara.fiberemote.view.meta.MetaViewBinderImageViewKt;
import ca.evtara.fiberemote.view.meta.MetaViewBinderTextViewKt;
import ca.virginmobile.tv.android.R;

import com.dralanor.gofragmentmanager.BackableFragment;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHCancelable;
import com.dralanor.scratch.core.event.SCRATCHCancelableUtil;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class ConfirmationFragment extends AccessibleGuidedSupportFragment implements BaseTvFragmentSetup.Callback, BackableFragment {
	/**
	 * Argument key for the dialog id; the dialog object itself travels through the registry, not
	 * the bundle.
	 */
	private final static String ARG_META_CONFIRMATION_DIALOG_ID = "ARG_META_CONFIRMATION_DIALOG_ID";

	private final BaseTvFragmentSetup baseTvFragmentSetup = new BaseTvFragmentSetup();

	@Nullable
	private MetaConfirmationDialogEx metaConfirmationDialog;

	/**
	 * Replaced on each state emission. Action ids index into this list, so clicks and row binds
	 * always read the latest buttons.
	 */
	private List<MetaButton> buttons = Collections.emptyList();

	@Nullable
	private SCRATCHSubscriptionManager actionsSubscriptionManager;

	/**
	 * Number of buttons with non-blank text. Each row and the list accessibility delegate get it
	 * as the total count.
	 */
	private int visibleButtonsCount = 0;

	public static ConfirmationFragment newInstance(MetaConfirmationDialogEx metaConfirmationDialog) {
		// The dialog is registered before the fragment exists because only its id is stored in the
		// arguments.
		String dialogId = metaConfirmationDialog.dialogId();
		ActiveMetaConfirmationDialogs.add(dialogId, metaConfirmationDialog);

		Bundle args = new Bundle();
		args.putString(ARG_META_CONFIRMATION_DIALOG_ID, dialogId);

		ConfirmationFragment fragment = new ConfirmationFragment();
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public void setupComponent(@NonNull FragmentTvComponent component) {
		component.inject(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseTvFragmentSetup.onCreate(savedInstanceState, this);

		// requireArguments throws if the fragment was not built through newInstance.
		metaConfirmationDialog = ActiveMetaConfirmationDialogs.get(requireArguments().getString(ARG_META_CONFIRMATION_DIALOG_ID));
	}

	@Override
	public final void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		baseTvFragmentSetup.onViewCreated(view, savedInstanceState, this);

		// Every new action counts as different from every old one, so each setActions call rebinds
		// all rows.
		setActionsDiffCallback(new GuidedActionsAreNeverTheSameCallback());
	}

	@Override
	public void onDestroyView() {
		// Cancels the view's subscriptions, including the controller attachment, before the view
		// is torn down.
		baseTvFragmentSetup.onDestroyView();

		super.onDestroyView();
	}

	@Override
	public void onGuidedActionClicked(GuidedAction action) {
		// Action ids are button indexes, so the clicked id maps straight back to its MetaButton.
		buttons.get((int) action.getId()).execute();
	}

	@NonNull
	@Override
	public SCRATCHCancelable attachController() {
		// BaseTvFragmentSetup keeps the returned attachment and cancels it in onDestroyView.
		return Validate.notNull(metaConfirmationDialog).attach();
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState, SCRATCHSubscriptionManager subscriptionManager) {
		final Context context = requireContext();
		MetaConfirmationDialogEx dialog = Validate.notNull(metaConfirmationDialog);

		// For each state, the lambda runs on the UI thread with a child manager for that state's
		// bindings.
		dialog.state()
				.observeOn(UiThreadDispatchQueue.newInstance())
				.subscribeWithChildSubscriptionManager(subscriptionManager, (state, childSubscriptionManager) -> {
					actionsSubscriptionManager = childSubscriptionManager;
					buttons = state.getButtons();
					// This runs after buttons is reassigned because getButtonsCount iterates that
					// field.
					visibleButtonsCount = getButtonsCount(childSubscriptionManager);
					SCRATCHObservable<String> title = state.title();
					SCRATCHObservable<AccessibleString> message = state.message();

					MetaViewBinder metaViewBinder = MetaViewBinder.INSTANCE;
					MetaViewBinderTextViewKt.bindString(metaViewBinder, getGuidanceStylist().getTitleView(), title, childSubscriptionManager);
					MetaViewBinderTextViewKt.bindAccessibleString(metaViewBinder, getGuidanceStylist().getDescriptionView(), message, childSubscriptionManager);

					ViewCompat.setAccessibilityHeading(getGuidanceStylist().getTitleView(), true);

					// The pane title joins the title and the message with a comma separator. The
					// message part is its accessible description, with defaultString falling back
					// to the plain text.
					SCRATCHObservableCombineLatest.builder()
							.append(title)
							.append(message)
							.buildEx()
							.map(entry -> StringUtils.joinStringsWithCommaSeparator(
									entry.from(title),
									StringUtils.defaultString(entry.from(message).getAccessibleDescription(), entry.from(message).get())
							))
							.subscribe(childSubscriptionManager, s -> ViewCompat.setAccessibilityPaneTitle(view, s));

					state.image()
							.subscribe(childSubscriptionManager, image -> MetaViewBinderImageViewKt.bindMetaConfirmationDialogExImage(metaViewBinder, getGuidanceStylist().getIconView(), image));

					List<GuidedAction> actions = new ArrayList<>();
					for (MetaButton button : buttons) {
						// With the same button listed twice, indexOf gives both actions the first
						// occurrence's index.
						actions.add(
								new GuidedAction.Builder(context)
										.id(buttons.indexOf(button))
										.build()
						);
					}

					setActions(actions);

					// Focus is requested again after the actions are replaced; the null check
					// covers a state arriving when there is no view.
					if (getView() != null) {
						getView().requestFocus();
					}
				});

		// If dialog closes, remove it and go back to parent fragment
		final String dialogId = dialog.dialogId();
		dialog.shouldCloseEvent()
				.observeOn(UiThreadDispatchQueue.newInstance())
				.subscribe(subscriptionManager, event -> {
					// first() takes only the current canExecute value, so each close event is
					// handled once.
					event.canExecute()
							.first()
							.subscribe(subscriptionManager, canExecute -> {
                                // The registry entry is removed whether or not the event runs, so
                                // the id no longer resolves after a close.
                                ActiveMetaConfirmationDialogs.remove(dialogId);

                                if (canExecute) {
                                    event.execute();
                                }

                                popBackStackToGuidedStepSupportFragment(ConfirmationFragment.class, 1);
                            });
				});
	}

	/**
	 * Subscribes to each button's text and counts the non-blank values in a shared counter. Each
	 * increment is also written straight to visibleButtonsCount. The return value holds only the
	 * values counted by the time the loop ends.
	 */
	private int getButtonsCount(SCRATCHSubscriptionManager subscriptionManager) {
		final AtomicInteger buttonsCount = new AtomicInteger();

		for (MetaButton button : buttons) {
			button.text()
					.observeOn(UiThreadDispatchQueue.newInstance())
					.subscribe(subscriptionManager, text -> {
						if (SCRATCHStringUtils.isNotBlank(text)) {
							visibleButtonsCount = buttonsCount.incrementAndGet();
						}
					});
		}

		return buttonsCount.get();
	}

	@Override
	public GuidanceStylist onCreateGuidanceStylist() {
		return new GuidanceStylist() {
			@Override
			public int onProvideLayoutId() {
				// Guidance area uses the app's settings-style layout.
				return R.layout.guided_step_guidance_settings_tv;
			}
		};
	}

	@Override
	public GuidedActionsStylist onCreateActionsStylist() {
		return new GuidedActionsStylist() {
			// Tracks each view holder's subscriptions so that a rebind can cancel the previous
			// row's bindings first.
			private final Map<GuidedActionsStylist.ViewHolder, SCRATCHSubscriptionManager> subscriptionManagerMap = new LinkedHashMap<>();

			@Override
			public int onProvideItemLayoutId() {
				return R.layout.guided_step_guidance_settings_tv_item;
			}

			@Override
			public void onBindViewHolder(ViewHolder viewHolder, GuidedAction action) {
				super.onBindViewHolder(viewHolder, action);
				// Only non-negative ids index into buttons; any other action keeps just the
				// default binding.
				if ((int) action.getId() < 0) {
					return;
				}

				// Cancels the holder's previous subscriptions, if any, so a recycled row stops
				// following its old button.
				SCRATCHCancelableUtil.safeCancel(subscriptionManagerMap.remove(viewHolder));
				SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();

				MetaButton metaButton = buttons.get((int) action.getId());

				ConfirmationFragmentItem item = viewHolder.itemView.findViewById(R.id.guided_step_guidance_settings_tv_item);
				AccessibleBinder.bindAccessible(metaButton, item, subscriptionManager);

				// Gives the row its position and the visible-button total for accessibility
				// announcements.
				item.setIndexInfo((int)action.getId(), visibleButtonsCount);
				item.setFireTvDescribedBy("2131430157 2131430155");

				// The actions list is looked up in the activity, and its delegate is reset on
				// every row bind with the current visible count.
				VerticalGridView list = requireActivity().findViewById(R.id.guidedactions_list);

				if (list != null) {
					ViewCompat.setAccessibilityDelegate(list, AccessibilityDelegates.settingsList(list, visibleButtonsCount, 1, 0));
				}

				metaButton.style()
						.observeOn(UiThreadDispatchQueue.newInstance())
						.subscribe(subscriptionManager, metaButtonStyle -> item.setBackgroundResource(metaButtonStyle == MetaButtonStyle.DESTRUCTIVE
								? R.drawable.guided_actions_tv_destructive_selector
								: R.drawable.guided_actions_tv_selector
						));


				metaButton.text()
						.observeOn(UiThreadDispatchQueue.newInstance())
						.subscribe(subscriptionManager, text -> {
							// Blank text hides the row with GONE so it takes no space; non-blank
							// text shows it and sets the title.
							if (SCRATCHStringUtils.isNotBlank(text)) {
								viewHolder.itemView.setVisibility(View.VISIBLE);
								viewHolder.getTitleView().setText(text);
							} else {
								viewHolder.itemView.setVisibility(View.GONE);
							}
						});

				// The icon view is always made visible; the image binding below fills it.
				viewHolder.getIconView().setVisibility(View.VISIBLE);

				MetaViewBinderImageViewKt.bindMetaButtonImage(MetaViewBinder.INSTANCE, viewHolder.getIconView(), metaButton.image(), subscriptionManager);
				metaButton.image()
						.observeOn(UiThreadDispatchQueue.newInstance())
						.subscribe(subscriptionManager, metaButtonImage -> item.setSelected(metaButtonImage == MetaButton.Image.CHECKMARK));

				// The row's manager is added to the current state's manager and recorded for this
				// holder. Validate requires that a state has already been delivered.
				Validate.notNull(actionsSubscriptionManager).add(subscriptionManager);
				subscriptionManagerMap.put(viewHolder, subscriptionManager);
			}

		};
	}

	@Override
	public boolean onBackPressed() {
		MetaConfirmationDialogEx dialog = Validate.notNull(metaConfirmationDialog);
		// Cancelable dialogs are cancelled through the model; otherwise the fragment pops the back
		// stack directly.
		if (dialog.isCancelable()) {
			dialog.cancel();
		} else {
			popBackStackToGuidedStepSupportFragment(ConfirmationFragment.class, 1);
		}

		// Always true, so the back press is consumed here in every case.
		return true;
	}

	@Override
	public int onProvideTheme() {
		return R.style.AppTvThemeGuidedStep;
	}
}
