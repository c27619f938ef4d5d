/*
 * Lists the child categories of the category whose id arrives in the intent extra "id". Their
 * names are fetched from the shop API with LP.TOKEN and shown through an ArrayAdapter. Tapping a
 * row returns that child's "id" and "categoryname" to the caller as "child_id" and "name" with
 * RESULT_OK. The back area finishes without a result.
 */
package com.lantedex.wjh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lantedex.wjh.R;
import com.lantedex.wjh.util.LP;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

public class TypesActivity extends LpBaseActivity implements View.OnClickListener {

    private ListView type_list;
    private LinearLayout type_ll_back;
    private ArrayAdapter<String> adapter;
    private List<String> types;
    /**
     * Raw "data" array from the response, kept so a tap can read the id at the same index as the
     * displayed name; indexes line up because names are added in array order.
     */
    private JSONArray array;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_types);
        initView();
    }

    @Override
    public void initView() {
        type_list = (ListView) findViewById(R.id.type_list);
        type_ll_back = (LinearLayout) findViewById(R.id.type_ll_back);
        type_ll_back.setOnClickListener(this);
        final Intent intent = getIntent();
        types = new ArrayList<String>();

        LP.get("https://shop-api.example/api/getinfochildcategory?categoryid=" + intent.getStringExtra("id") + "&token=" + LP.TOKEN, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                LP.closeLoadingDialog();
                LP.tosat("网络异常");
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                LP.closeLoadingDialog();
                // The name list is rebuilt from scratch for each successful response, so rows
                // never duplicate.
                types = new ArrayList<String>();

                try {
                    JSONObject resultObj = JSONObject.parseObject(arg0.result);
                    // Only resp_code "0" fills the list; any other code returns silently, leaving
                    // the list empty. A parse failure shows a network-error toast.
                    if (resultObj.getString("resp_code").equals("0")) {
                        array = resultObj.getJSONArray("data");

                        for (int i = 0; i < array.size(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            types.add(obj.getString("categoryname"));
                        }
                        // A new adapter is created on each success rather than updating the old
                        // one.
                        adapter = new ArrayAdapter<String>(TypesActivity.this, R.layout.item_selector, types);
                        type_list.setAdapter(adapter);
                    } else {
                        return;
                    }
                } catch (Exception e) {
                    LP.tosat("网络异常");
                    e.printStackTrace();
                }

            }
        });


        // Rows exist only after a successful load, so position always indexes into the array that
        // produced them.
        type_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {
                Intent intentBack = new Intent();
                intentBack.putExtra("child_id", array.getJSONObject(position).getString("id"));
                intentBack.putExtra("name", array.getJSONObject(position).getString("categoryname"));
                setResult(RESULT_OK, intentBack);
                finish();
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.type_ll_back:
                finish();
                break;

            default:
                break;
        }
    }

}
