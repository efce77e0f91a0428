/*
 * Binds a BaseHeaderLayout's views and resources. The constructor looks up each header view by ID
 * in the source view and stores it in the target's fields. It attaches debounced click listeners
 * that forward to the target's handler methods, and it reads two padding dimensions. The clickable
 * views are also kept in this binder's own fields, so unbind can detach their listeners after
 * clearing the target's fields. Construction has to come before unbind, and unbind can succeed
 * only once.
 */
package ca.evtara.fiberemote.internal.view;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ca.virginmobile.tv.android.R;

public class BaseHeaderLayout_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; null marks the binding as released.
   */
  private BaseHeaderLayout target;

  /**
   * Clickable views are kept here so unbind can still reach them to remove listeners after it
   * nulls the target's fields.
   */
  private View titleView;

  private View searchButtonView;

  private View settingsButtonView;

  private View closeButtonView;

  private View backButtonView;

  private View filtersButtonView;

  public BaseHeaderLayout_ViewBinding(BaseHeaderLayout target, View source) {
    this.target = target;

    // Required lookups throw if the ID is not found under source, and the quoted text names the
    // field in that error.
    target.container = Utils.findRequiredViewAsType(source, R.id.header_container, "field 'container'", LinearLayout.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.header_description, "field 'description'", TextView.class);
    View view;
    // The view is found once and then cast, so the same instance serves both the title field and
    // the click listener.
    view = Utils.findRequiredView(source, R.id.header_title, "field 'title' and method 'onTitleClick'");
    target.title = Utils.castView(view, R.id.header_title, "field 'title'", TextView.class);
    titleView = view;
    // The anonymous listener holds the target and forwards each accepted click to it until unbind
    // removes the listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTitleClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.header_button_search, "field 'searchButton' and method 'onSearchClick'");
    target.searchButton = Utils.castView(view, R.id.header_button_search, "field 'searchButton'", ImageButton.class);
    searchButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearchClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.header_button_settings, "field 'settingsButton' and method 'onSettingsClick'");
    target.settingsButton = Utils.castView(view, R.id.header_button_settings, "field 'settingsButton'", ImageButton.class);
    settingsButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSettingsClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.header_button_close, "field 'closeButton' and method 'onCloseClick'");
    target.closeButton = Utils.castView(view, R.id.header_button_close, "field 'closeButton'", ImageButton.class);
    closeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.header_button_back, "field 'backButton' and method 'onBackClick'");
    target.backButton = Utils.castView(view, R.id.header_button_back, "field 'backButton'", ImageButton.class);
    backButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    // The play-on button is bound without a click listener, so no view for it is kept for unbind.
    target.playOnButton = Utils.findRequiredViewAsType(source, R.id.header_button_play_on, "field 'playOnButton'", ImageButton.class);
    view = Utils.findRequiredView(source, R.id.header_button_filter, "field 'filtersButton' and method 'onFiltersClick'");
    target.filtersButton = Utils.castView(view, R.id.header_button_filter, "field 'filtersButton'", ImageButton.class);
    filtersButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFiltersClick();
      }
    });

    Context context = source.getContext();
    Resources res = context.getResources();
    // Dimension values are converted to whole pixels for the current display density.
    target.topPadding = res.getDimensionPixelSize(R.dimen.header_layout_top_padding);
    target.bottomPadding = res.getDimensionPixelSize(R.dimen.header_layout_bottom_padding);
  }

  @Override
  public void unbind() {
    BaseHeaderLayout target = this.target;
    // A second call fails here because the first call cleared this field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The released state is recorded before the field writes below.
    this.target = null;

    target.container = null;
    target.description = null;
    target.title = null;
    target.searchButton = null;
    target.settingsButton = null;
    target.closeButton = null;
    target.backButton = null;
    target.playOnButton = null;
    target.filtersButton = null;

    // Removing listeners drops the anonymous listeners' references to the old target.
    titleView.setOnClickListener(null);
    titleView = null;
    searchButtonView.setOnClickListener(null);
    searchButtonView = null;
    settingsButtonView.setOnClickListener(null);
    settingsButtonView = null;
    closeButtonView.setOnClickListener(null);
    closeButtonView = null;
    backButtonView.setOnClickListener(null);
    backButtonView = null;
    filtersButtonView.setOnClickListener(null);
    filtersButtonView = null;
  }
}
