/*
 * Applies the result of a search request to SearchResultActivity. On success it hides the loading
 * and error views, ends any refresh or load-more, and replaces the list for page 1 or appends to
 * it for later pages. On failure it shows the error view and steps the page counter back.
 */
package com.briratec.yumeprince.activity;

import android.util.Log;
import android.view.View;

import com.briratec.yumeprince.util.ResultCallback;
import com.briratec.yumeprince.view.XListViewFooter;

import java.util.List;

class SearchResultListener implements ResultCallback {
    final SearchResultActivity activity;

    SearchResultListener(SearchResultActivity resultActivity){
        this.activity=resultActivity;
    }

    @Override
    public void onSuccess(Object response, Object... objects) {
        activity.loadingLayout.setVisibility(View.GONE);
        activity.errorLayout.setVisibility(View.GONE);
        activity.listView.getFooterView().setState(XListViewFooter.STATE_NORMAL);
        activity.listView.stopRefresh();
        activity.listView.stopLoadMore();
        if (response!=null){
            Log.i("http","requests()");
            Log.i("http","response="+response);
            // A non-null response must be a List, or this cast throws ClassCastException.
            List results = (List) response;

            if (activity.page == 1) {
                activity.resultList.clear();
            }

            activity.resultList.addAll(results);
            activity.resultAdapter.notifyDataSetChanged();
        }
        // A null response changes the list only on page 1, where it empties the list and puts a
        // no-results hint in the footer; on later pages the rows already loaded stay.
        if (response == null) {
            if (activity.page == 1) {
                activity.resultList.clear();
                activity.resultAdapter.notifyDataSetChanged();
                activity.listView.getFooterView().setHintText("抱歉,暂无搜索结果");
            }
        }
    }

    @Override
    public void onFailure(Object response, Object... objects) {
        activity.loadingLayout.setVisibility(View.GONE);
        activity.errorLayout.setVisibility(View.VISIBLE);
        activity.listView.getFooterView().setState(XListViewFooter.STATE_NORMAL);
        activity.listView.stopRefresh();
        // A failed later page is asked for again by the next load-more.
        if (activity.page > 1) {
            activity.page--;
        }
    }
}
