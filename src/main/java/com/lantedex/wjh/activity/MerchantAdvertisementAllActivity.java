/*
 * Shows advertisements in a pull-to-refresh list, one server page at a time, and loads further
 * pages as the user scrolls. onResume resets the page counter and calls getGg, and reaching the
 * last visible row calls getGg for the next page. getGg shows a loading dialog and requests the
 * current page for the current user. On a success code it clears the adapter's rows for page 1 and
 * then appends the parsed AdverInfo items. The back container closes the screen.
 */
package com.lantedex.wjh.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lantedex.wjh.R;
import com.lantedex.wjh.adapter.AdvertisementAdapter;
import com.lantedex.wjh.bean.AdverInfo;
import com.lantedex.wjh.util.LP;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

public class MerchantAdvertisementAllActivity extends LpBaseActivity implements View.OnClickListener {


    private LinearLayout advertisement_all_other_ll_back;
    /**
     * Index of the next page to request. It starts at 1 and advances only after a non-empty page
     * is appended.
     */
    private int page = 1;
    private AdvertisementAdapter advertisementAdapter;
    /**
     * Backs the adapter when it is created. getGg later reassigns this field to each parsed page,
     * so rows are added through advertisementAdapter.getList() rather than through this field.
     */
    private List<AdverInfo> adverInfos;
    private PullToRefreshListView advertisement_all_other_lv_liebiao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant_advertisement_all);
        initView();
    }


    @Override
    public void initView() {
        advertisement_all_other_ll_back = (LinearLayout) findViewById(R.id.advertisement_all_other_ll_back);
        advertisement_all_other_lv_liebiao = (PullToRefreshListView) findViewById(R.id.advertisement_all_other_lv_liebiao);

        advertisement_all_other_ll_back.setOnClickListener(this);

        adverInfos = new ArrayList<>();
        advertisementAdapter = new AdvertisementAdapter(this, adverInfos);
        advertisement_all_other_lv_liebiao.setAdapter(advertisementAdapter);

        // Fires when the last row of the list becomes visible and requests the page after the last
        // one appended.
        advertisement_all_other_lv_liebiao.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                getGg();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.advertisement_all_other_ll_back:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including returning from another screen, and reloads the first page.
        page = 1;
        getGg();
    }


    public void getGg() {
        // The dialog is closed at the start of both callbacks, before any parsing, so a parse
        // exception still dismisses it.
        LP.showLoadingDialog(MerchantAdvertisementAllActivity.this, "玩命加载中·····");
        LP.get("https://ads.example/app/advertlist?currentPage=" + page + "&user_id=" + LP.USERID, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LP.closeLoadingDialog();
                try {
                    JSONObject jsonObject = JSONObject.parseObject(responseInfo.result);
                    // A resp_code other than the string "0" is treated as an error and leaves both
                    // the rows and the page counter unchanged.
                    if ("0".equals(jsonObject.getString("resp_code"))) {
                        // Clearing happens only for page 1 and only after the response arrives, so
                        // the old rows stay visible while a reload is in flight.
                        if (page == 1) {
                            advertisementAdapter.getList().clear();
                            advertisementAdapter.notifyDataSetChanged();
                        }
                        adverInfos = JSONArray.parseArray(jsonObject.getString("data"), AdverInfo.class);
                        // For example, onResume loads page 1 with rows and page becomes 2, and the
                        // next scroll to the end requests page 2. If that request returns an empty
                        // array, nothing is appended and page stays 2, so every further scroll
                        // requests page 2 again.
                        if (adverInfos.size() != 0) {
                            advertisementAdapter.getList().addAll(adverInfos);
                            advertisementAdapter.notifyDataSetChanged();

                            page++;
                            System.out.println(19);
                        }
                    } else {
                        LP.tosat("获取数据异常");
                    }
                } catch (Exception e) {
                    // Any exception thrown while parsing the response or updating the list ends
                    // here and shows the same message as a bad code.
                    LP.tosat("获取数据异常");
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // On a network failure the page counter does not advance, so the next trigger
                // requests the same page again.
                LP.closeLoadingDialog();
                LP.showNetError();
            }
        });
    }
}
