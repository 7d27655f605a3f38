/*
 * Shows a home page in a WebView. loadHomePage asks the server for the page URL on creation and on
 * every pull-to-refresh, and loads it when Code is "0000". Links tapped in the page are
 * intercepted by their query parameters and opened as native screens (search, goods list, web
 * view, classify tab, goods detail) or dialled, and anything else loads in the same WebView. When
 * nested in MainTabsFragment, the fragment follows the parent's view model for the inset height
 * and for the menu that decides whether the scan button shows. containerView is an overlay whose
 * tap pops the child fragment back stack.
 */
package com.elvelin.framework.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.lifecycle.Observer;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elvelin.framework.base.BaseFragment;
import com.elvelin.framework.boot.BootMainActivity;
import com.elvelin.framework.code.CodeActivity;
import com.elvelin.framework.good_list.GoodsListActivity;
import com.elvelin.framework.main.MainTabsFragment;
import com.elvelin.framework.main.Menu;
import com.elvelin.framework.ui22.goods.SearchActivity;
import com.elvelin.framework.ui22.goods.detail.SpuGoodsDetailActivity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.web.WebViewActivity;
import com.elvelin.vip.R;

import config.AppConfig;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    public WebView webView;
    public SwipeRefreshLayout swipeRefreshLayout;
    public View codeView;


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
    /**
     * Time in ms of the last accepted pop in popChildFragment, used to ignore taps that come
     * within 500 ms of it.
     */
    public long lastClickTime=  0 ;
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The old TabActivity hosts this tab directly: there is no MainTabsFragment to follow.
        if (!(getParentFragment() instanceof MainTabsFragment)) return;
        ((MainTabsFragment) getParentFragment()).viewModel.systemInset.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer height) {
                // Sets the overlap view's height to each inset value the parent publishes; for
                // example, 72 makes it 72 pixels tall.
                View overlap = getView().findViewById(R.id.overlap);
                ViewGroup.LayoutParams params = overlap.getLayoutParams();
                params.height = height;
                overlap.setLayoutParams(params);
            }
        });
        ((MainTabsFragment) getParentFragment()).viewModel.menus.observe(getViewLifecycleOwner(), new Observer<List<Menu>>() {
            @Override
            public void onChanged(List<Menu> menus) {
                // Only the first menu described as "home" counts, and the loop stops there. The
                // scan button becomes INVISIBLE, which keeps its layout space, unless a child of
                // that menu is described as "scan it" and is not Hidden. With a null list or no
                // home menu, the button keeps its current visibility.
                if (menus != null){
                    for (Menu menu : menus){
                        if ("home".equals(menu.Description)){
                            codeView.setVisibility(View.INVISIBLE);
                            if (menu.Children != null)
                                for (Menu child : menu.Children){
                                    if (!child.Hidden && child.Description.equals("scan it")){
                                        codeView.setVisibility(View.VISIBLE);
                                    }
                                }
                            return;
                        }
                    }
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // setupViews runs before loadHomePage because the response handler uses webView and
        // swipeRefreshLayout, which are set up here.
        View view = inflater.inflate(R.layout.activity_main_tab, container, false);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_widget);
        swipeRefreshLayout.setColorSchemeResources(R.color.color1, R.color.color2, R.color.color3, R.color.color4);
        swipeRefreshLayout.setOnRefreshListener(this);
        containerView = view.findViewById(R.id.container);
        containerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popChildFragment();
            }
        });
        setupViews(view);
        loadHomePage();
        return view;
    }


    @Override
    public void onRefresh() {
        loadHomePage();
    }

    public View containerView;

    private void setupViews(View view) {
        view.findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SearchActivity.class));
            }
        });
        codeView = view.findViewById(R.id.code);
        codeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inside MainTabsFragment the parent opens the code screen; otherwise CodeActivity
                // is started directly.
                if (getParentFragment() instanceof MainTabsFragment) {
                    ((MainTabsFragment) getParentFragment()).openCodeActivity();
                } else {
                    startActivity(new Intent(getActivity(), CodeActivity.class));
                }
            }
        });

        webView = (WebView) view.findViewById(R.id.webview);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);//一直允许混合内容
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Logs each touch event and the current vertical scroll. Returning false leaves
                // the event to the WebView.
                Log.e(getClass().getSimpleName(), event.toString());
                Log.e(getClass().getSimpleName(), webView.getScrollY() + "");
                return false;
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }


            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Blank URLs are swallowed: returning true means nothing is loaded.
                if (TextUtils.isEmpty(url) || TextUtils.isEmpty(url.trim())) return true;
                // tel: links open the dialer with the number filled in instead of loading in the
                // page.
                if (url.trim().startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url.trim()));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    return true;
                }
                // For http and https links the query parameters are tested in a fixed order, and
                // the first match wins: search, jumpto, topbanner, topbanner2, bottomBanner,
                // moreproducts, then the four goods-detail ids. For example, search=search opens
                // SearchActivity, while search=abc opens WebViewActivity with url "abc".
                if (url.trim().startsWith("http://") || url.trim().startsWith("https://")) {
                    Uri uri = Uri.parse(url);
                    String search = uri.getQueryParameter("search");
                    if (!TextUtils.isEmpty(search) && !TextUtils.isEmpty(search.trim())) {
                        if(search.trim().equals("search")){
                            startActivity(new Intent(getActivity(), SearchActivity.class));
                        }else {
                            startActivity(new Intent(getActivity(), WebViewActivity.class).putExtra("url", search));
                        }
                        return true;
                    }
                    String jumpto = uri.getQueryParameter("jumpto");
                    // jumpto counts only when it is exactly "search" after trimming. The keyword
                    // parameter is passed as it is and may be null.
                    if (!TextUtils.isEmpty(jumpto) && !TextUtils.isEmpty(jumpto.trim()) && jumpto.trim().equals("search")) {
                        GoodsListActivity.startWithKeyword(getActivity(), uri.getQueryParameter("keyword"));
                        return true;
                    }
                    String url2 = uri.getQueryParameter("topbanner");
                    if (!TextUtils.isEmpty(url2) && !TextUtils.isEmpty(url2.trim())) {
                        startActivity(new Intent(getActivity(), WebViewActivity.class).putExtra("url", url2));
                        return true;
                    }
                    url2 = uri.getQueryParameter("topbanner2");
                    if (!TextUtils.isEmpty(url2) && !TextUtils.isEmpty(url2.trim())) {
                        startActivity(new Intent(getActivity(), WebViewActivity.class).putExtra("url", url2));
                        return true;
                    }
                    url2 = uri.getQueryParameter("bottomBanner");
                    if (!TextUtils.isEmpty(url2) && !TextUtils.isEmpty(url2.trim())) {
                        startActivity(new Intent(getActivity(), WebViewActivity.class).putExtra("url", url2));
                        return true;
                    }
                    url2 = uri.getQueryParameter("moreproducts");
                    // moreproducts must equal its own name, untrimmed, to switch to the classify
                    // tab.
                    if (!TextUtils.isEmpty(url2) && !TextUtils.isEmpty(url2.trim()) && url2.equals("moreproducts")) {
                        BootMainActivity.toTab(getActivity(), "classify");
                        return true;
                    }

                    String productid = uri.getQueryParameter("productID");
                    String supplyid = uri.getQueryParameter("supplyOrganID");
                    String sellerid = uri.getQueryParameter("SellerID");
                    String BusiOrgId = uri.getQueryParameter("BusiOrgId");
                    // All four ids must be present and non-blank to open goods detail. productID
                    // is trimmed and sent as an int, so " 42 " becomes 42, while the other ids go
                    // as trimmed strings.
                    if (productid != null && supplyid != null && sellerid != null && BusiOrgId != null && !TextUtils.isEmpty(productid.trim()) && !TextUtils.isEmpty(supplyid.trim()) && !TextUtils.isEmpty(sellerid.trim()) && !TextUtils.isEmpty(BusiOrgId.trim())) {
                        getActivity().startActivity(new Intent(getActivity(), SpuGoodsDetailActivity.class)
                                .putExtra("productid", Integer.parseInt(productid.trim()))
                                .putExtra("SupplyOrganID", supplyid.trim())
                                .putExtra("SellerID", sellerid.trim())
                                .putExtra("BusiOrgId", BusiOrgId.trim()));
                        return true;
                    }
                }
                // No rule matched, which also covers schemes other than http, https and tel. The
                // URL is loaded in this same WebView and false is returned.
                view.loadUrl(url);
                return false;
            }
        });
    }


    /**
     * Posts an empty body to GetLoginHomePage at HOME_HOST. The handler first dismisses progress
     * and stops the refresh spinner. It then expects JSON with Code, Data and Message: Code "0000"
     * loads Data as the page URL, other codes toast Message, and a null response shows the data
     * error string. The Throwable argument is not examined, and JSON exceptions, such as a missing
     * field, are only logged.
     */
    public final void loadHomePage() {
        try {
            AsyncHttpUtils.postRequestSafely("", "GetLoginHomePage", AppConfig.HOME_HOST,
                    new AsyncHttpUtils.OnResponseListener() {

                        private void handleResponse(String response) throws JSONException {
                            dismissProgress();
                            swipeRefreshLayout.setRefreshing(false);
                            if (response == null) {
                                showToastRes(R.string.dataerr);
                            } else {
                                JSONObject root = new JSONObject(response);
                                if (root.getString("Code").equals("0000")) {
                                    webView.loadUrl(root.getString("Data"));
                                } else {
                                    String msg = root.getString("Message");
                                    showToast(msg);
                                }
                            }
                        }

                        @Override
                        public void onResponse(String response, Throwable e) {
                            try {
                                handleResponse(response);
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pops the child back stack at most once per 500 ms. A call within 500 ms of the last accepted
     * one returns true without popping: with the last pop at 10000 ms, a call at 10300 gives a
     * span of 300 and is ignored. Otherwise the time is recorded, the stack is popped immediately,
     * and the result tells whether anything was popped.
     */
    public boolean popChildFragment() {
        long clickTime=System.currentTimeMillis();
        long spanTime=clickTime-lastClickTime;
        if (spanTime<500){
            return  true;
        }
        lastClickTime=clickTime;
        boolean result = getChildFragmentManager().popBackStackImmediate();
        // Hides the overlay about 300 ms later, whether or not anything was popped.
        containerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                containerView.post(new Runnable() {
                    @Override
                    public void run() {
                        containerView.setVisibility(View.GONE);
                    }
                });
            }
        }, 300);
        return result;
    }



}
