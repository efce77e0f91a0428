/*
 * Shows the guide header's dialogs through a fragment manager while keeping at most one of the
 * known tagged dialogs open. Every dialog goes through showDialog, which first checks for any
 * fragment carrying one of the TAGS names.
 */
package ca.evtara.fiberemote.epg;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

public class EpgHeaderManager
{
    private final FragmentManager fragmentManager;

    public EpgHeaderManager(final FragmentManager fragmentManager)
    {
        this.fragmentManager = fragmentManager;
    }

    private void showDialog(DialogFragment dialogFragment, String tag)
    {
        // The dialog is simply dropped when another one is open, so a second date picker request
        // while one is showing does nothing.
        if (!isAnyDialogOpen())
        {
            dialogFragment.show(fragmentManager, tag);
        }
    }

    private boolean isAnyDialogOpen()
    {
        // Every tag is checked, so an open filter dialog also blocks the date picker.
        for (EpgHeaderManager.TAGS tag : EpgHeaderManager.TAGS.values())
        {
            DialogFragment dialogFragment = (DialogFragment) fragmentManager.findFragmentByTag(tag.name());
            if (dialogFragment != null)
            {
                return true;
            }
        }

        return false;
    }

    public void showDatePickerDialog(DialogFragment dialogFragment)
    {
        showDialog(dialogFragment, TAGS.DATE_DIALOG.name());
    }

    private enum TAGS
    {
        FILTER_DIALOG,
        DATE_DIALOG,
    }
}
