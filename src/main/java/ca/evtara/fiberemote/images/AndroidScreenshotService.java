/*
 * Captures screenshots of the current activity's window, of one view found in it by automation id,
 * or of a view in the dialog of a dialog fragment found by searching the fragment tree, each
 * delivered as a promise of a MetaBitmap. Each public capture converts the shared currentActivity
 * observable into a promise with fromFirst. It then rejects with error code -1 when the activity,
 * root view, dialog or target view is missing. Window captures use PixelCopy on API 26 and above
 * and Canvas drawing below it, accessible captures hand the view and window to
 * AndroidAccessibleScreenshotService, and dialog captures always draw through a Canvas.
 */
package ca.evtara.fiberemote.images;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.PixelCopy;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.images.MetaBitmap;
import ca.evtara.fiberemote.core.images.ScreenshotService;
import ca.evtara.fiberemote.view.meta.AutomationTestableBinderKt;

import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.operation.SCRATCHError;

import java.util.List;

public class AndroidScreenshotService implements ScreenshotService
{
    /**
     * Sentinel id: a capture given this value keeps the decor root view instead of searching the
     * hierarchy by resource id.
     */
    private static final AutomationId ROOT_VIEW = AutomationId.NONE;

    /**
     * Read anew on each capture; a null activity in the state data becomes a rejected promise, not
     * an exception.
     */
    private final SCRATCHObservable<SCRATCHStateData<Activity>> currentActivity;

    public AndroidScreenshotService(SCRATCHObservable<SCRATCHStateData<Activity>> currentActivity)
    {
        this.currentActivity = currentActivity;
    }

    @NonNull
    @Override
    public SCRATCHPromise<MetaBitmap> captureRootWindow()
    {
        return captureWindow(ROOT_VIEW);
    }

    @NonNull
    @Override
    public SCRATCHPromise<MetaBitmap> captureAccessibleRootWindow()
    {
        return captureAccessibleWindow(ROOT_VIEW);
    }

    @NonNull
    @Override
    public SCRATCHPromise<MetaBitmap> captureAccessibleWindow(final AutomationId internalId)
    {
        // The lambda returns a promise, so the returned promise settles with the inner capture,
        // not when the activity arrives.
        return currentActivity.convert(SCRATCHPromise.<SCRATCHStateData<Activity>>fromFirst()).onSuccessReturn(activityStateData ->
        {
            Activity activity = activityStateData.getData();
            if (activity == null)
            {
                return SCRATCHPromise.rejected(new SCRATCHError(-1, "No current activity"));
            }
            // getRootView walks up from the decor view to the topmost view, so the search below
            // covers the whole window.
            View rootView = activity.getWindow().getDecorView().getRootView();
            if (rootView == null)
            {
                return SCRATCHPromise.rejected(new SCRATCHError(-1, "No root view"));
            }

            // Any other id is mapped to an Android resource id and searched depth-first, narrowing
            // the capture to that single view.
            if (!ROOT_VIEW.equals(internalId))
            {
                rootView = findViewByResourceId(rootView, AutomationTestableBinderKt.getAsResourceId(internalId));
                if (rootView == null)
                {
                    return SCRATCHPromise.rejected(new SCRATCHError(-1, "View not found"));
                }
            }
            return new AndroidAccessibleScreenshotService(rootView, activity.getWindow()).capture();
        });
    }

    @NonNull
    private SCRATCHPromise<MetaBitmap> getViewMetaBitmap(Activity activity, View rootView)
    {
        // The bitmap is sized to the view's current pixels, so the view must be laid out; a width
        // or height of 0 makes Bitmap.createBitmap throw IllegalArgumentException rather than
        // reject the promise.
        Bitmap bitmap = Bitmap.createBitmap(rootView.getWidth(), rootView.getHeight(), Bitmap.Config.ARGB_8888);
        if (Build.VERSION.SDK_INT >= 26)
        {
            return copyUsingPixelCopy(activity, rootView, bitmap);
        }
        else
        {
            return copyUsingCanvasApi(rootView, bitmap);
        }
    }

    @NonNull
    @Override
    public SCRATCHPromise<MetaBitmap> captureWindow(AutomationId windowInternalId)
    {
        return currentActivity.convert(SCRATCHPromise.<SCRATCHStateData<Activity>>fromFirst()).onSuccessReturn(activityStateData ->
        {
            Activity activity = activityStateData.getData();
            if (activity == null)
            {
                return SCRATCHPromise.rejected(new SCRATCHError(-1, "No current activity"));
            }
            View rootView = activity.getWindow().getDecorView().getRootView();
            if (rootView == null)
            {
                return SCRATCHPromise.rejected(new SCRATCHError(-1, "No root view"));
            }

            if (!ROOT_VIEW.equals(windowInternalId))
            {
                rootView = findViewByResourceId(rootView, AutomationTestableBinderKt.getAsResourceId(windowInternalId));
                if (rootView == null)
                {
                    return SCRATCHPromise.rejected(new SCRATCHError(-1, "View not found"));
                }
            }
            return getViewMetaBitmap(activity, rootView);
        });
    }

    /**
     * Pre-order depth-first search: the view is checked before its children, children in index
     * order, and the first match wins when ids repeat; returns null when nothing matches.
     */
    private View findViewByResourceId(View rootView, int id)
    {
        if (id == rootView.getId())
        {
            return rootView;
        }
        if (rootView instanceof ViewGroup)
        {
            ViewGroup viewGroup = (ViewGroup)rootView;
            for (int i = 0; i < viewGroup.getChildCount(); i++)
            {
                View foundView = findViewByResourceId(viewGroup.getChildAt(i), id);
                if (foundView != null)
                {
                    return foundView;
                }
            }
        }
        return null;
    }

    /**
     * Draws synchronously on the calling thread and returns an already resolved promise; the
     * bitmap must already match the view's size.
     */
    private SCRATCHPromise<MetaBitmap> copyUsingCanvasApi(View view, Bitmap bitmap)
    {
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return SCRATCHPromise.<MetaBitmap>resolved(new AndroidMetaBitmap(bitmap));
    }

    private SCRATCHPromise<MetaBitmap> copyUsingPixelCopy(Activity activity, View source, Bitmap bitmap)
    {
        // Turns the PixelCopy callback into a promise: the first event emitted settles it.
        SCRATCHBehaviorSubject<SCRATCHPromise<MetaBitmap>> promise = SCRATCHObservables.behaviorSubject();

        // PixelCopy copies from the whole window surface, so the view's offset in the window
        // locates it: a 1080x600 view at (0, 120) gives Rect(0, 120, 1080, 720).
        int[] location = new int[2];
        source.getLocationInWindow(location);

        // The listener runs on the main looper, and each callback emits one event, a resolved
        // bitmap or a -1 error.
        PixelCopy.request(activity.getWindow(), new Rect(location[0], location[1], location[0] + source.getWidth(),
                location[1] + source.getHeight()), bitmap, new PixelCopy.OnPixelCopyFinishedListener()
        {
            @Override
            public void onPixelCopyFinished(int copyResult)
            {
                if (copyResult == PixelCopy.SUCCESS)
                {
                    promise.notifyEvent(SCRATCHPromise.<MetaBitmap>resolved(new AndroidMetaBitmap(bitmap)));
                }
                else
                {
                    promise.notifyEvent(SCRATCHPromise.<MetaBitmap>rejected(new SCRATCHError(-1, "Pixel copy failed")));
                }
            }
        }, new Handler(Looper.getMainLooper()));

        // Returning the inner promise flattens it, so the caller settles with the copy result
        // rather than the wrapper.
        return promise.convert(SCRATCHPromise.<SCRATCHPromise<MetaBitmap>>fromFirst()).onSuccessReturn(copyPromise -> copyPromise);
    }

    @NonNull
    @Override
    public SCRATCHPromise<MetaBitmap> captureDialog(AutomationId dialogInternalId)
    {
        return currentActivity.convert(SCRATCHPromise.<SCRATCHStateData<Activity>>fromFirst()).onSuccessReturn(activityStateData ->
        {
            Activity activity = activityStateData.getData();
            // instanceof is false for null too, so a missing activity and an activity without
            // fragment support both reject here.
            if (!(activity instanceof FragmentActivity))
            {
                return SCRATCHPromise.rejected(new SCRATCHError(-1, "No current activity"));
            }

            Dialog dialogFromActivity = getDialogFromActivity((FragmentActivity) activity);
            if (dialogFromActivity == null)
            {
                return SCRATCHPromise.rejected(new SCRATCHError(-1, "No current dialog"));
            }

            View dialogRootView = dialogFromActivity.findViewById(AutomationTestableBinderKt.getAsResourceId(dialogInternalId));
            if (dialogRootView == null)
            {
                return SCRATCHPromise.rejected(new SCRATCHError(-1, "No root view"));
            }

            // Canvas drawing is used at every API level here: the PixelCopy path reads the
            // activity's window, while a Dialog draws in its own window.
            return copyUsingCanvasApi(dialogRootView, Bitmap.createBitmap(dialogRootView.getWidth(), dialogRootView.getHeight(), Bitmap.Config.ARGB_8888));
        });
    }

    /**
     * Null when there is no activity, no showing dialog fragment, or the fragment's getDialog is
     * still null.
     */
    private Dialog getDialogFromActivity(@Nullable FragmentActivity activity)
    {
        if (activity == null)
        {
            return null;
        }

        FragmentManager fragmentManager = activity.getSupportFragmentManager();

        DialogFragment dialogFragment = getDialogFragment(fragmentManager);

        if (dialogFragment != null)
        {
            return dialogFragment.getDialog();
        }

        return null;
    }

    /**
     * A set primary navigation fragment is the only branch followed: it is returned if it is a
     * DialogFragment showing a dialog, otherwise its child manager's result is returned, even
     * null. Without one, the last fragment in getFragments gets the same check and descent; an
     * empty list yields null. Example: primary A has no dialog, the last child of A is a showing
     * DialogFragment D, so D is returned.
     */
    private static DialogFragment getDialogFragment(@NonNull FragmentManager fragmentManager) 
    {
        Fragment primaryNavigationFragment = fragmentManager.getPrimaryNavigationFragment();
        if (primaryNavigationFragment instanceof DialogFragment)
        {
            DialogFragment dialogFragment = (DialogFragment) primaryNavigationFragment;
            // With getShowsDialog false the fragment is embedded, not a dialog, so the search
            // descends into its children.
            if (dialogFragment.getShowsDialog())
            {
                return dialogFragment;
            }
        }
        if (primaryNavigationFragment != null)
        {
            return getDialogFragment(primaryNavigationFragment.getChildFragmentManager());
        }

        // No primary navigation fragment: look at the last fragment added
        List<Fragment> fragments = fragmentManager.getFragments();
        int size = fragments.size();

        if (size > 0)
        {
            Fragment lastFragment = fragments.get(size - 1);
            if (lastFragment instanceof DialogFragment)
            {
                DialogFragment dialogFragment = (DialogFragment) lastFragment;
                if (dialogFragment.getShowsDialog())
                {
                    return dialogFragment;
                }
            }
            if (lastFragment != null)
            {
                return getDialogFragment(lastFragment.getChildFragmentManager());
            }
        }

        return null;
    }
}
