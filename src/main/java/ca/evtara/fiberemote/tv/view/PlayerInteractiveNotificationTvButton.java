/*
 * Makes a button that plays a focus-in animation when it gains focus and a focus-out animation
 * when it loses it. Each of the three standard view constructors calls init, which sets up the
 * listener however the button is created.
 */
package ca.evtara.fiberemote.tv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.appcompat.widget.AppCompatButton;

import ca.virginmobile.tv.android.R;

public class PlayerInteractiveNotificationTvButton extends AppCompatButton {

    public PlayerInteractiveNotificationTvButton(Context context) {
        super(context);
        init();
    }

    public PlayerInteractiveNotificationTvButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PlayerInteractiveNotificationTvButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOnFocusChangeListener((view, focused) -> {
            Animation an = AnimationUtils.loadAnimation(view.getContext(), focused ? R.anim.focus_in : R.anim.focus_out);
            // The focus-in animation keeps its end state while focus remains; the focus-out
            // animation does not, so the view returns to its normal look when it finishes.
            an.setFillAfter(focused);
            view.startAnimation(an);
            an.start();
        });
    }
}
