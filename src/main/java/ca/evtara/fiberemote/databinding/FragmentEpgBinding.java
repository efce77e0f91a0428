/*
 * Holds the EPG screen's views for direct access and declares setters for a date provider and an
 * EPG controller. Their values are kept in protected fields for an implementing binding to read.
 * The constructor only forwards the local field count to ViewDataBinding and stores each view.
 */
package ca.evtara.fiberemote.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.epg.EpgController;
import ca.evtara.fiberemote.epg.view.EpgHeaderLayout;
import ca.evtara.fiberemote.epg.view.EpgView;
import ca.evtara.fiberemote.view.ActivityIndicator;
import ca.evtara.fiberemote.view.SwipeableEmptyView;

public abstract class FragmentEpgBinding extends ViewDataBinding {
  @NonNull
  public final ActivityIndicator activityIndicator;
  @NonNull
  public final View epgShadowChannel;
  @NonNull
  public final View epgShadowTimebar;
  @NonNull
  public final EpgView epgView;
  @NonNull
  public final EpgHeaderLayout header;
  @NonNull
  public final SwipeableEmptyView noDataView;

  /**
   * Each view argument is stored unchanged in the matching public final field.
   */
  protected FragmentEpgBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ActivityIndicator activityIndicator, View epgShadowChannel, View epgShadowTimebar,
      EpgView epgView, EpgHeaderLayout header, SwipeableEmptyView noDataView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.activityIndicator = activityIndicator;
    this.epgShadowChannel = epgShadowChannel;
    this.epgShadowTimebar = epgShadowTimebar;
    this.epgView = epgView;
    this.header = header;
    this.noDataView = noDataView;
  }

  public abstract void setDateProvider(@Nullable DateProvider dateProvider);

  public abstract void setEpgController(@Nullable EpgController epgController);

  /**
   * Protected, so an implementing binding can read the values given to the setters when it binds.
   */
  protected DateProvider mDateProvider;

  protected EpgController mEpgController;
}
