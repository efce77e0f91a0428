package ca.evtara.fiberemote.view;

import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;

/**
 * Defers work that needs a view's laid-out size until the view is about to be drawn.
 */
public final class ViewTreeObserverUtils
{
    private ViewTreeObserverUtils()
    {
    }

    public interface OnFirstPreDrawListener
    {
        void onFirstPreDraw(int width, int height);
    }

    /**
     * Calls the listener once, at the view's next pre-draw, with the width and height it is laid
     * out at; the drawing goes on.
     */
    public static void addFirstPreDrawListener(@NonNull final View view, @NonNull final OnFirstPreDrawListener listener)
    {
        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener()
        {
            @Override
            public boolean onPreDraw()
            {
                view.getViewTreeObserver().removeOnPreDrawListener(this);
                listener.onFirstPreDraw(view.getWidth(), view.getHeight());
                return true;
            }
        });
    }
}
