/*
 * Lets the user drag a card container rightward to dismiss it. onInterceptTouchEvent records the
 * touch-down point and claims the gesture only for a clear rightward horizontal drag; onTouchEvent
 * then shifts the container with the finger and, on release, either animates it off and reports
 * the close or springs it back. The state field set during interception gates every action in
 * onTouchEvent.
 */
package ca.evtara.fiberemote.main.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import ca.evtara.fiberemote.internal.TouchHandler;
import ca.virginmobile.tv.android.R;

public class CardTouchHandler implements TouchHandler {

    /**
     * Minimum horizontal travel before a swipe starts: 30 dp in pixels, e.g. 60 px at density 2.
     */
    private final int swipeThreshold;
    private final CardClosedListener cardClosedListener;
    private final View cardFragmentContainer;
    /**
     * Card width in pixels; the upper bound for translation and the base of the one-third close
     * threshold.
     */
    private final float maxX;
    private State state;
    private float swipePositionX;
    private float currentX;
    private float currentY;
    private int moveCount;

    public interface CardClosedListener {
        void onCardClosed();
    }

    public CardTouchHandler(CardClosedListener cardClosedListener, View cardFragmentContainer) {
        this.cardClosedListener = cardClosedListener;
        this.cardFragmentContainer = cardFragmentContainer;
        this.maxX = cardFragmentContainer.getResources().getDimension(R.dimen.card_width);
        this.swipeThreshold = (int) (30 * cardFragmentContainer.getResources().getDisplayMetrics().density);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent, ViewGroup swipableLayout) {
        int actionMasked = motionEvent.getActionMasked();
        switch (actionMasked) {
            case MotionEvent.ACTION_DOWN:
                state = State.SWIPE;
                currentX = motionEvent.getRawX();
                currentY = motionEvent.getRawY();
                moveCount = 0;
                // Stops ancestors from intercepting, so they cannot steal the horizontal drag from
                // this layout.
                swipableLayout.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            case MotionEvent.ACTION_MOVE:
                moveCount++;
                // All must hold: state still SWIPE, more than swipeThreshold of rightward travel,
                // more horizontal than vertical, touch-down near the layout's left edge, and at
                // least the third move. E.g. down at x=100, move to x=170 with y off by 20, passes
                // at density 2.
                if (state == State.SWIPE
                        && Math.abs(motionEvent.getRawX() - currentX) > swipeThreshold
                        && Math.abs(motionEvent.getRawX() - currentX) > Math.abs(motionEvent.getRawY() - currentY)
                        && motionEvent.getRawX() > currentX
                        && touchedInsideCardWidthThreshold(swipableLayout)
                        && moveCount > 2) {
                    // Returning true takes the gesture from the children, so later moves go to
                    // onTouchEvent.
                    prepareForSwipe(motionEvent);
                    return true;
                } else {
                    return false;
                }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Ends the gesture; the case then falls through to return false.
                state = State.IDLE;
            default:
                return false;
        }
    }

    /**
     * True when the touch-down x lies within one third of maxX of the swipable layout's left
     * screen edge; for maxX 360 that means within 120 px.
     */
    private boolean touchedInsideCardWidthThreshold(ViewGroup swipableLayout) {
        int[] cardFragmentContainerLocation = new int[2];
        swipableLayout.getLocationOnScreen(cardFragmentContainerLocation);
        return differenceBetweenCardLeftAndTouchPosition(cardFragmentContainerLocation[0]) < cardWidthRelativeThresholdToCloseCard();
    }

    private float differenceBetweenCardLeftAndTouchPosition(int cardFragmentContainerLeftPosition) {
        return Math.abs(cardFragmentContainerLeftPosition - currentX);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        final int actionMasked = motionEvent.getActionMasked();
        switch (actionMasked) {
            case MotionEvent.ACTION_DOWN:
                if (state == State.SWIPE) {
                    currentX = motionEvent.getRawX();
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (state == State.SWIPE) {
                    move(motionEvent);
                    return true;
                }
                return false;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // When no swipe is active this case falls through to the default and returns
                // false.
                if (state == State.SWIPE) {
                    triggerEndOfSwipe();
                    return true;
                }
            default:
                return false;
        }
    }

    private void prepareForSwipe(MotionEvent motionEvent) {
        // A hardware layer is kept for the drag and dropped again in endOfSwipe.
        cardFragmentContainer.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        swipePositionX = motionEvent.getRawX();
    }

    private void move(MotionEvent motionEvent) {
        // Movement is measured from the previous event, not from touch-down, so each event adds
        // only its own step.
        float dx = motionEvent.getRawX() - swipePositionX;
        swipePositionX = motionEvent.getRawX();

        float newX = cardFragmentContainer.getTranslationX() + dx;
        // Clamps into 0..maxX: at translation 350, dx 20 and maxX 360 the result is 360, and
        // leftward drags stop at 0.
        newX = bound(newX, 0, maxX);
        cardFragmentContainer.setTranslationX(newX);
    }

    private void triggerEndOfSwipe() {
        final AnimatorListenerAdapter animatorListenerAdapter = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                endOfSwipe();
            }
        };

        // Past a third of card width the card closes: with maxX 360, release at 150 closes, while
        // release at 100 springs back.
        if (cardFragmentContainer.getTranslationX() > cardWidthRelativeThresholdToCloseCard()) {
            cardFragmentContainer
                    .animate()
                    .translationX(maxX)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Once the card is fully off, the listener is told, then the container
                            // is moved back to 0 and the state is reset.
                            if (cardClosedListener != null) {
                                cardClosedListener.onCardClosed();
                            }
                            cardFragmentContainer
                                    .animate()
                                    .translationX(0)
                                    .setListener(animatorListenerAdapter)
                                    .start();
                        }
                    })
                    .start();
        } else {
            cardFragmentContainer
                    .animate()
                    .translationX(0)
                    .setListener(animatorListenerAdapter)
                    .start();
        }
    }

    private void endOfSwipe() {
        state = State.IDLE;
        cardFragmentContainer.setLayerType(View.LAYER_TYPE_NONE, null);
    }

    private static float bound(float value, float min, float max) {
        return Math.min(Math.max(value, min), max);
    }

    private float cardWidthRelativeThresholdToCloseCard() {
        return maxX / 3;
    }

    private enum State {
        IDLE,
        SWIPE,
    }
}
