/*
 * Declares the views of a panels page: a header, and a view animator holding a loading indicator,
 * a swipe-to-refresh list and a no-data placeholder, plus an included toolbar exposed as its own
 * binding. Two variables, a subscription manager and a meta toolbar, are set through abstract
 * setters; the concrete subclass passes them on to the toolbar binding.
 */
package ca.evtara.fiberemote.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ViewAnimator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import ca.evtara.fiberemote.core.dynamic.ui.MetaToolbar;
import ca.evtara.fiberemote.internal.view.BaseHeaderLayout;
import ca.evtara.fiberemote.view.ActivityIndicator;
import ca.evtara.fiberemote.view.FibeSwipeRefreshLayout;
import ca.evtara.fiberemote.view.PagePlaceHolderView;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public abstract class FragmentPanelsPageBinding extends ViewDataBinding {
  /**
   * Root view of the page; every view field is final and assigned once by the constructor.
   */
  @NonNull
  public final LinearLayout fragmentPanelsPage;

  @NonNull
  public final BaseHeaderLayout header;

  @NonNull
  public final ActivityIndicator loadingContainer;

  @NonNull
  public final PagePlaceHolderView noDataView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final FibeSwipeRefreshLayout refreshLayout;

  /**
   * A child binding for the included toolbar layout rather than a plain view; the page's variables
   * reach the toolbar through this binding.
   */
  @NonNull
  public final ViewToolbarBinding toolbar;

  @NonNull
  public final ViewAnimator viewAnimator;

  /**
   * These hold the latest values given to the setters and are read during binding passes.
   */
  protected SCRATCHSubscriptionManager mSubscriptionManager;

  protected MetaToolbar mMetaToolbar;

  /**
   * The arguments are the mapped views in constructor order; _localFieldCount is passed through to
   * ViewDataBinding.
   */
  protected FragmentPanelsPageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout fragmentPanelsPage, BaseHeaderLayout header, ActivityIndicator loadingContainer,
      PagePlaceHolderView noDataView, RecyclerView recyclerView,
      FibeSwipeRefreshLayout refreshLayout, ViewToolbarBinding toolbar,
      ViewAnimator viewAnimator) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fragmentPanelsPage = fragmentPanelsPage;
    this.header = header;
    this.loadingContainer = loadingContainer;
    this.noDataView = noDataView;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
    this.toolbar = toolbar;
    this.viewAnimator = viewAnimator;
  }

  public abstract void setSubscriptionManager(
      @Nullable SCRATCHSubscriptionManager subscriptionManager);

  public abstract void setMetaToolbar(@Nullable MetaToolbar metaToolbar);
}
