/*
 * Maps layout resource ids to data binding objects for views inflated from those layouts. A static
 * SparseIntArray turns each of the 58 R.layout ids into a dense internal id from 1 to 58.
 * getDataBinder looks up that internal id, reads the root view's tag and sends the call to one of
 * two switch methods, split at internal id 50. Each switch compares the tag with the
 * folder-qualified tag of every variant and builds the matching binding class. getLayoutId and
 * convertBrIdToString resolve names by reflection over R.layout and BR, and collectDependencies
 * returns the androidx base adapters mapper as this mapper's one dependency.
 */
package ca.evtara.fiberemote;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import ca.evtara.fiberemote.databinding.ActivityTargetedCustomerMessageTvBindingImpl;
import ca.evtara.fiberemote.databinding.CardDecoratorRowBindingImpl;
import ca.evtara.fiberemote.databinding.CardMessageRowBindingImpl;
import ca.evtara.fiberemote.databinding.CardRippleBindingImpl;
import ca.evtara.fiberemote.databinding.FragmentCard2BindingImpl;
import ca.evtara.fiberemote.databinding.FragmentCard2BindingW656dpImpl;
import ca.evtara.fiberemote.databinding.FragmentCard2HeaderBindingImpl;
import ca.evtara.fiberemote.databinding.FragmentCardConflictsBindingImpl;
import ca.evtara.fiberemote.databinding.FragmentCardConflictsBindingW656dpImpl;
import ca.evtara.fiberemote.databinding.FragmentCardRecordingBindingImpl;
import ca.evtara.fiberemote.databinding.FragmentCardRecordingBindingW656dpImpl;
import ca.evtara.fiberemote.databinding.FragmentEpgBindingImpl;
import ca.evtara.fiberemote.databinding.FragmentMobileCollapsedBindingImpl;
import ca.evtara.fiberemote.databinding.FragmentOnScreenPurchaseAddPackageBindingImpl;
import ca.evtara.fiberemote.databinding.FragmentOnScreenPurchaseAddSeasonalPackageBindingImpl;
import ca.evtara.fiberemote.databinding.FragmentOnScreenPurchaseConfirmationBindingImpl;
import ca.evtara.fiberemote.databinding.FragmentOnScreenPurchaseErrorBindingImpl;
import ca.evtara.fiberemote.databinding.FragmentOnScreenPurchaseFooterBindingImpl;
import ca.evtara.fiberemote.databinding.FragmentOnScreenPurchaseSeasonalProgrammingInformationBindingImpl;
import ca.evtara.fiberemote.databinding.FragmentOptionsCardBindingImpl;
import ca.evtara.fiberemote.databinding.FragmentOptionsCardBindingW656dpImpl;
import ca.evtara.fiberemote.databinding.FragmentOptionsCardSectionActionItemBindingImpl;
import ca.evtara.fiberemote.databinding.FragmentOptionsCardSectionBindingImpl;
import ca.evtara.fiberemote.databinding.FragmentPanelsPageBindingImpl;
import ca.evtara.fiberemote.databinding.FragmentSlimCardPlayableCardBindingImpl;
import ca.evtara.fiberemote.databinding.FragmentTvEpgBindingImpl;
import ca.evtara.fiberemote.databinding.FragmentTvOnScreenPurchaseAddPackageBindingImpl;
import ca.evtara.fiberemote.databinding.FragmentTvOnScreenPurchaseAddSeasonalPackageBindingImpl;
import ca.evtara.fiberemote.databinding.FragmentTvOnScreenPurchaseConfirmationBindingImpl;
import ca.evtara.fiberemote.databinding.FragmentTvOnScreenPurchaseErrorBindingImpl;
import ca.evtara.fiberemote.databinding.FragmentTvOnScreenPurchaseFooterBindingImpl;
import ca.evtara.fiberemote.databinding.FragmentTvOnScreenPurchaseSeasonalProgrammingInformationBindingImpl;
import ca.evtara.fiberemote.databinding.FragmentTvOptionsCardBindingImpl;
import ca.evtara.fiberemote.databinding.FragmentTvOptionsCardFooterBindingImpl;
import ca.evtara.fiberemote.databinding.FragmentTvOptionsCardSectionActionItemBindingImpl;
import ca.evtara.fiberemote.databinding.FragmentTvOptionsCardSectionFooterBindingImpl;
import ca.evtara.fiberemote.databinding.FragmentTvOptionsCardSectionTitleBindingImpl;
import ca.evtara.fiberemote.databinding.FragmentWatchOnDeviceSlimCardBindingImpl;
import ca.evtara.fiberemote.databinding.ItemOnScreenPurchaseChannelPreviewBindingImpl;
import ca.evtara.fiberemote.databinding.LbHeaderSpacerBindingImpl;
import ca.evtara.fiberemote.databinding.MetaDialogSectionButtonsBindingImpl;
import ca.evtara.fiberemote.databinding.OnScreenPurchaseFlowDialogBindingImpl;
import ca.evtara.fiberemote.databinding.PvrStorageInfoBindingImpl;
import ca.evtara.fiberemote.databinding.PvrStorageInfoBindingTelevisionImpl;
import ca.evtara.fiberemote.databinding.TabbedIconHeaderItemBindingImpl;
import ca.evtara.fiberemote.databinding.TabbedIconHeaderItemTabBindingImpl;
import ca.evtara.fiberemote.databinding.TvOverlayControlRowBindingImpl;
import ca.evtara.fiberemote.databinding.TvOverlayControlsButtonBindingImpl;
import ca.evtara.fiberemote.databinding.TvOverlayPlayableInformationBindingImpl;
import ca.evtara.fiberemote.databinding.TvOverlayProgressBarBindingImpl;
import ca.evtara.fiberemote.databinding.ViewCardButtonBindingImpl;
import ca.evtara.fiberemote.databinding.ViewCardButtonBindingTelevisionImpl;
import ca.evtara.fiberemote.databinding.ViewHolderButtonItemBindingImpl;
import ca.evtara.fiberemote.databinding.ViewHolderCardAdditionnalMessageItemBindingImpl;
import ca.evtara.fiberemote.databinding.ViewHolderCardDetailBindingImpl;
import ca.evtara.fiberemote.databinding.ViewHolderCardDetailBindingW656dpImpl;
import ca.evtara.fiberemote.databinding.ViewHolderCardSummaryBindingImpl;
import ca.evtara.fiberemote.databinding.ViewHolderCardSummaryTitleOnlyBindingImpl;
import ca.evtara.fiberemote.databinding.ViewHolderContentItemBindingImpl;
import ca.evtara.fiberemote.databinding.ViewHolderContentItemHorizontalBindingImpl;
import ca.evtara.fiberemote.databinding.ViewHolderContentItemListBindingImpl;
import ca.evtara.fiberemote.databinding.ViewHolderTvButtonItemBindingImpl;
import ca.evtara.fiberemote.databinding.ViewHolderTvCardDetailsBindingImpl;
import ca.evtara.fiberemote.databinding.ViewToolbarBindingImpl;
import ca.evtara.fiberemote.databinding.ViewTvCardButtonBindingImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses the androidx DataBinderMapper and has no instance fields, so every instance answers
 * alike from the static lookup table.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Internal ids run from 1 to 58 without gaps, in declaration order. They must stay positive
   * because a miss in the SparseIntArray yields 0. getDataBinder sends ids 1 to 50 to the first
   * switch method and 51 to 58 to the second, so renumbering changes which method must hold a
   * layout's case.
   */
  private static final int LAYOUT_ACTIVITYTARGETEDCUSTOMERMESSAGETV = 1;

  private static final int LAYOUT_CARDDECORATORROW = 2;

  private static final int LAYOUT_CARDMESSAGEROW = 3;

  private static final int LAYOUT_CARDRIPPLE = 4;

  private static final int LAYOUT_FRAGMENTCARD2 = 5;

  private static final int LAYOUT_FRAGMENTCARD2HEADER = 6;

  private static final int LAYOUT_FRAGMENTCARDCONFLICTS = 7;

  private static final int LAYOUT_FRAGMENTCARDRECORDING = 8;

  private static final int LAYOUT_FRAGMENTEPG = 9;

  private static final int LAYOUT_FRAGMENTMOBILECOLLAPSED = 10;

  private static final int LAYOUT_FRAGMENTONSCREENPURCHASEADDPACKAGE = 11;

  private static final int LAYOUT_FRAGMENTONSCREENPURCHASEADDSEASONALPACKAGE = 12;

  private static final int LAYOUT_FRAGMENTONSCREENPURCHASECONFIRMATION = 13;

  private static final int LAYOUT_FRAGMENTONSCREENPURCHASEERROR = 14;

  private static final int LAYOUT_FRAGMENTONSCREENPURCHASEFOOTER = 15;

  private static final int LAYOUT_FRAGMENTONSCREENPURCHASESEASONALPROGRAMMINGINFORMATION = 16;

  private static final int LAYOUT_FRAGMENTOPTIONSCARD = 17;

  private static final int LAYOUT_FRAGMENTOPTIONSCARDSECTION = 18;

  private static final int LAYOUT_FRAGMENTOPTIONSCARDSECTIONACTIONITEM = 19;

  private static final int LAYOUT_FRAGMENTPANELSPAGE = 20;

  private static final int LAYOUT_FRAGMENTSLIMCARDPLAYABLECARD = 21;

  private static final int LAYOUT_FRAGMENTTVEPG = 22;

  private static final int LAYOUT_FRAGMENTTVONSCREENPURCHASEADDPACKAGE = 23;

  private static final int LAYOUT_FRAGMENTTVONSCREENPURCHASEADDSEASONALPACKAGE = 24;

  private static final int LAYOUT_FRAGMENTTVONSCREENPURCHASECONFIRMATION = 25;

  private static final int LAYOUT_FRAGMENTTVONSCREENPURCHASEERROR = 26;

  private static final int LAYOUT_FRAGMENTTVONSCREENPURCHASEFOOTER = 27;

  private static final int LAYOUT_FRAGMENTTVONSCREENPURCHASESEASONALPROGRAMMINGINFORMATION = 28;

  private static final int LAYOUT_FRAGMENTTVOPTIONSCARD = 29;

  private static final int LAYOUT_FRAGMENTTVOPTIONSCARDFOOTER = 30;

  private static final int LAYOUT_FRAGMENTTVOPTIONSCARDSECTIONACTIONITEM = 31;

  private static final int LAYOUT_FRAGMENTTVOPTIONSCARDSECTIONFOOTER = 32;

  private static final int LAYOUT_FRAGMENTTVOPTIONSCARDSECTIONTITLE = 33;

  private static final int LAYOUT_FRAGMENTWATCHONDEVICESLIMCARD = 34;

  private static final int LAYOUT_ITEMONSCREENPURCHASECHANNELPREVIEW = 35;

  private static final int LAYOUT_LBHEADERSPACER = 36;

  private static final int LAYOUT_METADIALOGSECTIONBUTTONS = 37;

  private static final int LAYOUT_ONSCREENPURCHASEFLOWDIALOG = 38;

  private static final int LAYOUT_PVRSTORAGEINFO = 39;

  private static final int LAYOUT_TABBEDICONHEADERITEM = 40;

  private static final int LAYOUT_TABBEDICONHEADERITEMTAB = 41;

  private static final int LAYOUT_TVOVERLAYCONTROLROW = 42;

  private static final int LAYOUT_TVOVERLAYCONTROLSBUTTON = 43;

  private static final int LAYOUT_TVOVERLAYPLAYABLEINFORMATION = 44;

  /**
   * The only internal id that the View[] overload of getDataBinder handles; the single-view path
   * reaches it as well.
   */
  private static final int LAYOUT_TVOVERLAYPROGRESSBAR = 45;

  private static final int LAYOUT_VIEWCARDBUTTON = 46;

  private static final int LAYOUT_VIEWHOLDERBUTTONITEM = 47;

  private static final int LAYOUT_VIEWHOLDERCARDADDITIONNALMESSAGEITEM = 48;

  private static final int LAYOUT_VIEWHOLDERCARDDETAIL = 49;

  /**
   * Last id served by internalGetViewDataBinding0, because (50 - 1) / 50 is 0.
   */
  private static final int LAYOUT_VIEWHOLDERCARDSUMMARY = 50;

  /**
   * First id of the second group: (51 - 1) / 50 is 1, so its case sits in
   * internalGetViewDataBinding1.
   */
  private static final int LAYOUT_VIEWHOLDERCARDSUMMARYTITLEONLY = 51;

  private static final int LAYOUT_VIEWHOLDERCONTENTITEM = 52;

  private static final int LAYOUT_VIEWHOLDERCONTENTITEMHORIZONTAL = 53;

  private static final int LAYOUT_VIEWHOLDERCONTENTITEMLIST = 54;

  private static final int LAYOUT_VIEWHOLDERTVBUTTONITEM = 55;

  private static final int LAYOUT_VIEWHOLDERTVCARDDETAILS = 56;

  private static final int LAYOUT_VIEWTOOLBAR = 57;

  /**
   * Highest internal id; it equals the capacity passed to INTERNAL_LAYOUT_ID_LOOKUP's constructor.
   */
  private static final int LAYOUT_VIEWTVCARDBUTTON = 58;

  /**
   * Keyed by R.layout resource id, with the internal id as the value. The 58 is an initial
   * capacity matching the number of puts in the static block, so the array need not grow while it
   * fills. Only the static initializer writes to it; the methods below only read it.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(58);

  static {
    // Each put pairs one layout resource with its internal id. A layout with several folder
    // variants (plain, w656dp or television) still has one resource id, so it gets one entry here,
    // and the variant is told apart later by the root view's tag.
    INTERNAL_LAYOUT_ID_LOOKUP.put(ca.virginmobile.tv.android.R.layout.activity_targeted_customer_message_tv, LAYOUT_ACTIVITYTARGETEDCUSTOMERMESSAGETV);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ca.virginmobile.tv.android.R.layout.card_decorator_row, LAYOUT_CARDDECORATORROW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ca.virginmobile.tv.android.R.layout.card_message_row, LAYOUT_CARDMESSAGEROW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ca.virginmobile.tv.android.R.layout.card_ripple, LAYOUT_CARDRIPPLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ca.virginmobile.tv.android.R.layout.fragment_card_2, LAYOUT_FRAGMENTCARD2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ca.virginmobile.tv.android.R.layout.fragment_card_2_header, LAYOUT_FRAGMENTCARD2HEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ca.virginmobile.tv.android.R.layout.fragment_card_conflicts, LAYOUT_FRAGMENTCARDCONFLICTS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ca.virginmobile.tv.android.R.layout.fragment_card_recording, LAYOUT_FRAGMENTCARDRECORDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ca.virginmobile.tv.android.R.layout.fragment_epg, LAYOUT_FRAGMENTEPG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ca.virginmobile.tv.android.R.layout.fragment_mobile_collapsed, LAYOUT_FRAGMENTMOBILECOLLAPSED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ca.virginmobile.tv.android.R.layout.fragment_on_screen_purchase_add_package, LAYOUT_FRAGMENTONSCREENPURCHASEADDPACKAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ca.virginmobile.tv.android.R.layout.fragment_on_screen_purchase_add_seasonal_package, LAYOUT_FRAGMENTONSCREENPURCHASEADDSEASONALPACKAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ca.virginmobile.tv.android.R.layout.fragment_on_screen_purchase_confirmation, LAYOUT_FRAGMENTONSCREENPURCHASECONFIRMATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ca.virginmobile.tv.android.R.layout.fragment_on_screen_purchase_error, LAYOUT_FRAGMENTONSCREENPURCHASEERROR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ca.virginmobile.tv.android.R.layout.fragment_on_screen_purchase_footer, LAYOUT_FRAGMENTONSCREENPURCHASEFOOTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ca.virginmobile.tv.android.R.layout.fragment_on_screen_purchase_seasonal_programming_information, LAYOUT_FRAGMENTONSCREENPURCHASESEASONALPROGRAMMINGINFORMATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ca.virginmobile.tv.android.R.layout.fragment_options_card, LAYOUT_FRAGMENTOPTIONSCARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ca.virginmobile.tv.android.R.layout.fragment_options_card_section, LAYOUT_FRAGMENTOPTIONSCARDSECTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ca.virginmobile.tv.android.R.layout.fragment_options_card_section_action_item, LAYOUT_FRAGMENTOPTIONSCARDSECTIONACTIONITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ca.virginmobile.tv.android.R.layout.fragment_panels_page, LAYOUT_FRAGMENTPANELSPAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ca.virginmobile.tv.android.R.layout.fragment_slim_card_playable_card, LAYOUT_FRAGMENTSLIMCARDPLAYABLECARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ca.virginmobile.tv.android.R.layout.fragment_tv_epg, LAYOUT_FRAGMENTTVEPG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ca.virginmobile.tv.android.R.layout.fragment_tv_on_screen_purchase_add_package, LAYOUT_FRAGMENTTVONSCREENPURCHASEADDPACKAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ca.virginmobile.tv.android.R.layout.fragment_tv_on_screen_purchase_add_seasonal_package, LAYOUT_FRAGMENTTVONSCREENPURCHASEADDSEASONALPACKAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ca.virginmobile.tv.android.R.layout.fragment_tv_on_screen_purchase_confirmation, LAYOUT_FRAGMENTTVONSCREENPURCHASECONFIRMATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ca.virginmobile.tv.android.R.layout.fragment_tv_on_screen_purchase_error, LAYOUT_FRAGMENTTVONSCREENPURCHASEERROR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ca.virginmobile.tv.android.R.layout.fragment_tv_on_screen_purchase_footer, LAYOUT_FRAGMENTTVONSCREENPURCHASEFOOTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ca.virginmobile.tv.android.R.layout.fragment_tv_on_screen_purchase_seasonal_programming_information, LAYOUT_FRAGMENTTVONSCREENPURCHASESEASONALPROGRAMMINGINFORMATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ca.virginmobile.tv.android.R.layout.fragment_tv_options_card, LAYOUT_FRAGMENTTVOPTIONSCARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ca.virginmobile.tv.android.R.layout.fragment_tv_options_card_footer, LAYOUT_FRAGMENTTVOPTIONSCARDFOOTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ca.virginmobile.tv.android.R.layout.fragment_tv_options_card_section_action_item, LAYOUT_FRAGMENTTVOPTIONSCARDSECTIONACTIONITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ca.virginmobile.tv.android.R.layout.fragment_tv_options_card_section_footer, LAYOUT_FRAGMENTTVOPTIONSCARDSECTIONFOOTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ca.virginmobile.tv.android.R.layout.fragment_tv_options_card_section_title, LAYOUT_FRAGMENTTVOPTIONSCARDSECTIONTITLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ca.virginmobile.tv.android.R.layout.fragment_watch_on_device_slim_card, LAYOUT_FRAGMENTWATCHONDEVICESLIMCARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ca.virginmobile.tv.android.R.layout.item_on_screen_purchase_channel_preview, LAYOUT_ITEMONSCREENPURCHASECHANNELPREVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ca.virginmobile.tv.android.R.layout.lb_header_spacer, LAYOUT_LBHEADERSPACER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ca.virginmobile.tv.android.R.layout.meta_dialog_section_buttons, LAYOUT_METADIALOGSECTIONBUTTONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ca.virginmobile.tv.android.R.layout.on_screen_purchase_flow_dialog, LAYOUT_ONSCREENPURCHASEFLOWDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ca.virginmobile.tv.android.R.layout.pvr_storage_info, LAYOUT_PVRSTORAGEINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ca.virginmobile.tv.android.R.layout.tabbed_icon_header_item, LAYOUT_TABBEDICONHEADERITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ca.virginmobile.tv.android.R.layout.tabbed_icon_header_item_tab, LAYOUT_TABBEDICONHEADERITEMTAB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ca.virginmobile.tv.android.R.layout.tv_overlay_control_row, LAYOUT_TVOVERLAYCONTROLROW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ca.virginmobile.tv.android.R.layout.tv_overlay_controls_button, LAYOUT_TVOVERLAYCONTROLSBUTTON);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ca.virginmobile.tv.android.R.layout.tv_overlay_playable_information, LAYOUT_TVOVERLAYPLAYABLEINFORMATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ca.virginmobile.tv.android.R.layout.tv_overlay_progress_bar, LAYOUT_TVOVERLAYPROGRESSBAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ca.virginmobile.tv.android.R.layout.view_card_button, LAYOUT_VIEWCARDBUTTON);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ca.virginmobile.tv.android.R.layout.view_holder_button_item, LAYOUT_VIEWHOLDERBUTTONITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ca.virginmobile.tv.android.R.layout.view_holder_card_additionnal_message_item, LAYOUT_VIEWHOLDERCARDADDITIONNALMESSAGEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ca.virginmobile.tv.android.R.layout.view_holder_card_detail, LAYOUT_VIEWHOLDERCARDDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ca.virginmobile.tv.android.R.layout.view_holder_card_summary, LAYOUT_VIEWHOLDERCARDSUMMARY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ca.virginmobile.tv.android.R.layout.view_holder_card_summary_title_only, LAYOUT_VIEWHOLDERCARDSUMMARYTITLEONLY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ca.virginmobile.tv.android.R.layout.view_holder_content_item, LAYOUT_VIEWHOLDERCONTENTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ca.virginmobile.tv.android.R.layout.view_holder_content_item_horizontal, LAYOUT_VIEWHOLDERCONTENTITEMHORIZONTAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ca.virginmobile.tv.android.R.layout.view_holder_content_item_list, LAYOUT_VIEWHOLDERCONTENTITEMLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ca.virginmobile.tv.android.R.layout.view_holder_tv_button_item, LAYOUT_VIEWHOLDERTVBUTTONITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ca.virginmobile.tv.android.R.layout.view_holder_tv_card_details, LAYOUT_VIEWHOLDERTVCARDDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ca.virginmobile.tv.android.R.layout.view_toolbar, LAYOUT_VIEWTOOLBAR);
    // Last of the 58 entries. A new layout needs a new constant, a put here, a case in the switch
    // method its id falls into, and a matching capacity above.
    INTERNAL_LAYOUT_ID_LOOKUP.put(ca.virginmobile.tv.android.R.layout.view_tv_card_button, LAYOUT_VIEWTVCARDBUTTON);
  }

  /**
   * Builds the binding for internal ids 1 to 50. Each case compares the root view's tag with the
   * exact folder-qualified tag of each known variant and constructs that variant's binding class.
   * A tag that matches none throws IllegalArgumentException naming the layout and echoing the tag.
   * getDataBinder rejects a null tag before calling here, and each equals is called on a string
   * literal.
   */
  private final ViewDataBinding internalGetViewDataBinding0(DataBindingComponent component, View view, int internalId, Object tag) {
    switch(internalId) {
      case  LAYOUT_ACTIVITYTARGETEDCUSTOMERMESSAGETV: {
        // Only the layout-television tag is accepted for this layout, so the same root carrying a
        // plain "layout/" tag throws instead of getting a binding.
        if ("layout-television/activity_targeted_customer_message_tv_0".equals(tag)) {
          return new ActivityTargetedCustomerMessageTvBindingImpl(component, view);
        }
        // The message appends the received tag through string concatenation, so any tag object,
        // whatever its type, shows up via its toString.
        throw new IllegalArgumentException("The tag for activity_targeted_customer_message_tv is invalid. Received: " + tag);
      }
      case  LAYOUT_CARDDECORATORROW: {
        if ("layout/card_decorator_row_0".equals(tag)) {
          return new CardDecoratorRowBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for card_decorator_row is invalid. Received: " + tag);
      }
      case  LAYOUT_CARDMESSAGEROW: {
        if ("layout/card_message_row_0".equals(tag)) {
          return new CardMessageRowBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for card_message_row is invalid. Received: " + tag);
      }
      case  LAYOUT_CARDRIPPLE: {
        if ("layout/card_ripple_0".equals(tag)) {
          return new CardRippleBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for card_ripple is invalid. Received: " + tag);
      }
      // Two variants share this one resource id, and the tag's folder prefix picks either the
      // W656dp binding or the plain one. Both tests use exact equality, so at most one can match,
      // and the order of the two checks does not change the result.
      case  LAYOUT_FRAGMENTCARD2: {
        if ("layout-w656dp/fragment_card_2_0".equals(tag)) {
          return new FragmentCard2BindingW656dpImpl(component, view);
        }
        if ("layout/fragment_card_2_0".equals(tag)) {
          return new FragmentCard2BindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_card_2 is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTCARD2HEADER: {
        if ("layout/fragment_card_2_header_0".equals(tag)) {
          return new FragmentCard2HeaderBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_card_2_header is invalid. Received: " + tag);
      }
      // Same two-variant pattern as fragment_card_2, with the w656dp tag tested first.
      case  LAYOUT_FRAGMENTCARDCONFLICTS: {
        if ("layout-w656dp/fragment_card_conflicts_0".equals(tag)) {
          return new FragmentCardConflictsBindingW656dpImpl(component, view);
        }
        if ("layout/fragment_card_conflicts_0".equals(tag)) {
          return new FragmentCardConflictsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_card_conflicts is invalid. Received: " + tag);
      }
      // Here the plain tag is tested before the w656dp one. As in the cases above, the order has
      // no effect, because a tag equals at most one literal.
      case  LAYOUT_FRAGMENTCARDRECORDING: {
        if ("layout/fragment_card_recording_0".equals(tag)) {
          return new FragmentCardRecordingBindingImpl(component, view);
        }
        if ("layout-w656dp/fragment_card_recording_0".equals(tag)) {
          return new FragmentCardRecordingBindingW656dpImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_card_recording is invalid. Received: " + tag);
      }
      // Single-variant case: only the plain "layout/" tag builds a binding, and a television or
      // w656dp tag throws.
      case  LAYOUT_FRAGMENTEPG: {
        if ("layout/fragment_epg_0".equals(tag)) {
          return new FragmentEpgBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_epg is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTMOBILECOLLAPSED: {
        if ("layout/fragment_mobile_collapsed_0".equals(tag)) {
          return new FragmentMobileCollapsedBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_mobile_collapsed is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTONSCREENPURCHASEADDPACKAGE: {
        if ("layout/fragment_on_screen_purchase_add_package_0".equals(tag)) {
          return new FragmentOnScreenPurchaseAddPackageBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_on_screen_purchase_add_package is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTONSCREENPURCHASEADDSEASONALPACKAGE: {
        if ("layout/fragment_on_screen_purchase_add_seasonal_package_0".equals(tag)) {
          return new FragmentOnScreenPurchaseAddSeasonalPackageBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_on_screen_purchase_add_seasonal_package is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTONSCREENPURCHASECONFIRMATION: {
        if ("layout/fragment_on_screen_purchase_confirmation_0".equals(tag)) {
          return new FragmentOnScreenPurchaseConfirmationBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_on_screen_purchase_confirmation is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTONSCREENPURCHASEERROR: {
        if ("layout/fragment_on_screen_purchase_error_0".equals(tag)) {
          return new FragmentOnScreenPurchaseErrorBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_on_screen_purchase_error is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTONSCREENPURCHASEFOOTER: {
        if ("layout/fragment_on_screen_purchase_footer_0".equals(tag)) {
          return new FragmentOnScreenPurchaseFooterBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_on_screen_purchase_footer is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTONSCREENPURCHASESEASONALPROGRAMMINGINFORMATION: {
        if ("layout/fragment_on_screen_purchase_seasonal_programming_information_0".equals(tag)) {
          return new FragmentOnScreenPurchaseSeasonalProgrammingInformationBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_on_screen_purchase_seasonal_programming_information is invalid. Received: " + tag);
      }
      // Plain and w656dp variants again; the tag alone selects FragmentOptionsCardBindingImpl or
      // FragmentOptionsCardBindingW656dpImpl.
      case  LAYOUT_FRAGMENTOPTIONSCARD: {
        if ("layout/fragment_options_card_0".equals(tag)) {
          return new FragmentOptionsCardBindingImpl(component, view);
        }
        if ("layout-w656dp/fragment_options_card_0".equals(tag)) {
          return new FragmentOptionsCardBindingW656dpImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_options_card is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTOPTIONSCARDSECTION: {
        if ("layout/fragment_options_card_section_0".equals(tag)) {
          return new FragmentOptionsCardSectionBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_options_card_section is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTOPTIONSCARDSECTIONACTIONITEM: {
        if ("layout/fragment_options_card_section_action_item_0".equals(tag)) {
          return new FragmentOptionsCardSectionActionItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_options_card_section_action_item is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTPANELSPAGE: {
        if ("layout/fragment_panels_page_0".equals(tag)) {
          return new FragmentPanelsPageBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_panels_page is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTSLIMCARDPLAYABLECARD: {
        if ("layout/fragment_slim_card_playable_card_0".equals(tag)) {
          return new FragmentSlimCardPlayableCardBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_slim_card_playable_card is invalid. Received: " + tag);
      }
      // Starts a run of cases, through fragment_tv_options_card_section_title, that accept only
      // the layout-television tag; a plain "layout/" tag throws in each of them.
      case  LAYOUT_FRAGMENTTVEPG: {
        if ("layout-television/fragment_tv_epg_0".equals(tag)) {
          return new FragmentTvEpgBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_tv_epg is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTTVONSCREENPURCHASEADDPACKAGE: {
        if ("layout-television/fragment_tv_on_screen_purchase_add_package_0".equals(tag)) {
          return new FragmentTvOnScreenPurchaseAddPackageBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_tv_on_screen_purchase_add_package is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTTVONSCREENPURCHASEADDSEASONALPACKAGE: {
        if ("layout-television/fragment_tv_on_screen_purchase_add_seasonal_package_0".equals(tag)) {
          return new FragmentTvOnScreenPurchaseAddSeasonalPackageBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_tv_on_screen_purchase_add_seasonal_package is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTTVONSCREENPURCHASECONFIRMATION: {
        if ("layout-television/fragment_tv_on_screen_purchase_confirmation_0".equals(tag)) {
          return new FragmentTvOnScreenPurchaseConfirmationBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_tv_on_screen_purchase_confirmation is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTTVONSCREENPURCHASEERROR: {
        if ("layout-television/fragment_tv_on_screen_purchase_error_0".equals(tag)) {
          return new FragmentTvOnScreenPurchaseErrorBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_tv_on_screen_purchase_error is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTTVONSCREENPURCHASEFOOTER: {
        if ("layout-television/fragment_tv_on_screen_purchase_footer_0".equals(tag)) {
          return new FragmentTvOnScreenPurchaseFooterBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_tv_on_screen_purchase_footer is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTTVONSCREENPURCHASESEASONALPROGRAMMINGINFORMATION: {
        if ("layout-television/fragment_tv_on_screen_purchase_seasonal_programming_information_0".equals(tag)) {
          return new FragmentTvOnScreenPurchaseSeasonalProgrammingInformationBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_tv_on_screen_purchase_seasonal_programming_information is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTTVOPTIONSCARD: {
        if ("layout-television/fragment_tv_options_card_0".equals(tag)) {
          return new FragmentTvOptionsCardBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_tv_options_card is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTTVOPTIONSCARDFOOTER: {
        if ("layout-television/fragment_tv_options_card_footer_0".equals(tag)) {
          return new FragmentTvOptionsCardFooterBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_tv_options_card_footer is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTTVOPTIONSCARDSECTIONACTIONITEM: {
        if ("layout-television/fragment_tv_options_card_section_action_item_0".equals(tag)) {
          return new FragmentTvOptionsCardSectionActionItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_tv_options_card_section_action_item is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTTVOPTIONSCARDSECTIONFOOTER: {
        if ("layout-television/fragment_tv_options_card_section_footer_0".equals(tag)) {
          return new FragmentTvOptionsCardSectionFooterBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_tv_options_card_section_footer is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTTVOPTIONSCARDSECTIONTITLE: {
        if ("layout-television/fragment_tv_options_card_section_title_0".equals(tag)) {
          return new FragmentTvOptionsCardSectionTitleBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_tv_options_card_section_title is invalid. Received: " + tag);
      }
      // Plain-tag cases resume here after the television-only run.
      case  LAYOUT_FRAGMENTWATCHONDEVICESLIMCARD: {
        if ("layout/fragment_watch_on_device_slim_card_0".equals(tag)) {
          return new FragmentWatchOnDeviceSlimCardBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_watch_on_device_slim_card is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMONSCREENPURCHASECHANNELPREVIEW: {
        if ("layout/item_on_screen_purchase_channel_preview_0".equals(tag)) {
          return new ItemOnScreenPurchaseChannelPreviewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_on_screen_purchase_channel_preview is invalid. Received: " + tag);
      }
      case  LAYOUT_LBHEADERSPACER: {
        if ("layout/lb_header_spacer_0".equals(tag)) {
          return new LbHeaderSpacerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for lb_header_spacer is invalid. Received: " + tag);
      }
      case  LAYOUT_METADIALOGSECTIONBUTTONS: {
        if ("layout/meta_dialog_section_buttons_0".equals(tag)) {
          return new MetaDialogSectionButtonsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for meta_dialog_section_buttons is invalid. Received: " + tag);
      }
      case  LAYOUT_ONSCREENPURCHASEFLOWDIALOG: {
        if ("layout/on_screen_purchase_flow_dialog_0".equals(tag)) {
          return new OnScreenPurchaseFlowDialogBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for on_screen_purchase_flow_dialog is invalid. Received: " + tag);
      }
      // Television and plain variants of one layout. Only the folder prefix in the tag decides
      // between PvrStorageInfoBindingTelevisionImpl and PvrStorageInfoBindingImpl.
      case  LAYOUT_PVRSTORAGEINFO: {
        if ("layout-television/pvr_storage_info_0".equals(tag)) {
          return new PvrStorageInfoBindingTelevisionImpl(component, view);
        }
        if ("layout/pvr_storage_info_0".equals(tag)) {
          return new PvrStorageInfoBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for pvr_storage_info is invalid. Received: " + tag);
      }
      case  LAYOUT_TABBEDICONHEADERITEM: {
        if ("layout/tabbed_icon_header_item_0".equals(tag)) {
          return new TabbedIconHeaderItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for tabbed_icon_header_item is invalid. Received: " + tag);
      }
      case  LAYOUT_TABBEDICONHEADERITEMTAB: {
        if ("layout/tabbed_icon_header_item_tab_0".equals(tag)) {
          return new TabbedIconHeaderItemTabBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for tabbed_icon_header_item_tab is invalid. Received: " + tag);
      }
      // Begins four television-only cases that end with the progress bar layout.
      case  LAYOUT_TVOVERLAYCONTROLROW: {
        if ("layout-television/tv_overlay_control_row_0".equals(tag)) {
          return new TvOverlayControlRowBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for tv_overlay_control_row is invalid. Received: " + tag);
      }
      case  LAYOUT_TVOVERLAYCONTROLSBUTTON: {
        if ("layout-television/tv_overlay_controls_button_0".equals(tag)) {
          return new TvOverlayControlsButtonBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for tv_overlay_controls_button is invalid. Received: " + tag);
      }
      case  LAYOUT_TVOVERLAYPLAYABLEINFORMATION: {
        if ("layout-television/tv_overlay_playable_information_0".equals(tag)) {
          return new TvOverlayPlayableInformationBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for tv_overlay_playable_information is invalid. Received: " + tag);
      }
      // This binding's constructor takes an array of root views, so the single root is wrapped in
      // a one-element array. The View[] overload of getDataBinder passes its whole array to the
      // same constructor.
      case  LAYOUT_TVOVERLAYPROGRESSBAR: {
        if ("layout-television/tv_overlay_progress_bar_0".equals(tag)) {
          return new TvOverlayProgressBarBindingImpl(component, new View[]{view});
        }
        throw new IllegalArgumentException("The tag for tv_overlay_progress_bar is invalid. Received: " + tag);
      }
      // The plain tag is tested before the television one; each maps to its own binding class.
      case  LAYOUT_VIEWCARDBUTTON: {
        if ("layout/view_card_button_0".equals(tag)) {
          return new ViewCardButtonBindingImpl(component, view);
        }
        if ("layout-television/view_card_button_0".equals(tag)) {
          return new ViewCardButtonBindingTelevisionImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for view_card_button is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWHOLDERBUTTONITEM: {
        if ("layout/view_holder_button_item_0".equals(tag)) {
          return new ViewHolderButtonItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for view_holder_button_item is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWHOLDERCARDADDITIONNALMESSAGEITEM: {
        if ("layout/view_holder_card_additionnal_message_item_0".equals(tag)) {
          return new ViewHolderCardAdditionnalMessageItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for view_holder_card_additionnal_message_item is invalid. Received: " + tag);
      }
      // w656dp and plain variants, tested in that order; exact matching makes the order
      // irrelevant.
      case  LAYOUT_VIEWHOLDERCARDDETAIL: {
        if ("layout-w656dp/view_holder_card_detail_0".equals(tag)) {
          return new ViewHolderCardDetailBindingW656dpImpl(component, view);
        }
        if ("layout/view_holder_card_detail_0".equals(tag)) {
          return new ViewHolderCardDetailBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for view_holder_card_detail is invalid. Received: " + tag);
      }
      // Last case of the first group (internal id 50); getDataBinder never sends ids 51 and up to
      // this method.
      case  LAYOUT_VIEWHOLDERCARDSUMMARY: {
        if ("layout/view_holder_card_summary_0".equals(tag)) {
          return new ViewHolderCardSummaryBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for view_holder_card_summary is invalid. Received: " + tag);
      }
    }
    // Reached only for an internal id that has no case above. getDataBinder passes only ids 1 to
    // 50 here, and each of them has a case, so on that path every call either returns a binding or
    // throws.
    return null;
  }

  /**
   * Same tag-matching scheme for internal ids 51 to 58. Every layout in this group has one
   * variant, so each case tests a single tag and throws for any other.
   */
  private final ViewDataBinding internalGetViewDataBinding1(DataBindingComponent component, View view, int internalId, Object tag) {
    switch(internalId) {
      case  LAYOUT_VIEWHOLDERCARDSUMMARYTITLEONLY: {
        if ("layout/view_holder_card_summary_title_only_0".equals(tag)) {
          return new ViewHolderCardSummaryTitleOnlyBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for view_holder_card_summary_title_only is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWHOLDERCONTENTITEM: {
        if ("layout/view_holder_content_item_0".equals(tag)) {
          return new ViewHolderContentItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for view_holder_content_item is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWHOLDERCONTENTITEMHORIZONTAL: {
        if ("layout/view_holder_content_item_horizontal_0".equals(tag)) {
          return new ViewHolderContentItemHorizontalBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for view_holder_content_item_horizontal is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWHOLDERCONTENTITEMLIST: {
        if ("layout/view_holder_content_item_list_0".equals(tag)) {
          return new ViewHolderContentItemListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for view_holder_content_item_list is invalid. Received: " + tag);
      }
      // The only case in this group that accepts the layout-television tag; the other cases here
      // accept only the plain "layout/" tag.
      case  LAYOUT_VIEWHOLDERTVBUTTONITEM: {
        if ("layout-television/view_holder_tv_button_item_0".equals(tag)) {
          return new ViewHolderTvButtonItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for view_holder_tv_button_item is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWHOLDERTVCARDDETAILS: {
        if ("layout/view_holder_tv_card_details_0".equals(tag)) {
          return new ViewHolderTvCardDetailsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for view_holder_tv_card_details is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWTOOLBAR: {
        if ("layout/view_toolbar_0".equals(tag)) {
          return new ViewToolbarBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for view_toolbar is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWTVCARDBUTTON: {
        if ("layout/view_tv_card_button_0".equals(tag)) {
          return new ViewTvCardButtonBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for view_tv_card_button is invalid. Received: " + tag);
      }
    }
    // As in the first method, getDataBinder routes only ids 51 to 58 here, and all of them are
    // handled above, so this line is not reached from that path.
    return null;
  }

  /**
   * Turns a layout resource id into a binding for one root view. Example: the id of
   * fragment_card_2 maps to 5, and (5 - 1) / 50 is 0, so internalGetViewDataBinding0 builds
   * FragmentCard2BindingW656dpImpl or FragmentCard2BindingImpl, depending on the tag.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get returns 0 for a missing key, which is why the internal ids start at 1.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // The view's tag is read only for a known layout; for an unknown one the view is never touched
    // and the result is null.
    if(localizedLayoutId > 0) {
      // The tag is needed because one resource id can stand for several folder variants, and only
      // the tag tells which of them was inflated.
      final Object tag = view.getTag();
      if(tag == null) {
        // A known layout whose root has no tag counts as an error, unlike an unknown layout id,
        // which just yields null.
        throw new RuntimeException("view must have a tag");
      }
      // Layouts are handled in groups of 50 per lookup method
      int methodIndex = (localizedLayoutId - 1) / 50;
      // With 58 ids, methodIndex is only 0 or 1: id 50 gives 49 / 50 = 0, id 51 gives 50 / 50 = 1,
      // and id 58 gives 57 / 50 = 1. An id of 101 or more would give 2, match no case and fall
      // through to return null.
      switch(methodIndex) {
        case 0: {
          return internalGetViewDataBinding0(component, view, localizedLayoutId, tag);
        }
        case 1: {
          return internalGetViewDataBinding1(component, view, localizedLayoutId, tag);
        }
      }
    }
    // Null means the resource id is not one of this mapper's data binding layouts.
    return null;
  }

  /**
   * Serves layouts whose binding takes several root views. Only tv_overlay_progress_bar is handled
   * here, and any other known layout id falls out of the switch to null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup or tag read, so views[0] below always
    // exists.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first root's tag is checked. It must be the television-qualified progress bar
      // tag, or the call throws.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Switches on the internal id directly rather than through the 50-per-method grouping, since
      // only one multi-root case exists.
      switch(localizedLayoutId) {
        case  LAYOUT_TVOVERLAYPROGRESSBAR: {
          if ("layout-television/tv_overlay_progress_bar_0".equals(tag)) {
            return new TvOverlayProgressBarBindingImpl(component, views);
          }
          throw new IllegalArgumentException("The tag for tv_overlay_progress_bar is invalid. Received: " + tag);
        }
      }
    }
    // Reached for unknown resource ids and for known layouts other than the progress bar.
    return null;
  }

  /**
   * The tag of a layout's root is "layout/<name>_0" or "layout-<qualifier>/<name>_0"; 0 when the
   * layout is not one of the program's data binding layouts.
   */
  @Override
  public int getLayoutId(String tag) {
    // Returns 0 for a null tag, for a tag without '/', or for one whose last '_' is not after the
    // first '/'. Examples are "layout/card", which has no '_', and "a_b/c", whose only '_' at
    // index 1 lies before the '/' at index 3.
    if (tag == null || tag.indexOf('/') < 0 || tag.lastIndexOf('_') <= tag.indexOf('/')) {
      return 0;
    }
    // The name runs from just after the first '/' up to, but not including, the last '_'.
    // "layout/card_ripple_0" gives "card_ripple", and "layout-w656dp/fragment_card_2_0" gives
    // "fragment_card_2"; underscores inside the name survive because only the last one is cut.
    String name = tag.substring(tag.indexOf('/') + 1, tag.lastIndexOf('_'));
    try {
      // getField sees only public fields, and getInt(null) reads a static one. A name with no such
      // field throws NoSuchFieldException, which is caught below.
      int layoutId = ca.virginmobile.tv.android.R.layout.class.getField(name).getInt(null);
      // A real R.layout entry that has no entry in the lookup maps to 0 there, so it also yields 0
      // rather than its resource id.
      return INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId) > 0 ? layoutId : 0;
    } catch (ReflectiveOperationException e) {
      // NoSuchFieldException and IllegalAccessException are both ReflectiveOperationExceptions, so
      // a name that is not a reachable layout field gives 0 instead of propagating.
      return 0;
    }
  }

  /**
   * The name of the BR field holding the variable id, or null for an unknown id.
   */
  @Override
  public String convertBrIdToString(int localId) {
    // Scans every public field of BR, inherited ones included, and returns the name of the first
    // int field whose value equals localId. Class.getFields returns fields in no particular order,
    // so if two int fields held the same value, either name could come back.
    for (java.lang.reflect.Field field : ca.virginmobile.tv.android.BR.class.getFields()) {
      try {
        // Fields of any other type are skipped before their value is read, so a non-int field
        // never causes an exception here.
        if (field.getType() == int.class && field.getInt(null) == localId) {
          return field.getName();
        }
      } catch (IllegalAccessException e) {
        // One inaccessible field ends the whole search with null, without checking the remaining
        // fields.
        return null;
      }
    }
    // No int field matched the id; this is also the result when BR declares no public fields.
    return null;
  }

  /**
   * Names the one mapper this mapper depends on: the base adapters mapper from
   * androidx.databinding.library.baseAdapters.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // A new list holding a new mapper instance is built on every call; the capacity of 1 matches
    // its single entry.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }
}
