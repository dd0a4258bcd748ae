// Stand-in for chanven CommonPullToRefresh (no registry serves it): called when the frame starts loading more.
package com.chanven.lib.cptr.loadmore;

public interface OnLoadMoreListener {
    void loadMore();
}
