/*
 * Maps a confirmation-dialog image kind to a drawable resource, with 0 meaning no image;
 * DialogMetaActionView.setImageResource hides its image area for 0. Null input and any kind
 * without a case also return 0.
 */
package ca.evtara.fiberemote.view.meta;

import ca.evtara.fiberemote.core.CorePlatform;
import ca.evtara.fiberemote.core.dynamic.ui.MetaConfirmationDialogEx;
import ca.virginmobile.tv.android.R;

public class MetaDialogImageResourceMapper
{
    public static int mapResource(MetaConfirmationDialogEx.Image image)
    {
        // Needed because a switch on a null enum throws NullPointerException.
        if (image == null)
        {
            return 0;
        }

        switch (image)
        {
            case SUCCESS:
                return R.drawable.ic_message_confirm;
            case WARNING:
                return R.drawable.ic_message_warning;
            case ERROR:
                return R.drawable.ic_message_error;
            case SETTINGS_MODIFY_PARENTAL_CONTROL:
                return R.drawable.ic_settings_change_pin;
            case SETTINGS_ASK_TO_SET_PIN:
                return 2131232141;
            case SETTINGS_SWITCH_ACCOUNT:
                return 2131232144;
            case SETTINGS_CLEAR_HISTORY:
                return R.drawable.ic_settings_clear_history;
            case SETTINGS_SELECT_RECEIVER:
                return R.drawable.ic_settings_select_receiver;
            case SETTINGS_LOG_OUT:
                // The log-out image depends on the platform: TV gets the TV drawable and every
                // other platform gets the literal value.
                return (CorePlatform.getCurrentPlatform() == CorePlatform.TV) ? R.drawable.ic_tv_settings_logout : 2131232130;
            case TV_SETTINGS_SELECT_TV_ACCOUNT:
                return R.drawable.ic_tv_settings_select_tv_account;
            case TV_SETTINGS_AVAILABILITY_FILTERS:
                return R.drawable.ic_tv_settings_availability_filters;
            case TV_SETTINGS_UNIVERSAL_REMOTE_SETUP:
                return R.drawable.ic_tv_settings_universal_remote_setup;
        }
        // Reached for any kind without a case, so a new image kind shows no image until it is
        // mapped.
        return 0;
    }
}
