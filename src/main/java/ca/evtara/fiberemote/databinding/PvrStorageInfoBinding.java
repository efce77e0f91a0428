/*
 * Declares the typed view references and the three bindable variables for a recording storage info
 * panel. The setters are abstract, so a concrete subclass decides how changes reach the views. The
 * constructor only forwards the binding component, root and local field count to ViewDataBinding
 * and stores the views it is given. The HD, SD and UHD badge fields are marked nullable, unlike
 * the other view fields.
 */
package ca.evtara.fiberemote.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import ca.evtara.fiberemote.consumption.view.StartBoundedProgressBar;
import ca.evtara.fiberemote.core.accessibility.element.Accessible;
import ca.evtara.fiberemote.core.pvr.MetaPvrStorageInfo;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public abstract class PvrStorageInfoBinding extends ViewDataBinding {
  @NonNull
  public final TextView additionalMessageText;

  @NonNull
  public final TextView addressText;

  @NonNull
  public final TextView globalRemainingHoursText;

  @Nullable
  public final TextView hdRemainingHoursBadge;

  @NonNull
  public final TextView hdRemainingHoursText;

  @NonNull
  public final TextView recordingPvrInfoTitle;

  @Nullable
  public final TextView sdRemainingHoursBadge;

  @NonNull
  public final TextView sdRemainingHoursText;

  @NonNull
  public final TextView spaceUsedPercentageText;

  @NonNull
  public final StartBoundedProgressBar spaceUsedProgressBar;

  @Nullable
  public final TextView uhdRemainingHoursBadge;

  @NonNull
  public final TextView uhdRemainingHoursText;

  /**
   * These three protected fields hold the last values passed to the setters, and the subclass
   * reads them when it rebinds.
   */
  protected Accessible mAccessible;

  protected SCRATCHSubscriptionManager mSubscriptionManager;

  protected MetaPvrStorageInfo mPvrStorageInfo;

  /**
   * Argument order must match the order in which the subclass passes views from its bindings
   * array; swapping two TextView arguments would still compile but would put data in the wrong
   * view.
   */
  protected PvrStorageInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView additionalMessageText, TextView addressText, TextView globalRemainingHoursText,
      TextView hdRemainingHoursBadge, TextView hdRemainingHoursText,
      TextView recordingPvrInfoTitle, TextView sdRemainingHoursBadge, TextView sdRemainingHoursText,
      TextView spaceUsedPercentageText, StartBoundedProgressBar spaceUsedProgressBar,
      TextView uhdRemainingHoursBadge, TextView uhdRemainingHoursText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.additionalMessageText = additionalMessageText;
    this.addressText = addressText;
    this.globalRemainingHoursText = globalRemainingHoursText;
    this.hdRemainingHoursBadge = hdRemainingHoursBadge;
    this.hdRemainingHoursText = hdRemainingHoursText;
    this.recordingPvrInfoTitle = recordingPvrInfoTitle;
    this.sdRemainingHoursBadge = sdRemainingHoursBadge;
    this.sdRemainingHoursText = sdRemainingHoursText;
    this.spaceUsedPercentageText = spaceUsedPercentageText;
    this.spaceUsedProgressBar = spaceUsedProgressBar;
    this.uhdRemainingHoursBadge = uhdRemainingHoursBadge;
    this.uhdRemainingHoursText = uhdRemainingHoursText;
  }

  /**
   * Each setter accepts null; what null does to the views is decided by the implementation.
   */
  public abstract void setAccessible(@Nullable Accessible accessible);

  public abstract void setSubscriptionManager(@Nullable SCRATCHSubscriptionManager subscriptionManager);

  public abstract void setPvrStorageInfo(@Nullable MetaPvrStorageInfo pvrStorageInfo);
}
