/*
 * Shows a grid of publish tiles and sends each tap to the right publishing screen after checking
 * conditions held in LP's static fields. onCreateView inflates the layout and makes this fragment
 * the single click listener for ten LinearLayout tiles. It also creates one Intent and one Bundle
 * that later taps share. onClick splits the tiles into two groups. Merchant tiles need
 * LP.verification to equal "0", and most also need LP.userInfo.city_name to equal LP.city.
 * Personal tiles need a non-empty LP.phone. A tile that passes opens ReleaseOtherActivity with a
 * "release" code from "1" to "8", or its own screen for the hongbao and jiangpin tiles.
 */
package com.lantedex.wjh.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lantedex.wjh.R;
import com.lantedex.wjh.activity.BindingMobilePhoneActivity;
import com.lantedex.wjh.activity.BusinessInformationActivity;
import com.lantedex.wjh.activity.MerchantPrizeActivity;
import com.lantedex.wjh.activity.RedReleaseActivity;
import com.lantedex.wjh.activity.ReleaseOtherActivity;
import com.lantedex.wjh.util.LP;

public class ReleaseFragment extends Fragment implements View.OnClickListener {
    
    /**
     * Each tile is found by id in onCreateView; if an id is missing from activity_release,
     * findViewById returns null and the matching setOnClickListener call throws.
     */
    private LinearLayout release_ll_meishi, release_ll_rencai, release_ll_jiudian, release_ll_work,
            release_ll_dongdong, release_ll_fangzi, release_ll_huodong, release_ll_dianpu,
            release_ll_hongbao, release_ll_jiangpin;
    
    /**
     * Shared by every tap and created once per view in onCreateView, so it is null until the view
     * exists; the class and extras set by one tap stay on the object until a later tap overwrites
     * them.
     */
    Intent intent;
    Bundle bl;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View view = inflater.inflate(R.layout.activity_release, container,false);
        release_ll_meishi = (LinearLayout) view.findViewById(R.id.release_ll_meishi);
        release_ll_rencai = (LinearLayout) view.findViewById(R.id.release_ll_rencai);
        release_ll_jiudian = (LinearLayout) view.findViewById(R.id.release_ll_jiudian);
        release_ll_work = (LinearLayout) view.findViewById(R.id.release_ll_work);
        
        release_ll_dongdong = (LinearLayout) view.findViewById(R.id.release_ll_dongdong);
        release_ll_fangzi = (LinearLayout) view.findViewById(R.id.release_ll_fangzi);
        release_ll_huodong = (LinearLayout) view.findViewById(R.id.release_ll_huodong);
        release_ll_dianpu = (LinearLayout) view.findViewById(R.id.release_ll_dianpu);
        
        release_ll_hongbao = (LinearLayout) view.findViewById(R.id.release_ll_hongbao);
        
        release_ll_jiangpin = (LinearLayout) view.findViewById(R.id.release_ll_jiangpin);
        
        release_ll_hongbao.setOnClickListener(this);
        release_ll_meishi.setOnClickListener(this);
        release_ll_rencai.setOnClickListener(this);
        release_ll_jiudian.setOnClickListener(this);
        release_ll_work.setOnClickListener(this);
        
        release_ll_dongdong.setOnClickListener(this);
        release_ll_fangzi.setOnClickListener(this);
        release_ll_huodong.setOnClickListener(this);
        release_ll_dianpu.setOnClickListener(this);
        
        release_ll_jiangpin.setOnClickListener(this);
        // Created after the listeners are set, but taps can only arrive once the view is returned,
        // so both objects exist before any onClick runs.
        intent = new Intent();
        bl = new Bundle();
        return view;
    }
    
    @Override
    public void onClick(View v) {
        // Each case checks one condition and then either sends the user to a setup screen or opens
        // the publisher; among the tiles that share ReleaseOtherActivity, the "release" string is
        // the only thing that differs.
        switch (v.getId()) {
            
            case R.id.release_ll_meishi:
                // Merchant gate: any value other than "0" counts as not verified and opens
                // BusinessInformationActivity instead; a null LP.verification throws here.
                if (!LP.verification.equals("0")) {
                    LP.tosat("您还未通过商家验证，暂时不能发布信息");
                    // This break leaves the switch early; the else path reaches the trailing
                    // break, so both paths end the same way.
                    startActivity(new Intent(getActivity(), BusinessInformationActivity.class));
                    break;
                } else {
                    // A verified merchant may publish only in the city of certification: city_name
                    // "X" with LP.city "Y" shows the toast and opens nothing. equals is called on
                    // city_name, so a null there throws, while a null LP.city just fails the
                    // match.
                    if (LP.userInfo.city_name.equals(LP.city)) {
                        intent.setClass(getActivity(), ReleaseOtherActivity.class);
                        // Overwrites any "release" value left by an earlier tap; putExtras copies
                        // the bundle's entries into the intent, so this launch carries "1" even
                        // though bl is shared.
                        bl.putString("release", "1");
                        intent.putExtras(bl);
                        // Every publisher launch uses request code 1, so a result cannot be told
                        // apart by request code, only by the extras that were sent.
                        startActivityForResult(intent, 1);
                    } else {
                        LP.tosat("必须在商家认证的城市才可发布信息");
                    }
                }
                
                break;
            
            case R.id.release_ll_rencai:
                // Personal gate: TextUtils.isEmpty is true for both null and an empty string, so
                // either one sends the user to bind a phone number first.
                if (TextUtils.isEmpty(LP.phone)) {
                    LP.tosat("您没有填写正确的手机号，暂时不能发布求职信息");
                    // These locals shadow the fields, so the binding extras ("binding"="1",
                    // "activity"="person") go into a fresh Intent and never reach the shared
                    // bundle used for publishing.
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), BindingMobilePhoneActivity.class);
                    Bundle bl = new Bundle();
                    bl.putString("binding", "1");
                    bl.putString("activity", "person");
                    intent.putExtras(bl);
                    startActivity(intent);
                } else {
                    intent.setClass(getActivity(), ReleaseOtherActivity.class);
                    // Same launch as the merchant tiles, but with code "2" and no verification or
                    // city check.
                    bl.putString("release", "2");
                    intent.putExtras(bl);
                    startActivityForResult(intent, 1);
                }
                
                break;
            
            case R.id.release_ll_jiudian:
                if (!LP.verification.equals("0")) {
                    LP.tosat("您还未通过商家验证，暂时不能发布信息");
                    startActivity(new Intent(getActivity(), BusinessInformationActivity.class));
                    break;
                } else {
                    if (LP.userInfo.city_name.equals(LP.city)) {
                        intent.setClass(getActivity(), ReleaseOtherActivity.class);
                        bl.putString("release", "3");
                        intent.putExtras(bl);
                        startActivityForResult(intent, 1);
                    } else {
                        LP.tosat("必须在商家认证的城市才可发布信息");
                    }
                }
                
                break;
            
            case R.id.release_ll_work:
                if (!LP.verification.equals("0")) {
                    LP.tosat("您还未通过商家验证，暂时不能发布信息");
                    startActivity(new Intent(getActivity(), BusinessInformationActivity.class));
                    break;
                } else {
                    if (LP.userInfo.city_name.equals(LP.city)) {
                        intent.setClass(getActivity(), ReleaseOtherActivity.class);
                        bl.putString("release", "4");
                        intent.putExtras(bl);
                        startActivityForResult(intent, 1);
                    } else {
                        LP.tosat("必须在商家认证的城市才可发布信息");
                    }
                }
                
                break;
            
            // Same phone gate as the rencai tile, with release code "5"; the fangzi and huodong
            // cases below repeat it with "6" and "7".
            case R.id.release_ll_dongdong:
                if (TextUtils.isEmpty(LP.phone)) {
                    LP.tosat("您没有填写正确的手机号，暂时不能发布求职信息");
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), BindingMobilePhoneActivity.class);
                    Bundle bl = new Bundle();
                    bl.putString("binding", "1");
                    bl.putString("activity", "person");
                    intent.putExtras(bl);
                    startActivity(intent);
                } else {
                    intent.setClass(getActivity(), ReleaseOtherActivity.class);
                    bl.putString("release", "5");
                    intent.putExtras(bl);
                    startActivityForResult(intent, 1);
                }
                
                break;
            
            case R.id.release_ll_fangzi:
                if (TextUtils.isEmpty(LP.phone)) {
                    LP.tosat("您没有填写正确的手机号，暂时不能发布求职信息");
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), BindingMobilePhoneActivity.class);
                    Bundle bl = new Bundle();
                    bl.putString("binding", "1");
                    bl.putString("activity", "person");
                    intent.putExtras(bl);
                    startActivity(intent);
                } else {
                    intent.setClass(getActivity(), ReleaseOtherActivity.class);
                    bl.putString("release", "6");
                    intent.putExtras(bl);
                    startActivityForResult(intent, 1);
                }
                break;
            
            case R.id.release_ll_huodong:
                if (TextUtils.isEmpty(LP.phone)) {
                    LP.tosat("您没有填写正确的手机号，暂时不能发布求职信息");
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), BindingMobilePhoneActivity.class);
                    Bundle bl = new Bundle();
                    bl.putString("binding", "1");
                    bl.putString("activity", "person");
                    intent.putExtras(bl);
                    startActivity(intent);
                } else {
                    intent.setClass(getActivity(), ReleaseOtherActivity.class);
                    bl.putString("release", "7");
                    intent.putExtras(bl);
                    startActivityForResult(intent, 1);
                }
                break;
            
            // Merchant gate plus city check, release code "8".
            case R.id.release_ll_dianpu:
                if (!LP.verification.equals("0")) {
                    LP.tosat("您还未通过商家验证，暂时不能发布信息");
                    startActivity(new Intent(getActivity(), BusinessInformationActivity.class));
                    break;
                } else {
                    if (LP.userInfo.city_name.equals(LP.city)) {
                        intent.setClass(getActivity(), ReleaseOtherActivity.class);
                        bl.putString("release", "8");
                        intent.putExtras(bl);
                        startActivityForResult(intent, 1);
                    } else {
                        LP.tosat("必须在商家认证的城市才可发布信息");
                    }
                }
                break;
            
            // Same phone gate, but the toast names red-packet posts instead of job posts.
            case R.id.release_ll_hongbao:
                if (TextUtils.isEmpty(LP.phone)) {
                    LP.tosat("您没有填写正确的手机号，暂时不能发布红包信息");
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), BindingMobilePhoneActivity.class);
                    Bundle bl = new Bundle();
                    bl.putString("binding", "1");
                    bl.putString("activity", "person");
                    intent.putExtras(bl);
                    startActivity(intent);
                } else {
                    // Opens RedReleaseActivity with plain startActivity, so no result comes back;
                    // the shared intent still holds any extras that earlier taps added.
                    intent.setClass(getActivity(), RedReleaseActivity.class);
                    
                    startActivity(intent);
                }
                break;
            case R.id.release_ll_jiangpin:
                // Only the verification gate applies here: no city check and no phone check before
                // MerchantPrizeActivity opens.
                if (!LP.verification.equals("0")) {
                    LP.tosat("您还未通过商家验证，暂时不能发布信息");
                    startActivity(new Intent(getActivity(), BusinessInformationActivity.class));
                    break;
                } else {
                    startActivity(new Intent(getActivity(), MerchantPrizeActivity.class));
                }
                
                break;
            // Any other view id is ignored.
            default:
                break;
        }
        
    }
    
}
