/*
 * Picks a HorizontalFlowPanelPresenter setup for a supported item type. Each type maps to an item
 * height, read from a dimension resource, and a row count. All presenters share the browse start
 * padding, the image binder, the background queue and the subscription manager. After
 * construction, the given header presenter is attached, so every returned presenter uses it for
 * its row headers.
 */
package ca.evtara.fiberemote.tv.dynamic.panel.flow.hflow;

import android.content.res.Resources;

import androidx.annotation.Nullable;
import androidx.leanback.widget.RowHeaderPresenter;

import ca.evtara.fiberemote.dynamic.SupportedItemType;
import ca.virginmobile.tv.android.R;

import com.dralanor.imageloader.ImageFlowBinder;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;
import com.dralanor.scratch.core.timer.SCRATCHTimerFactory;

public class HorizontalFlowPanelPresenterFactory {

    public static HorizontalFlowPanelPresenter create(SupportedItemType targetSupportedItemType, SCRATCHSubscriptionManager globalSubscriptionManager, Resources resources, RowHeaderPresenter headerPresenter, @Nullable SCRATCHOperationQueue backgroundWorkQueue, SCRATCHTimerFactory timerFactory, ImageFlowBinder imageFlowBinder) {
        // Read once and shared by every branch; each presenter adds it to the width of its
        // background image request.
        final int paddingStart = resources.getDimensionPixelSize(R.dimen.lb_browse_padding_start);
        final HorizontalFlowPanelPresenter presenter;

        // A null type throws NullPointerException here, as any switch on a null enum does. Row
        // counts: poster, person, banner and small app items use 3; the two-row small banner and
        // large SDTV items use 2; the two-row small SDTV item uses 4; review, app, action and
        // button items use 1.
        switch (targetSupportedItemType) {
            case CONTENT_ITEM_POSTER:
                presenter = new HorizontalFlowPanelPresenter(globalSubscriptionManager, resources.getDimensionPixelSize(R.dimen.view_row_tv_poster_height), 3, backgroundWorkQueue, imageFlowBinder, paddingStart);
                break;
            case CONTENT_ITEM_PERSON:
                presenter = new HorizontalFlowPanelPresenter(globalSubscriptionManager, resources.getDimensionPixelSize(R.dimen.view_row_tv_person_height), 3, backgroundWorkQueue, imageFlowBinder, paddingStart);
                break;
            case BANNER_ITEM:
                presenter = new HorizontalFlowPanelPresenter(globalSubscriptionManager, resources.getDimensionPixelSize(R.dimen.view_row_tv_banner_height), 3, backgroundWorkQueue, imageFlowBinder, paddingStart);
                break;
            case BANNER_ITEM_SMALL_ROW_COUNT_2:
                presenter = new HorizontalFlowPanelPresenter(globalSubscriptionManager, resources.getDimensionPixelSize(R.dimen.flow_panel_banner_small_2_row_content_height), 2, backgroundWorkQueue, imageFlowBinder, paddingStart);
                break;
            case REVIEW_ITEM:
                presenter = new HorizontalFlowPanelPresenter(globalSubscriptionManager, resources.getDimensionPixelSize(R.dimen.view_row_tv_review_height), 1, backgroundWorkQueue, imageFlowBinder, paddingStart);
                break;
            case APP_ITEM:
                presenter = new HorizontalFlowPanelPresenter(globalSubscriptionManager, resources.getDimensionPixelSize(R.dimen.view_row_tv_app_height), 1, backgroundWorkQueue, imageFlowBinder, paddingStart);
                break;
            case CONTENT_ITEM_SDTV_LARGE:
                presenter = new HorizontalFlowPanelPresenter(globalSubscriptionManager, resources.getDimensionPixelSize(R.dimen.view_row_tv_large_content_item_height), 2, backgroundWorkQueue, imageFlowBinder, paddingStart);
                break;
            case CONTENT_ITEM_SDTV_SMALL_ROW_COUNT_2:
                presenter = new HorizontalFlowPanelPresenter(globalSubscriptionManager, resources.getDimensionPixelSize(R.dimen.flow_panel_sdtv_small_2_row_content_height), 4, backgroundWorkQueue, imageFlowBinder, paddingStart);
                break;
            case ACTION_ITEM:
                presenter = new HorizontalFlowPanelPresenter(globalSubscriptionManager, resources.getDimensionPixelSize(R.dimen.view_row_tv_action_height), 1, backgroundWorkQueue, imageFlowBinder, paddingStart);
                break;
            case BUTTON_ITEM:
                // The only branch with its own spacing resource; every other branch keeps the
                // default element margin.
                presenter = new HorizontalFlowPanelPresenter(globalSubscriptionManager, resources.getDimensionPixelSize(R.dimen.view_row_tv_button_height), 1, backgroundWorkQueue, imageFlowBinder, paddingStart, R.dimen.button_item_flow_panel_spacing);
                break;
            case APP_ITEM_SMALL:
                presenter = new HorizontalFlowPanelPresenter(globalSubscriptionManager, resources.getDimensionPixelSize(R.dimen.view_row_tv_small_app_item_height), 3, backgroundWorkQueue, imageFlowBinder, paddingStart);
                break;
            // Any type not listed here falls back to the generic row height and a single row.
            default:
                presenter = new HorizontalFlowPanelPresenter(globalSubscriptionManager, resources.getDimensionPixelSize(R.dimen.view_row_tv_height), 1, backgroundWorkQueue, imageFlowBinder, paddingStart);
        }

        // Set after the switch so one call covers every branch, including the default.
        presenter.setHeaderPresenter(headerPresenter);

        return presenter;
    }
}
