/*
 * Connects a CardFragment to its inflated layout by looking up each view by id and storing it in
 * the fragment's fields. It also installs click handlers that forward to the fragment's goBack,
 * closeAllCards and expandAppBarLayout methods. The constructor does all binding at once, and
 * unbind undoes it: it nulls every field and removes the three click listeners. The binder holds
 * the fragment only until unbind, so unbind must be called exactly once, after the view is no
 * longer used.
 */
package ca.evtara.fiberemote.card;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewAnimator;

import androidx.annotation.CallSuper;
import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ca.virginmobile.tv.android.R;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;

public class CardFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound; set to null by unbind, which is how a second unbind call is
   * detected.
   */
  private CardFragment target;

  /**
   * Kept separately from the fragment's own field because unbind nulls that field first and still
   * needs the view to detach its listener.
   */
  private View backButtonView;
  private View closeButtonView;
  /**
   * Only a click handler is bound for the toolbar, with no fragment field, so this is the binder's
   * sole reference to that view.
   */
  private View cardToolbarView;

  /**
   * source is the root of the inflated card layout; every id looked up here must exist under it,
   * and the description string names the field or method in Butter Knife's error if a lookup
   * fails.
   */
  public CardFragment_ViewBinding(final CardFragment target, View source) {
    this.target = target;

    View view;
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'appBarLayout'", AppBarLayout.class);
    // One view serves both as the backButton field and as the trigger for goBack, hence the
    // combined description.
    view = Utils.findRequiredView(source, R.id.header_button_back, "field 'backButton' and method 'goBack'");
    target.backButton = view;
    backButtonView = view;
    // Butter Knife's debouncing listener drops rapid repeat clicks, so a quick double tap on back
    // calls goBack once rather than twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goBack();
      }
    });
    target.playOnButton = Utils.findRequiredViewAsType(source, R.id.header_button_play_on, "field 'playOnButton'", ImageButton.class);
    view = Utils.findRequiredView(source, R.id.header_button_close, "field 'closeButton' and method 'closeAllCards'");
    target.closeButton = view;
    closeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeAllCards();
      }
    });
    target.squashedContainer = Utils.findRequiredViewAsType(source, R.id.squashed_container, "field 'squashedContainer'", ViewGroup.class);
    target.squashedTitle = Utils.findRequiredViewAsType(source, R.id.card_header_title, "field 'squashedTitle'", TextView.class);
    target.squashedSubtitle = Utils.findRequiredViewAsType(source, R.id.card_header_subtitle, "field 'squashedSubtitle'", TextView.class);
    target.collapsingToolbarLayout = Utils.findRequiredViewAsType(source, R.id.collapsing_toolbar, "field 'collapsingToolbarLayout'", CollapsingToolbarLayout.class);
    // Bound as a plain View with no type check, unlike most fields here, so any view type under
    // that id is accepted.
    target.controlsContainer = Utils.findRequiredView(source, R.id.controls_container, "field 'controlsContainer'");
    target.statusLabel = Utils.findRequiredViewAsType(source, R.id.card_status_label, "field 'statusLabel'", TextView.class);
    target.channelNumber = Utils.findRequiredViewAsType(source, R.id.card_channel_number, "field 'channelNumber'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.card_title, "field 'title'", TextView.class);
    target.subtitle = Utils.findRequiredViewAsType(source, R.id.card_subtitle, "field 'subtitle'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.card_progress_bar, "field 'progressBar'", ProgressBar.class);
    target.buttonsContainer = Utils.findRequiredViewAsType(source, R.id.buttons_container, "field 'buttonsContainer'", LinearLayout.class);
    target.backgroundArtworkContainer = Utils.findRequiredView(source, R.id.background_artwork_container, "field 'backgroundArtworkContainer'");
    target.backgroundArtworkBackground = Utils.findRequiredViewAsType(source, R.id.background_artwork_background, "field 'backgroundArtworkBackground'", ImageView.class);
    target.backgroundArtworkArtwork = Utils.findRequiredViewAsType(source, R.id.background_artwork_artwork, "field 'backgroundArtworkArtwork'", ImageView.class);
    target.backgroundArtworkTextPlaceholder = Utils.findRequiredViewAsType(source, R.id.background_artwork_text_placeholder, "field 'backgroundArtworkTextPlaceholder'", TextView.class);
    target.thumbnailArtworkContainer = Utils.findRequiredViewAsType(source, R.id.thumbnail_artwork_container, "field 'thumbnailArtworkContainer'", CardView.class);
    target.thumbnailArtworkBackground = Utils.findRequiredViewAsType(source, R.id.thumbnail_artwork_background, "field 'thumbnailArtworkBackground'", ImageView.class);
    target.thumbnailArtworkArtwork = Utils.findRequiredViewAsType(source, R.id.thumbnail_artwork_artwork, "field 'thumbnailArtworkArtwork'", ImageView.class);
    target.thumbnailArtworkTextPlaceholder = Utils.findRequiredViewAsType(source, R.id.thumbnail_artwork_text_placeholder, "field 'thumbnailArtworkTextPlaceholder'", TextView.class);
    target.viewAnimator = Utils.findRequiredViewAsType(source, R.id.view_animator, "field 'viewAnimator'", ViewAnimator.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.providerInfoContainer = Utils.findRequiredViewAsType(source, R.id.card_provider_container, "field 'providerInfoContainer'", FrameLayout.class);
    target.providerArtwork = Utils.findRequiredViewAsType(source, R.id.card_provider_logo, "field 'providerArtwork'", ImageView.class);
    target.providerBackground = Utils.findRequiredViewAsType(source, R.id.card_provider_background, "field 'providerBackground'", ImageView.class);
    target.providerText = Utils.findRequiredViewAsType(source, R.id.card_provider_name, "field 'providerText'", TextView.class);
    target.providerDefinitionIcon = Utils.findRequiredViewAsType(source, R.id.card_source_definition_icon, "field 'providerDefinitionIcon'", ImageView.class);
    // The description mentions only the method because card_toolbar is bound for clicks alone;
    // tapping it calls expandAppBarLayout.
    view = Utils.findRequiredView(source, R.id.card_toolbar, "method 'expandAppBarLayout'");
    cardToolbarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.expandAppBarLayout();
      }
    });
  }

  /**
   * Releases the fragment's view references so the destroyed view hierarchy is not kept alive
   * through the fragment.
   */
  @Override
  @CallSuper
  public void unbind() {
    CardFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before any other work so that a repeated call fails on the check above instead of
    // touching null fields.
    this.target = null;

    target.appBarLayout = null;
    target.backButton = null;
    target.playOnButton = null;
    target.closeButton = null;
    target.squashedContainer = null;
    target.squashedTitle = null;
    target.squashedSubtitle = null;
    target.collapsingToolbarLayout = null;
    target.controlsContainer = null;
    target.statusLabel = null;
    target.channelNumber = null;
    target.title = null;
    target.subtitle = null;
    target.progressBar = null;
    target.buttonsContainer = null;
    target.backgroundArtworkContainer = null;
    target.backgroundArtworkBackground = null;
    target.backgroundArtworkArtwork = null;
    target.backgroundArtworkTextPlaceholder = null;
    target.thumbnailArtworkContainer = null;
    target.thumbnailArtworkBackground = null;
    target.thumbnailArtworkArtwork = null;
    target.thumbnailArtworkTextPlaceholder = null;
    target.viewAnimator = null;
    target.tabLayout = null;
    target.viewPager = null;
    target.providerInfoContainer = null;
    target.providerArtwork = null;
    target.providerBackground = null;
    target.providerText = null;
    target.providerDefinitionIcon = null;

    // The listeners capture the final target from the constructor, so they must be removed too or
    // the views would still reference the fragment.
    backButtonView.setOnClickListener(null);
    backButtonView = null;
    closeButtonView.setOnClickListener(null);
    closeButtonView = null;
    cardToolbarView.setOnClickListener(null);
    cardToolbarView = null;
  }
}
