/*
 * Process-wide singleton that asks a KillswitchApi for a status and passes the outcome to
 * registered callbacks. engage registers the optional callback, starts the request, and handles
 * the reply on the UI thread. There, every callback first gets onActionReceived. After that, an OK
 * status leads to onOk. Any other status, when an activity is available, shows a dialog whose kill
 * and dismiss events become onKill and onAlert. The callback list is the shared state, and every
 * access to it is synchronized on the list itself.
 */
package com.dralanor.gokillswitch;

import android.app.Activity;
import android.app.Dialog;

import com.dralanor.gokillswitch.internal.FinalActivityProvider;
import com.dralanor.gokillswitch.internal.KillswitchDialog;
import com.dralanor.gokillswitch.internal.KillswitchInfo;
import com.dralanor.gokillswitch.internal.Provider;
import com.dralanor.gokillswitch.internal.Util;

import java.util.ArrayList;
import java.util.List;

public class Killswitch
{
    /**
     * Created eagerly; with the constructor private, getInstance is the only way to reach it.
     */
    private static final Killswitch INSTANCE = new Killswitch();

    /**
     * Holds each callback at most once, and callbacks stay registered across engage calls until
     * removeCallback is called.
     */
    private final List<KillswitchCallback> callbacks = new ArrayList<>();

    public static interface KillswitchCallback
    {
        public void onKill();

        public void onAlert();

        public void onOk();

        public void onActionReceived(KillswitchAction action);

        public void onDialogShow(Dialog dialog);
    }

    /**
     * Supplies empty bodies for onActionReceived and onDialogShow, so subclasses must implement
     * only onKill, onAlert and onOk.
     */
    public static abstract class KillswitchCallbackAdapter implements KillswitchCallback
    {
        @Override
        public void onActionReceived(KillswitchAction action)
        {
        }

        @Override
        public void onDialogShow(Dialog dialog)
        {
        }
    }

    private Killswitch()
    {

    }

    /**
     * Wraps the fixed activity in a FinalActivityProvider and hands it to the provider overload,
     * which does all the work.
     */
    public void engage(final Activity activity, KillswitchApi api, final int theme, KillswitchCallback callback)
    {
        engage(new FinalActivityProvider(activity), api, theme, callback);
    }

    /**
     * Engage the kill switch API
     * @param activityProvider Provider of the current activity
     * @param api API used to retrieve the kill switch information
     * @param theme theme of the dialog
     * @param callback callback of the kill switch, can be null
     */
    public void engage(final Provider<Activity> activityProvider, KillswitchApi api, final int theme, KillswitchCallback callback)
    {
        // A null callback is not added, but callbacks already registered are still notified of
        // this request's result.
        if (callback != null)
        {
            addCallback(callback);
        }

        api.startKillSwitchRequest(new KillswitchApi.KillSwitchCallback()
        {
            @Override
            public void onKillSwitchInfoReceived(final KillswitchInfo killswitchInfo)
            {
                // The reply is moved onto the UI thread, so that dialog creation and every
                // notification below happen there.
                Util.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Sent before the status check, so callbacks see the action for every
                        // outcome, OK included.
                        notifyAction(killswitchInfo.getAction());

                        // Any action other than OK, including ALERT, KILL or null, takes the
                        // dialog path.
                        if (!killswitchInfo.isOk())
                        {
                            // Make sure current activity exists
                            Activity currentActivity = activityProvider.get();

                            // With no current activity, no dialog is shown and no onKill, onAlert
                            // or onOk is sent for this reply; only onActionReceived has gone out.
                            if (currentActivity != null)
                            {
                                final Dialog dialog = new KillswitchDialog(currentActivity, killswitchInfo, theme).callback(new KillswitchDialog.KillswitchCallback()
                                {
                                    @Override
                                    public void onKill()
                                    {
                                        notifyKill();
                                    }

                                    @Override
                                    public void onDismiss()
                                    {
                                        notifyAlert();
                                    }
                                }).show();

                                // onDialogShow fires only when show() returns a non-null dialog.
                                if (dialog != null)
                                {
                                    notifyDialogShow(dialog);
                                }
                            }
                        }
                        else
                        {
                            notifyOk();
                        }
                    }
                });
            }
        });
    }

    /**
     * Each notify method iterates while holding the list lock, so a call to addCallback or
     * removeCallback from another thread waits until the loop ends.
     */
    private void notifyKill()
    {
        synchronized (callbacks)
        {
            for (KillswitchCallback callback : callbacks)
            {
                callback.onKill();
            }
        }
    }

    private void notifyAlert()
    {
        synchronized (callbacks)
        {
            for (KillswitchCallback callback : callbacks)
            {
                callback.onAlert();
            }
        }
    }

    private void notifyOk()
    {
        synchronized (callbacks)
        {
            for (KillswitchCallback callback : callbacks)
            {
                callback.onOk();
            }
        }
    }

    private void notifyAction(KillswitchAction action)
    {
        synchronized (callbacks)
        {
            for (KillswitchCallback callback : callbacks)
            {
                callback.onActionReceived(action);
            }
        }
    }

    private void notifyDialogShow(Dialog dialog)
    {
        synchronized (callbacks)
        {
            for (KillswitchCallback callback : callbacks)
            {
                callback.onDialogShow(dialog);
            }
        }
    }

    /**
     * Add a kill switch callback
     * @param callback callback to add
     */
    public void addCallback(KillswitchCallback callback)
    {
        synchronized (callbacks)
        {
            // contains compares with equals, so registering an equal callback twice has no effect.
            if (!callbacks.contains(callback))
            {
                callbacks.add(callback);
            }
        }
    }

    /**
     * Remove a kill switch callback
     * @param callback callback to remove
     */
    public void removeCallback(KillswitchCallback callback)
    {
        synchronized (callbacks)
        {
            // Removing a callback that was never registered does nothing.
            callbacks.remove(callback);
        }
    }

    /**
     * Retrieve the instance of kill switch
     * @return an instance of the kill switch to use
     */
    public static Killswitch getInstance()
    {
        return INSTANCE;
    }
}
