/*
 * A FrameLayout that inflates the onboarding card layout from every constructor and attaches it as
 * its own child.
 */
package ca.evtara.fiberemote.onboarding.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import ca.virginmobile.tv.android.R;

public class OnboardingCardView extends FrameLayout {

    public OnboardingCardView(final Context context) {
        this(context, null);
    }

    public OnboardingCardView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OnboardingCardView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With attachToRoot true, the inflated layout is added to this view at once. The shorter
        // constructors chain here, so this runs however the view is created.
        LayoutInflater.from(getContext()).inflate(R.layout.view_onboarding_card_view, this, true);
    }
}
