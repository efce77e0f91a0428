/*
 * Single-choice alert dialog built from a radio group. The group's labels, title, message and
 * selected index are copied into the arguments, so the dialog can be rebuilt from them alone. A
 * choice posts a result event on the fragment's bus with the event id and the chosen index, and a
 * cancel posts -1. A non-blank message is inserted as a list header, which shifts every list
 * position by one; headerCount undoes that shift for both the checked item and the reported index.
 */
package ca.evtara.fiberemote.card;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.dynamic.RadioGroup;
import ca.evtara.fiberemote.injection.component.FragmentComponent;
import ca.evtara.fiberemote.internal.LegacyDialogFragment;
import ca.virginmobile.tv.android.R;

public class ShowCardAlertDialogFragment extends LegacyDialogFragment
{
    public static DialogFragment newInstance(Context context, RadioGroup radioGroup, String eventId)
    {
        Bundle bundle = new Bundle();
        bundle.putStringArray("values", radioGroup.getAllItemLabels().toArray(new String[0]));
        bundle.putString("title", radioGroup.headerTitle());
        bundle.putString("message", radioGroup.headerMessage());
        bundle.putInt("selection", radioGroup.getSelectedIndex());
        bundle.putString("id", eventId);

        // Fragment.instantiate creates the class by name and sets the bundle as its arguments.
        return (DialogFragment) Fragment.instantiate(context, ShowCardAlertDialogFragment.class.getName(), bundle);
    }

    @Override
    protected void setupComponent(@NonNull FragmentComponent fragmentComponent)
    {
        fragmentComponent.inject(this);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] values = getArguments().getStringArray("values");
        String title = getArguments().getString("title");
        String message = getArguments().getString("message");
        // Example: message "Note" with selection 2 gives headerCount 1, so position 3 is checked,
        // and tapping position 3 posts index 2. With a blank message the positions match the
        // indexes.
        int headerCount = headerCount(message);
        int selection = getArguments().getInt("selection");

        final String eventId = getArguments().getString("id");

        AlertDialog alertDialog = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_DARK)
                .setTitle(title)
                .setSingleChoiceItems(values, selection + headerCount, (dialog, which) -> {
                    getBus().post(new ShowCardAlertDialogFragmentResultEvent(eventId, which - headerCount));
                    dialog.dismiss();
                })
                .setOnCancelListener(dialog -> {
                    // -1 tells the listener that a cancel happened
                    getBus().post(new ShowCardAlertDialogFragmentResultEvent(eventId, -1));
                    dialog.dismiss();
                })
                .create();
        // This runs after create() because the header goes onto the dialog's list view; setMessage
        // skips the header when that view is null.
        setMessage(alertDialog, message);
        return alertDialog;
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog)
    {
        // The cancel posts the id read straight from the arguments with -1, the same value the
        // builder's cancel listener sends.
        super.onCancel(dialog);
        // -1 tells the listener that a cancel happened
        getBus().post(new ShowCardAlertDialogFragmentResultEvent(getArguments().getString("id"), -1));
    }

    private int headerCount(String headerText)
    {
        // Blank means the same here as in setMessage, so the count is 1 only when a header is
        // meant to be inserted.
        if (!StringUtils.isBlank(headerText))
        {
            return 1;
        }
        return 0;
    }

    private void setMessage(AlertDialog alertDialog, String message)
    {
        if (StringUtils.isNotBlank(message))
        {
            ListView listView = alertDialog.getListView();
            if (listView != null)
            {
                View messageView = getActivity().getLayoutInflater().inflate(R.layout.alert_dialog_message, listView, false);
                ((TextView) messageView.findViewById(R.id.message)).setText(message);
                // The false selectable flag keeps the message header from being chosen as an item.
                listView.addHeaderView(messageView, null, false);
            }
        }
    }

    @Override
    public String getNewRelicInteractionName()
    {
        return ShowCardAlertDialogFragment.class.getSimpleName();
    }
}
