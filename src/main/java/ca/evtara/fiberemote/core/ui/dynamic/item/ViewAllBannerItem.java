/*
 * A banner item that also acts as a view-all item.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item;

public interface ViewAllBannerItem extends BannerItem, ViewAllItem {
}
