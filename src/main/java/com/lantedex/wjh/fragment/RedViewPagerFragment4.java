/*
 * Shows the fourth detail page of a red packet: the fourth image and fourth text of the RedInfo
 * held in its arguments. It follows the same pattern as the other detail pages, reading the
 * getters numbered 4.
 */
package com.lantedex.wjh.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantedex.wjh.R;
import com.lantedex.wjh.bean.RedInfo;
import com.lantedex.wjh.util.LP;

/**
 * 
 * 红包详情页面
 * 
 */
@SuppressLint("ValidFragment")
public class RedViewPagerFragment4 extends Fragment
{

    private ImageView fragment_red_details_iv_photo;
    private TextView fragment_red_details_tv_title;
    private Context mContext;
    RedInfo rInfo;

    public RedViewPagerFragment4()
    {
    }

    /**
     * Places the packet in the arguments under "data". That bundle, not the field, is what
     * onCreateView reads.
     */
    public RedViewPagerFragment4(RedInfo r)
    {
        rInfo = r;
        mContext = getActivity();
        Bundle args = new Bundle();
        args.putSerializable("data", r);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Expects a RedInfo under "data". The view ids come from the fragment_red_details1 layout
        // shared by all four pages.
        rInfo = (RedInfo) getArguments().getSerializable("data");
        View view = inflater.inflate(R.layout.fragment_red_details1, container, false);
        fragment_red_details_iv_photo = (ImageView) view.findViewById(R.id.fragment_red_details_iv_photo);
        fragment_red_details_tv_title = (TextView) view.findViewById(R.id.fragment_red_details_tv_title);
        // The image address is the fixed base followed by getFile4, and the caption is
        // getContent4.
        LP.imageDisplay(fragment_red_details_iv_photo, "https://api.example/app/" + rInfo.getFile4());
        fragment_red_details_tv_title.setText(rInfo.getContent4());
        return view;
    }
}
