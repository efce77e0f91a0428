package com.dralanor.gokillswitch.internal;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * The dialog showing a kill switch message. For a KILL the dialog cannot be cancelled and every
 * button ends with onKill; otherwise the dialog can be dismissed and ends with onDismiss. A URL
 * button first opens its URL. Without buttons, a single OK button closes the dialog. An AlertDialog
 * holds at most three buttons; further ones are not shown.
 */
public class KillswitchDialog
{
    public interface KillswitchCallback
    {
        void onKill();

        void onDismiss();
    }

    private final Activity activity;
    private final KillswitchInfo info;
    private final int theme;
    private KillswitchCallback callback;
    private boolean finished;

    public KillswitchDialog(Activity activity, KillswitchInfo info, int theme)
    {
        this.activity = activity;
        this.info = info;
        this.theme = theme;
    }

    public KillswitchDialog callback(KillswitchCallback callback)
    {
        this.callback = callback;
        return this;
    }

    /**
     * @return the dialog shown, or null when the activity is finishing
     */
    public Dialog show()
    {
        if (activity.isFinishing())
        {
            return null;
        }
        final boolean kill = info.isKill();
        AlertDialog.Builder builder = ThemedAlertDialogBuilder.createBuilder(activity, theme)
                .setMessage(info.getMessage())
                .setCancelable(!kill);

        List<KillswitchInfo.Button> buttons = info.getButtons() == null ? new ArrayList<KillswitchInfo.Button>() : info.getButtons();
        if (buttons.isEmpty())
        {
            builder.setPositiveButton(android.R.string.ok, null);
        }
        for (int i = 0; i < buttons.size() && i < 3; i++)
        {
            final KillswitchInfo.Button button = buttons.get(i);
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    if (button.isUrl())
                    {
                        openUrl(button.getUrl());
                    }
                }
            };
            if (i == 0)
            {
                builder.setPositiveButton(button.getLabel(), listener);
            }
            else if (i == 1)
            {
                builder.setNegativeButton(button.getLabel(), listener);
            }
            else
            {
                builder.setNeutralButton(button.getLabel(), listener);
            }
        }

        builder.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                finish(kill);
            }
        });
        return builder.show();
    }

    private void openUrl(String url)
    {
        if (url == null)
        {
            return;
        }
        try
        {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
        catch (ActivityNotFoundException e)
        {
            // No app can open the URL; the dialog still closes.
        }
    }

    private void finish(boolean kill)
    {
        if (finished || callback == null)
        {
            return;
        }
        finished = true;
        if (kill)
        {
            callback.onKill();
        }
        else
        {
            callback.onDismiss();
        }
    }
}
