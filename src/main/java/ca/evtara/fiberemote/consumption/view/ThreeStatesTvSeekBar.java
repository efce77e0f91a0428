/*
 * Adds keyboard-style skipping to the shared seek bar for TV focus navigation. A caller passes
 * focus-search directions to handleFocusSearchOnProgressBar, which turns left and right into one
 * D-pad press on the model set through setViewModel.
 */
package ca.evtara.fiberemote.consumption.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import ca.evtara.fiberemote.core.dynamic.ui.MetaPlayerProgressBar;
import ca.evtara.fiberemote.core.shortcuts.KeyboardShortcut;
import ca.evtara.fiberemote.core.shortcuts.KeyboardShortcutImpl;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

/**
 * The player's seek bar on TV. It keeps the focus on left and right, and hands those presses to
 * its progress bar model as skips.
 */
public class ThreeStatesTvSeekBar extends ThreeStatesSeekBar
{
    /**
     * While null, every direction is ignored.
     */
    @Nullable
    private MetaPlayerProgressBar viewModel;

    public ThreeStatesTvSeekBar(Context context)
    {
        super(context);
    }

    public ThreeStatesTvSeekBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public ThreeStatesTvSeekBar(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The model is dropped when the manager is cancelled.
     */
    public void setViewModel(MetaPlayerProgressBar viewModel, SCRATCHSubscriptionManager subscriptionManager)
    {
        this.viewModel = viewModel;
        subscriptionManager.add(() -> {
            // The identity check keeps a cancelled older manager from clearing a model that a
            // later setViewModel call put in place.
            if (this.viewModel == viewModel)
            {
                this.viewModel = null;
            }
        });
    }

    public void handleFocusSearchOnProgressBar(int direction)
    {
        // Up, down and any other direction fall through with no effect.
        if (viewModel == null || (direction != View.FOCUS_LEFT && direction != View.FOCUS_RIGHT))
        {
            return;
        }
        // One non-repeating press is sent per call, so a held key arrives here as separate
        // presses.
        viewModel.handleKeyboardShortcut(KeyboardShortcutImpl.builder()
                .keyCode(direction == View.FOCUS_LEFT ? KeyboardShortcut.Keycode.DPAD_LEFT : KeyboardShortcut.Keycode.DPAD_RIGHT)
                .state(KeyboardShortcut.State.PRESSED)
                .isRepeating(false)
                .build());
    }
}
