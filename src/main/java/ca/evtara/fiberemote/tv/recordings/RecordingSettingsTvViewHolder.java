/*
 * Binds one guided-action row to the settings entry behind it, chosen by the entry's type. A radio
 * group shows its header and selected option, and an option row shows its label. Buttons track
 * their text, enabled state and style, and option-setting buttons also track a subtitle, through
 * observables on the subscription manager passed in. Values arrive on the UI thread and keep
 * updating the row until that manager is cancelled.
 */
package ca.evtara.fiberemote.tv.recordings;

import android.view.View;

import androidx.leanback.widget.GuidedAction;
import androidx.leanback.widget.GuidedActionsStylist;

import ca.evtara.fiberemote.accessibility.AccessibleBinder;
import ca.evtara.fiberemote.core.card.buttons.recording.impl.RecordingSettingWithOptionButton;
import ca.evtara.fiberemote.core.dynamic.RadioGroup;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonStyle;
import ca.evtara.fiberemote.view.meta.MetaViewBinder;
import ca.evtara.fiberemote.view.meta.MetaViewBinderTextViewKt;
import ca.virginmobile.tv.android.R;

import com.dralanor.coffeeshop.crema.view.ViewHelper;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue;

public class RecordingSettingsTvViewHolder extends GuidedActionsStylist.ViewHolder {

    /**
     * subItem marks a row placed in the sub-actions grid.
     */
    public RecordingSettingsTvViewHolder(View v, boolean subItem) {
        super(v, subItem);
    }

    public void bind(GuidedAction guidedAction, Object o, SCRATCHSubscriptionManager subscriptionManager) {
        final View guidedActionRoot = itemView.findViewById(R.id.guided_step_guidance_settings_tv_item);

        // Holders are recycled, so background and enabled state are reset on every bind before the
        // type-specific binding may change them; an entry of none of the listed types keeps only
        // this reset.
        guidedActionRoot.setBackgroundResource(R.drawable.guided_actions_tv_selector);
        guidedAction.setEnabled(true);
        if (o instanceof RadioGroup) {
            bindRadioGroup((RadioGroup) o);
        } else if (o instanceof RecordingSettingWithOptionButton) {
            bindRecordingSettingWithOptionButton((RecordingSettingWithOptionButton) o, guidedAction, guidedActionRoot, subscriptionManager);
        } else if (o instanceof MetaButton) {
            bindMetaButton((MetaButton) o, guidedAction, guidedActionRoot, subscriptionManager);
        } else if (o instanceof ItemWithRadioGroup) {
            bindItemWithRadioGroup((ItemWithRadioGroup) o);
        }
    }

    private void bindRadioGroup(RadioGroup radioGroup) {
        getTitleView().setText(radioGroup.headerTitle());
        // The description shows the label at the selected index; for example, selected index 1 of
        // labels [A, B] shows B.
        ViewHelper.setTextOrGone(getDescriptionView(), radioGroup.getItemLabel(radioGroup.getSelectedIndex()));
    }

    private void bindMetaButton(MetaButton button, GuidedAction guidedAction, View guidedActionRoot, SCRATCHSubscriptionManager subscriptionManager) {
        // Each subscription below keeps updating the row for as long as subscriptionManager lives.
        AccessibleBinder.bindAccessible(button, guidedActionRoot, subscriptionManager);
        MetaViewBinderTextViewKt.bindString(MetaViewBinder.INSTANCE, getTitleView(), button.text(), subscriptionManager);
        button.isEnabled()
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(subscriptionManager, guidedAction::setEnabled);
        button.style()
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(subscriptionManager, style -> {
                    // DESTRUCTIVE gets its own selector, and any other style restores the default,
                    // which matters because the style can change after binding.
                    if (style == MetaButtonStyle.DESTRUCTIVE) {
                        guidedActionRoot.setBackgroundResource(R.drawable.guided_actions_tv_destructive_selector);
                    } else {
                        guidedActionRoot.setBackgroundResource(R.drawable.guided_actions_tv_selector);
                    }
                });
    }

    private void bindRecordingSettingWithOptionButton(RecordingSettingWithOptionButton button, GuidedAction guidedAction, View guidedActionRoot, SCRATCHSubscriptionManager subscriptionManager) {
        // Looked up once so the subtitle subscription can toggle the whole description container,
        // not just its text.
        final View descriptionItemView = itemView.findViewById(R.id.guidedactions_item_description);
        bindMetaButton(button, guidedAction, guidedActionRoot, subscriptionManager);
        button.subtitle()
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(subscriptionManager, subtitle -> {
                    getDescriptionView().setText(subtitle);
                    // A blank subtitle hides the container; otherwise the container is shown with
                    // the new text.
                    descriptionItemView.setVisibility(SCRATCHStringUtils.isNotBlank(subtitle) ? View.VISIBLE : View.GONE);

                });
    }


    private void bindItemWithRadioGroup(ItemWithRadioGroup itemWithRadioGroup) {
        // Option rows show only the option label.
        getTitleView().setText(itemWithRadioGroup.item());
    }
}
