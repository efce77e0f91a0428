/*
 * Shows a non-cancelable, title-less dialog with a transparent window background and a custom
 * progress layout. Its optional message is captured through setMessage and is applied only when
 * onCreate builds the content.
 */
package ca.evtara.fiberemote.internal.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import ca.virginmobile.tv.android.R;

public class BlockingProgressDialog extends AlertDialog
{
    @Nullable
    private CharSequence progressMessage;

    public BlockingProgressDialog(Context context)
    {
        this(context, 0);
    }

    public BlockingProgressDialog(Context context, int themeResId)
    {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        // Window features have to be requested before content is installed, and AlertDialog
        // installs its content in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getContext(), R.color.transparent)));

        // Back presses and outside touches do not dismiss the dialog, so the owner must dismiss
        // it.
        setCancelable(false);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_blocking_progress, null);
        TextView messageTextView = view.findViewById(R.id.blocking_progress_message);
        setContentView(view);

        // A null or empty message hides the text view entirely instead of leaving a blank line.
        if (progressMessage != null && progressMessage.length() > 0) {
            messageTextView.setText(progressMessage);
            messageTextView.setVisibility(View.VISIBLE);
        } else {
            messageTextView.setVisibility(View.GONE);
        }
    }

    @Nullable
    public CharSequence getMessage()
    {
        return progressMessage;
    }

    /**
     * Overrides without calling super, so only the custom layout shows the text; a call made after
     * onCreate has run does not change the visible view.
     */
    @Override
    public void setMessage(CharSequence progressMessage)
    {
        this.progressMessage = progressMessage;
    }
}
