package com.elvelin.framework.ui22.order.detail;

/**
 * One row of the order detail list; the view type picks its holder in OrderDetailAdapter.
 */
public interface OrderDetailInfoData {
    int getViewType();
}
