/*
 * Turns a MetaRadioGroup into an options-card item. The group's header title becomes the item's
 * title and accessible description, visibility follows the group's section-visible observable, and
 * the view id is the group's own. One Item control is built for each entry at construction. Each
 * Item holds that entry's label, the group's live selected flag for its index, and an action that
 * sets that index on the shared group. Unlike the drop-down picker's action, selecting here
 * changes only the group and resolves at once without navigating.
 */
package ca.evtara.fiberemote.core.clean.viewmodels.card.options.recording;

import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.automation.AutomationTestable;
import ca.evtara.fiberemote.core.clean.viewmodels.card.options.ItemViewModel;
import ca.evtara.fiberemote.core.dynamic.ui.MetaAction;
import ca.evtara.fiberemote.core.dynamic.ui.MetaControl;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.dynamic.ui.MetaRadioGroup;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaLabelImpl;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHPromise;

import java.util.ArrayList;
import java.util.List;

class RadioGroupItemViewModelImpl implements ItemViewModel {

    private final MetaLabel title;
    private final MetaRadioGroup radioGroup;
    private final SCRATCHObservable<Boolean> isVisible;
    private final SCRATCHObservable<String> accessibleDescription;
    /**
     * Typed as Object, but every element added by createItems is an Item.
     */
    private final List<Object> items;

    RadioGroupItemViewModelImpl(MetaRadioGroup radioGroup) {
        this.radioGroup = radioGroup;
        String title = StringUtils.nullSafe(radioGroup.headerTitle());
        this.title = MetaLabelImpl.withText(title);
        this.accessibleDescription = SCRATCHObservables.just(title);
        this.isVisible = radioGroup.isSectionVisible();
        this.items = createItems(radioGroup);
    }


    /**
     * Builds entries for indexes 0 to itemCount minus 1, in order; a group with itemCount 0 gives
     * an empty list. The list is built once, so entries added to the group later get no Item.
     */
    private static List<Object> createItems(MetaRadioGroup radioGroup) {
        List<Object> items = new ArrayList<>();
        for (int index = 0; index < radioGroup.itemCount(); index++) {
            items.add(new Item(radioGroup, index));
        }
        return items;
    }

    @Override
    public SCRATCHObservable<String> accessibleValue() {
        return SCRATCHObservables.justEmptyString();
    }

    @Override
    public SCRATCHObservable<Boolean> isEnabled() {
        return SCRATCHObservables.justTrue();
    }

    @Override
    public String viewId() {
        // Delegates to the group so the item and its group share one id.
        return radioGroup.viewId();
    }

    @Override
    public SCRATCHObservable<String> accessibleDescription() {
        return accessibleDescription;
    }

    @Override
    public SCRATCHObservable<AutomationId> automationId() {
        return AutomationTestable.NO_AUTOMATION_ID;
    }

    @Override
    public SCRATCHObservable<Boolean> isVisible() {
        return isVisible;
    }


    /**
     * One entry of the group. The name is a constant observable of the label read at construction,
     * while isSelected is the group's live observable for this index.
     */
    private static class Item implements MetaControl {
        private final SCRATCHObservable<String> name;
        private final SCRATCHObservable<Boolean> isSelected;
        private final MetaAction<Boolean> primaryAction;

        public Item(MetaRadioGroup radioGroup, int index) {
            this.name = SCRATCHObservables.just(radioGroup.getItemLabel(index));
            this.isSelected = radioGroup.isSelectedObservable(index);
            this.primaryAction = new SelectItemAction(radioGroup, index);
        }

        @Override
        public SCRATCHObservable<String> accessibleDescription() {
            return SCRATCHObservables.justEmptyString();
        }

        @Override
        public SCRATCHObservable<String> accessibleValue() {
            return SCRATCHObservables.justEmptyString();
        }

        @Override
        public SCRATCHObservable<Boolean> isEnabled() {
            return SCRATCHObservables.justTrue();
        }

        @Override
        public String viewId() {
            // Per-instance id from the identity hash, separate from the group's id.
            return String.valueOf(System.identityHashCode(this));
        }

        @Override
        public SCRATCHObservable<Boolean> isVisible() {
            return SCRATCHObservables.justTrue();
        }

        @Override
        public SCRATCHObservable<AutomationId> automationId() {
            return AutomationTestable.NO_AUTOMATION_ID;
        }

        private static class SelectItemAction implements MetaAction<Boolean> {

            private final MetaRadioGroup radioGroup;
            private final int index;

            public SelectItemAction(MetaRadioGroup radioGroup, int index) {
                this.radioGroup = radioGroup;
                this.index = index;
            }

            @Override
            public SCRATCHPromise<Boolean> execute() {
                // Stores the index and returns an already-resolved true; for example, the action
                // built for index 1 makes index 1 the group's selection and does not close any
                // card.
                radioGroup.setSelectedIndex(index);
                return SCRATCHPromise.resolved(Boolean.TRUE);
            }
        }

    }
}
