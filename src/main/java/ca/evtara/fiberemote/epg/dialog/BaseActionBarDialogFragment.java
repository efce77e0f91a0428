/*
 * Base for dialogs that show a header with a title, an optional summary and a close button above a
 * child fragment body. onCreateView inflates a shared container. onViewCreated then fills the
 * header from the subclass's abstract getters and places the body fragment into the dialog_body
 * slot under getDialogTag. Subclasses supply the icon, title, summary, body and tag, and
 * isClosable decides whether the button is shown.
 */
package ca.evtara.fiberemote.epg.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.OnClick;

import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.internal.LegacyDialogFragment;
import ca.evtara.fiberemote.util.FibeViewUtil;
import ca.virginmobile.tv.android.R;

public abstract class BaseActionBarDialogFragment extends LegacyDialogFragment
{
    @BindView(R.id.dialog_title)
    TextView title;
    @BindView(R.id.dialog_summary)
    TextView summary;
    @BindView(R.id.dialog_confirm)
    ImageButton closeButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.dialog_base_action_bar_container, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // The bound views must already be assigned at this point, because these setters write to
        // them directly.
        setTitle(getTitle());
        setSummary(getSummary());
        ViewCompat.setAccessibilityHeading(title, true);
        closeButton.setImageResource(getImageResource());
        closeButton.setVisibility(isClosable() ? View.VISIBLE : View.GONE);
        closeButton.setContentDescription(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_CLOSE_DIALOG_BUTTON_MASK.getFormatted(StringUtils.nullSafe(getTitle())));

        FragmentManager fragmentManager = getChildFragmentManager();
        // Looking the body up by tag first reuses a fragment that the child manager already holds,
        // such as one restored after recreation, instead of creating a second one.
        Fragment dialog = fragmentManager.findFragmentByTag(getDialogTag());

        if (dialog == null)
        {
            dialog = getDialogBody();
        }

        // replace puts the body into dialog_body under the same tag, so the lookup above finds it
        // next time.
        fragmentManager
                .beginTransaction()
                .setAllowOptimization(true)
                .replace(R.id.dialog_body, dialog, getDialogTag())
                .commit();
    }

    protected boolean isClosable()
    {
        return true;
    }

    /**
     * Bound to the dialog_confirm view, which is also closeButton, so each subclass decides what
     * that button does.
     */
    @OnClick
    protected abstract void onConfirm();

    /**
     * Bound to the dialog_container view, and a tap there dismisses the dialog.
     */
    @OnClick
    public void onClick()
    {
        dismiss();
    }

    protected abstract int getImageResource();

    protected abstract String getTitle();

    protected abstract String getSummary();

    protected abstract Fragment getDialogBody();

    public void setTitle(String title)
    {
        this.title.setText(title);
    }

    public void setSummary(String summary)
    {
        FibeViewUtil.setTextOrHide(this.summary, summary);
    }

    protected abstract String getDialogTag();
}
