package ca.evtara.fiberemote.jobs;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import ca.evtara.fiberemote.Start;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.navigation.NavigationSection;
import ca.virginmobile.tv.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import static ca.evtara.fiberemote.jobs.CardJobsTest.*;
import static ca.evtara.fiberemote.jobs.LiveTvJobsTest.*;
import static org.junit.Assert.*;

/**
 * Job 26 on the TV (data/vod.json, purchase.json): a rental asked for from a movie's card, with the account's
 * credentials, is refused as unpaid by the billing stand-in; a title the test's own call granted shows as rented.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Start.HostedApplication.class, shadows = {Start.MountedStorage.class, Start.ConfiguredUiMode.class},
        qualifiers = "w960dp-h540dp-land-television")
public class RentalJobTest {

    @Test
    public void job26_aRentalIsRefusedAsUnpaidAndATestsGrantShowsAsRented() {
        Start.standIn("POST", "stand-in/grants", "{\"tvAccount\": \"ta-fibe-1\", \"assetId\": \"mv-102\"}");
        Activity card = open(section(NavigationSection.MOVIES, "Glass Meridian"), "Glass Meridian");
        idleUntil(() -> card.findViewById(R.id.card_button_purchase_vod) != null);
        card.findViewById(R.id.card_button_purchase_vod).performClick();
        idleUntil(() -> confirmation(card) != null);
        ViewGroup fields = confirmation(card).findViewById(R.id.text_fields);
        ((EditText) fields.getChildAt(0)).setText("home");
        ((EditText) fields.getChildAt(1)).setText("Home1234");
        ((ViewGroup) confirmation(card).findViewById(R.id.buttons)).getChildAt(0).performClick();
        idleUntil(() -> ShadowToast.shownToastCount() > 0);
        String refusal = ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText().toString();
        assertEquals(CoreLocalizedStrings.SHOW_CARD_TRANSACTION_PURCHASE_ERROR_INSUFFICIENT_CREDIT.get(), refusal);
        assertNotNull(card.findViewById(R.id.card_button_purchase_vod));
        card.finish();

        Activity rented = open(section(NavigationSection.MOVIES, "The Quiet Engine"), "The Quiet Engine");
        // The card keeps its rows hidden until it has its title: the rented status it reads is waited for as it shows.
        idleUntil(() -> rented.findViewById(R.id.card_button_play_on_device) != null && screen(rented).contains(CoreLocalizedStrings.SHOW_CARD_STATUS_TVOD_RENTED.get()));
        assertTrue(screen(rented).toString(), screen(rented).contains(CoreLocalizedStrings.SHOW_CARD_STATUS_TVOD_RENTED.get()));
        assertNull(rented.findViewById(R.id.card_button_purchase_vod));

        // An on-screen purchase offer reads: its texts one under another, its buttons side by side below them.
        Activity offer = Start.launch(ca.evtara.fiberemote.tv.osp.OnScreenPurchaseFlowTvActivity.Companion.newIntent(rented, "osp-cinema", false));
        idleUntil(() -> offer.findViewById(R.id.offer_title) != null && "Cinema Club".contentEquals(((TextView) offer.findViewById(R.id.offer_title)).getText()));
        int[] title = new int[2], price = new int[2], next = new int[2], cancel = new int[2];
        offer.findViewById(R.id.offer_title).getLocationInWindow(title);
        offer.findViewById(R.id.offer_price).getLocationInWindow(price);
        offer.findViewById(R.id.next_button).getLocationInWindow(next);
        offer.findViewById(R.id.cancel_button).getLocationInWindow(cancel);
        assertTrue(price[1] > title[1] && next[1] > price[1] && next[0] < cancel[0]);
        // Each part of the price (the raised dollar sign, cents and label too) reads at least as large as the disclaimer.
        TextView priceText = offer.findViewById(R.id.offer_price);
        for (android.text.style.MetricAffectingSpan part : ((android.text.Spanned) priceText.getText()).getSpans(0, priceText.length(), android.text.style.MetricAffectingSpan.class)) {
            android.text.TextPaint paint = new android.text.TextPaint();
            paint.setTextSize(priceText.getTextSize());
            part.updateMeasureState(paint);
            assertTrue(priceText.getText() + " " + paint.getTextSize(), paint.getTextSize() >= ((TextView) offer.findViewById(R.id.offer_disclaimer)).getTextSize());
        }
    }

    @Test
    public void job26_anOnScreenPurchaseOfferShowsTheSameStepWhenItsScreenIsRecreated() {
        Activity tv = org.robolectric.Robolectric.buildActivity(ca.evtara.fiberemote.tv.MainTvActivity.class).setup().get();
        assertFalse(Start.awaitInitialization().hasErrors());
        org.robolectric.android.controller.ActivityController<? extends Activity> offer = org.robolectric.Robolectric.buildActivity(
                ca.evtara.fiberemote.tv.osp.OnScreenPurchaseFlowTvActivity.class, ca.evtara.fiberemote.tv.osp.OnScreenPurchaseFlowTvActivity.Companion.newIntent(tv, "osp-cinema", false)).setup();
        idleUntil(() -> step(offer.get()) != null && !screen(offer.get()).isEmpty());
        java.util.List<String> shown = screen(offer.get());
        Class<?> before = step(offer.get()).getClass();
        // A configuration change recreates the screen and its step from their saved state.
        offer.recreate();
        idleUntil(() -> screen(offer.get()).containsAll(shown));
        assertEquals(before, step(offer.get()).getClass());
        assertTrue(shown + " " + screen(offer.get()), screen(offer.get()).containsAll(shown));
    }

    private static Fragment step(Activity offer) {
        return ((FragmentActivity) offer).getSupportFragmentManager().findFragmentById(R.id.content_fragment_container);
    }

    /** The view of the rental's confirmation dialog, among the dialogs the card shows. */
    private static android.view.View confirmation(Activity card) {
        for (Fragment dialog : ((FragmentActivity) card).getSupportFragmentManager().getFragments()) {
            if (dialog.getView() != null && dialog.getView().findViewById(R.id.text_fields) != null
                    && ((ViewGroup) dialog.getView().findViewById(R.id.text_fields)).getChildCount() == 2) {
                return dialog.getView();
            }
        }
        return null;
    }
}
