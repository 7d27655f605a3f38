package com.elvelin.framework.common;

/**
 * 分页列表的加载状态。
 */
public enum LoadState {
    /** 首次加载中 */
    LOADING_INIT,
    /** 加载更多中 */
    LOADING_MORE,
    /** 空闲，还有下一页 */
    NORMAL_HAS_MORE,
    /** 空闲，没有更多 */
    NORMAL_NO_MORE
}
