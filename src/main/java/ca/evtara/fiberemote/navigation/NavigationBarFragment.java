/*
 * Shows a row of section buttons and keeps it in step with the sections the navigation menu
 * reports. onViewCreated reads the section this bar belongs to from the arguments. On each resume
 * the fragment subscribes to the available sections and, on the UI thread, rebuilds the row from
 * scratch for every list it receives. A tap marks that button active, blocks clicks on every
 * button and asks NavigationService to open the section.
 */
package ca.evtara.fiberemote.navigation;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;

import ca.evtara.fiberemote.accessibility.AccessibilityDelegates;
import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.navigation.NavigationMenu;
import ca.evtara.fiberemote.core.navigation.NavigationSection;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.injection.component.FragmentComponent;
import ca.evtara.fiberemote.internal.BaseSupportV4Fragment;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.tv.IsFragmentAddedFilter;
import ca.evtara.fiberemote.view.meta.AutomationTestableBinder;
import ca.virginmobile.tv.android.R;

import com.dralanor.coffeeshop.crema.view.ViewHelper;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue;

import java.util.List;

import javax.inject.Inject;

public class NavigationBarFragment extends BaseSupportV4Fragment {
    /**
     * Sections listed here never get a button, even when the menu reports them;
     * buildNavigationMenu checks each entry against this list.
     */
    public static final List<NavigationSection> HIDE_NAVIGATION_SECTIONS = TiCollectionsUtils.listOf(NavigationSection.SETTINGS);

    @BindView(R.id.navigation_bar_container)
    ViewGroup sectionButtonsContainer;

    @Inject
    NavigationMenu navigationMenu;

    @Inject
    NavigationService navigationService;

    /**
     * Set from the arguments in onViewCreated and compared with each section to choose which
     * button starts activated and which loses its accessibility click action.
     */
    private NavigationSection currentSection;

    public static Fragment newInstance(Context context, NavigationSection section) {
        Bundle bundle = new Bundle();
        bundle.putString("section", section.name());
        return Fragment.instantiate(context, NavigationBarFragment.class.getName(), bundle);
    }

    @Override
    protected void setupComponent(@NonNull FragmentComponent fragmentComponent) {
        fragmentComponent.inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        return layoutInflater.inflate(R.layout.fragment_navigation_bar, container, false);
    }

    @Override
    protected void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState, @NonNull SCRATCHSubscriptionManager scratchSubscriptionManager) {
        super.onViewCreated(view, savedInstanceState, scratchSubscriptionManager);
        // valueOf throws IllegalArgumentException for a string that matches no constant, so the
        // argument must come from newInstance, which stores section.name().
        currentSection = NavigationSection.valueOf(Validate.notNull(getArguments()).getString("section"));
    }

    @Override
    protected void onResume(@NonNull SCRATCHSubscriptionManager scratchSubscriptionManager) {
        super.onResume(scratchSubscriptionManager);
        final Context context = getContext();
        // The subscription is tied to the manager passed in. Each emission is moved to the UI
        // thread because buildNavigationMenu changes views. The child manager handed to the
        // callback goes to the automation binder for that build's buttons.
        navigationMenu.getAvailableMenuNavigationSections().
                observeOn(UiThreadDispatchQueue.newInstance()).
                filter(new IsFragmentAddedFilter(this)).
                subscribeWithChildSubscriptionManager(
                        scratchSubscriptionManager,
                        (navigationSections, scratchSubscriptionManager1) -> {
                            buildNavigationMenu(navigationSections, context, scratchSubscriptionManager1);
                        }
                );
    }

    private void buildNavigationMenu(List<NavigationSection> navigationSections, Context context, SCRATCHSubscriptionManager scratchSubscriptionManager) {
        // Clearing first makes each emission replace the row rather than add a second set of
        // buttons.
        sectionButtonsContainer.removeAllViews();
        for (final NavigationSection section : navigationSections) {
            if (HIDE_NAVIGATION_SECTIONS.contains(section)) {
                continue;
            }
            // Example: with currentSection GUIDE and the list HOME, GUIDE, only the GUIDE button
            // starts activated.
            final boolean isCurrentSection = currentSection == section;
            final NavigationSectionButtonView button = (NavigationSectionButtonView) LayoutInflater.from(context).inflate(R.layout.view_navigation_section_button,
                    sectionButtonsContainer,
                    false);
            button.setNavigationSection(section);
            button.setActivated(isCurrentSection);
            button.setOnClickListener(view -> {
                // Only the tapped button is activated here; the previously current one is left as
                // it was.
                button.setActivated(true);
                // Blocks every button in the row, not just this one, before the navigation request
                // is made.
                blockClicksOnAllButtons();
                navigationService.navigateToMenuSection(section, null, NavigationService.Transition.ANIMATED);
            });
            AutomationTestableBinder.bindAutomationTestable(section, button, scratchSubscriptionManager);

            ViewCompat.setAccessibilityDelegate(button, navigationSectionAccessibilityDelegate(navigationSections, section, isCurrentSection));
            sectionButtonsContainer.addView(button);
        }
    }

    private AccessibilityDelegateCompat navigationSectionAccessibilityDelegate(List<NavigationSection> navigationSections, NavigationSection section,
                                                                               Boolean isCurrentSection) {
        // Position is the first index of the section in the list plus one, out of the list's size;
        // for the second of four sections the mask gets 2 and 4.
        String content = CoreLocalizedAccessibilityStrings.ACCESSIBILITY_NAVIGATION_ITEM_POSITION_MASK.getFormatted(
                String.valueOf(navigationSections.indexOf(section) + 1),
                String.valueOf(navigationSections.size())
        );

        AccessibilityDelegates.Builder accessibilityDelegateBuilder =
                AccessibilityDelegates.builder()
                        .roleDescription(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_TAB.get())
                        .contentDescription(StringUtils.joinStringsWithCommaSeparator(section.getTitle(), content))
                        .selected(isCurrentSection);

        // The current section's button is announced as selected but not clickable, and its click
        // action is removed from the accessibility node.
        if (isCurrentSection) {
            accessibilityDelegateBuilder.clickable(false)
                    .removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
        }

        return accessibilityDelegateBuilder.build();
    }

    private void blockClicksOnAllButtons() {
        // Counts the children at call time, so it covers exactly the buttons the last rebuild
        // added.
        for (int i = 0; i < sectionButtonsContainer.getChildCount(); i++) {
            ViewHelper.blockDoubleClicks(sectionButtonsContainer.getChildAt(i), 500);
        }
    }
}
