/*
 * Turns the app's own toast events into Android Toast views on TV and keeps at most one toast of
 * its own on screen. attach subscribes to two Toaster streams on the UI dispatch queue. The first
 * is one-off toasts, where null hides the current toast. The second is sticky toasts, where null
 * or the shared NoToast instance hides it. Both kinds go through show, which builds a custom view
 * holding a message and an optional image. It places the toast by style and swaps it into
 * currentToast, cancelling whichever toast was there before. hideCurrentToast is also registered
 * with the subscription manager, next to the two subscriptions. Both kinds of toast use
 * Toast.LENGTH_LONG.
 */
package ca.evtara.fiberemote.tv.toast;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import ca.evtara.fiberemote.core.artwork.ArtworkRatio;
import ca.evtara.fiberemote.core.toast.Toaster;
import ca.evtara.fiberemote.core.toast.impl.NoToast;
import ca.evtara.fiberemote.core.ui.dynamic.item.ApplicationResource;
import ca.evtara.fiberemote.util.CoreResourceMapper;
import ca.virginmobile.tv.android.R;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue;

import java.util.concurrent.atomic.AtomicReference;

public class ToastTvPresenter {

    private final Context context;
    private final Toaster toaster;

    /**
     * Holds the toast this presenter last showed, or null before the first one.
     */
    private final AtomicReference<Toast> currentToast;

    public ToastTvPresenter(Context context, Toaster toaster) {
        this.currentToast = new AtomicReference<>();
        this.context = context;
        this.toaster = toaster;
    }

    /**
     * Must be called once, with the manager whose lifetime the toasts should follow, before any
     * toast can appear.
     */
    public void attach(SCRATCHSubscriptionManager subscriptionManager) {
        toaster.onToastReady()
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(subscriptionManager, this::showToast);

        toaster.stickyToast()
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(subscriptionManager, this::showStickyToast);

        subscriptionManager.add(this::hideCurrentToast);
    }

    public void hideCurrentToast() {
        Toast currentToast = this.currentToast.get();
        if (currentToast != null) {
            currentToast.cancel();
        }
    }

    /**
     * An empty sticky value, either null or the NoToast instance, means the sticky toast should go
     * away, so the current one is cancelled.
     */
    private void showStickyToast(ca.evtara.fiberemote.core.toast.Toast toast) {
        if (toast == null || toast == NoToast.sharedInstance()) {
            hideCurrentToast();
        } else {
            show(toast, Toast.LENGTH_LONG);
        }
    }

    /**
     * A null toast hides the current one; any other value, NoToast included, is shown.
     */
    private void showToast(ca.evtara.fiberemote.core.toast.Toast toast) {
        if (toast != null) {
            show(toast, Toast.LENGTH_LONG);
        } else {
            hideCurrentToast();
        }
    }

    private void show(ca.evtara.fiberemote.core.toast.Toast toast, int duration) {
        Toast newToast = createToast(toast, duration);
        newToast.show();

        // The new toast is shown before the old one is cancelled, and getAndSet makes the swap a
        // single step, so currentToast always refers to the latest toast.
        Toast previousToast = currentToast.getAndSet(newToast);
        if (previousToast != null) {
            previousToast.cancel();
        }
    }

    private Toast createToast(ca.evtara.fiberemote.core.toast.Toast toast, int duration) {
        // Inflated without a parent, since the view is only handed to the Toast below.
        LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.toast_view, null, false);

        TextView text = view.findViewById(R.id.message);
        text.setText(toast.getMessage());

        ImageView imageView = view.findViewById(R.id.image);
        ApplicationResource image = toast.getImage();
        imageView.setImageResource(CoreResourceMapper.getResourceForApplicationResource(image, ArtworkRatio.RATIO_1x1));

        // With no image, the icon is removed from the layout and the message is centred on its
        // own.
        if (image == ApplicationResource.NONE) {
            imageView.setVisibility(View.GONE);
            view.setGravity(Gravity.CENTER);
        }

        Toast androidToast = new Toast(context);
        androidToast.setDuration(duration);
        androidToast.setView(view);
        setToastPositionForStyle(androidToast, toast.getStyle());
        return androidToast;
    }

    /**
     * PIP-style toasts go at the top start corner; every other style goes at the top end corner,
     * using the TV toast offsets.
     */
    private void setToastPositionForStyle(Toast androidToast, ca.evtara.fiberemote.core.toast.Toast.Style style) {
        if (style == ca.evtara.fiberemote.core.toast.Toast.Style.PIP) {
            int toastXOffset = context.getResources().getDimensionPixelSize(R.dimen.android_tv_launcher_pip_toast_x_offset);
            int toastYOffset = context.getResources().getDimensionPixelSize(R.dimen.android_tv_launcher_pip_toast_y_offset);

            // getIdentifier returns 0 when the platform has no such dimension, which is why there
            // is a fallback below.
            int marginStartId = context.getResources().getIdentifier("notification_content_margin_start", "dimen", "android");
            int yPosition;
            // When the platform value exists, it is used as the vertical offset in place of
            // R.dimen.android_tv_launcher_pip_toast_y_offset.
            if (marginStartId != 0) {
                yPosition = context.getResources().getDimensionPixelSize(marginStartId);
            } else {
                yPosition = toastYOffset;
            }
            androidToast.setGravity(Gravity.TOP | Gravity.START, toastXOffset, yPosition);
        } else {
            androidToast.setGravity(Gravity.TOP | Gravity.END,
                    context.getResources().getDimensionPixelSize(R.dimen.android_tv_toast_x_offset),
                    context.getResources().getDimensionPixelSize(R.dimen.android_tv_toast_y_offset));
        }
    }
}
