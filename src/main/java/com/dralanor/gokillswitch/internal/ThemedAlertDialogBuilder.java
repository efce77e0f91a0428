package com.dralanor.gokillswitch.internal;

import android.app.AlertDialog;
import android.content.Context;

/**
 *  Themed Dialog Builder class to handle styling
 */
public class ThemedAlertDialogBuilder
{
    /**
     * The theme is an AlertDialog theme resource id; 0 selects the context's default alert dialog
     * theme.
     */
    public static AlertDialog.Builder createBuilder(Context context, int theme)
    {
        return new AlertDialog.Builder(context, theme);
    }
}
