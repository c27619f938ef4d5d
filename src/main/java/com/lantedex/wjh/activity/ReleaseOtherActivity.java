/*
 * Screen for publishing a listing in one of eight categories, or for editing an existing listing
 * passed in as a CateInfo under the "data" extra. onCreate picks the category from the "release"
 * extra, or from the CateInfo's category id, and relabels the form to match; when editing it also
 * fills in the text and the remote images. Tapping the cover or one of nine image slots records
 * the slot in states, and selectPhoto then opens the camera or the gallery. onActivityResult
 * rescales the returned picture into a new file under IMG_PATH and passes it to setImg or
 * updateImg. In create mode the files build up in params and are sent with the text fields on
 * submit; in edit mode each picture is uploaded at once through updateparams and updatefile.
 */
package com.lantedex.wjh.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lantedex.wjh.R;
import com.lantedex.wjh.bean.CateInfo;
import com.lantedex.wjh.util.LP;
import com.lantedex.wjh.widget.ImageUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 发布其他的界面
 **/
public class ReleaseOtherActivity extends LpBaseActivity implements View.OnClickListener{

    /**
     * Directory on external storage that holds camera shots, crop output and rescaled copies; each
     * new file is named LP.getTime() plus ".jpg".
     */
    private static String IMG_PATH = LP.getSdcardPath() + File.separator
            + "wjh" + File.separator + "photo" + File.separator;

    /**
     * Request codes for onActivityResult: PHOTO_CAPTURE is the camera, PHOTO_RESULT covers both
     * the gallery and the crop screen, and SELECT_TYPE is the sub-category choice from
     * TypesActivity.
     */
    private static final int PHOTO_CAPTURE = 17;
    private static final int PHOTO_RESULT = 18;
    private static final int SELECT_TYPE = 20;
    AlertDialog dialog;
    Intent intent;
    /**
     * Slot that the next picture belongs to: 0 is the cover and 1 to 9 are release_img1 to
     * release_img9; it is -1 until a slot is tapped. onClick sets it before selectPhoto, and
     * onActivityResult, setImg and updateImg branch on it, so it must stay unchanged while a
     * picker is open.
     */
    private int states = -1;

    /**
     * Category code "1" to "8", read from the "release" extra or, when editing, from the
     * CateInfo's category id; it is sent as category_id and passed to TypesActivity as "id".
     */
    private String release;
    private Bundle extras;
    /**
     * Relative image paths of the edited listing, split on commas; only the first nine are shown.
     */
    private String[] photoUrl;
    // 拍照或者相册后的返回路径
    private String path;
    /**
     * One client reused for the publish request, the update request and the single-photo uploads.
     */
    private HttpUtils httpUtils;
    // 上传的参数
    RequestParams params;
    /**
     * Rebuilt by updateImg for every picture in edit mode, so each upload carries exactly one
     * file; params, by contrast, lives for the whole screen and collects the create-mode files.
     */
    RequestParams updateparams;
    /**
     * Category display name sent as category_name; it stays null when release is not one of "1" to
     * "8".
     */
    private String typeName;
    // 子分类id
    private String child_id;
    /**
     * Hidden together with release_tv_tishi once a cover picture has been set.
     */
    private ImageView release_img_img;

    private TextView release_tv_other;
    private TextView release_tv_tishi;
    /**
     * Listing being edited; null means this screen publishes a new one. The submit URL, the image
     * check on submit and the whole photo handling in onActivityResult switch on this null check.
     */
    private CateInfo cateInfos;

    private EditText release_other_et_title_name;// 标题
    private EditText release_other_et_subhead_et;// 副标题
    private TextView release_other_tv_title_name;
    private EditText release_edit_price;// 价格
    private EditText release_edit_contents;
    private ImageView release_img1;
    private ImageView release_img2;
    private ImageView release_img3;
    private ImageView release_img4;
    private ImageView release_img5;
    private ImageView release_img6;
    private ImageView release_img7;
    private ImageView release_img8;
    private ImageView release_img9;
    private ImageView release_img_big;
    private TextView release_other_tv_title;
    /**
     * Relabelled to 薪金 for categories 2 and 4, and to 人均消费 for category 7.
     */
    private TextView release_other_tv_price_title;
    private LinearLayout release_other_ll_back;
    /**
     * Name row, hidden for category 2.
     */
    private LinearLayout release_other_ll_name;
    private LinearLayout release_other_ll_add_photo;
    private LinearLayout release_other_ll_type;
    /**
     * Frame holding the nine image slots, hidden for category 2.
     */
    private FrameLayout release_tb_photo;
    private FrameLayout release_fram_big;//封面
    /**
     * Shows the chosen sub-category. On submit its text is compared with the placeholder 请选择类别 to
     * decide whether a type has been picked.
     */
    private TextView release_other_tv_type;
    private TextView release_other_tv_biaoti;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView has to run right after setContentView, because the category switch below writes
        // to the views it looks up.
        setContentView(R.layout.activity_release_other);
        initView();
        // Creates the photo directory up front, because the camera and crop intents are told to
        // write straight into files there, and createNewFile in selectPhoto needs the parent
        // directory to exist.
        File filePath = new File(IMG_PATH);
        if (!filePath.exists()) {
            filePath.mkdirs();
        }
        params = new RequestParams();
        // Both request objects exist from the start: setImg and the cover branch add files to
        // params before submit, and updateImg replaces updateparams on every upload.
        updateparams = new RequestParams();
        httpUtils = new HttpUtils();
        intent = new Intent();


        // extras is used without a null check, so the launching Intent must carry extras. A
        // create-mode launch supplies "release", and an edit-mode launch supplies the CateInfo
        // under "data".
        extras = getIntent().getExtras();
        cateInfos = (CateInfo) getIntent().getSerializableExtra("data");
        release = extras.getString("release");
        // A non-empty "release" extra takes precedence over the CateInfo, and in that case the
        // form is only relabelled, not filled in. Category "1" keeps the layout's default labels
        // and only sets typeName. Category "2" hides the name row and the image-slot frame, and on
        // submit it may take its title from the user profile.
        if(!TextUtils.isEmpty(release)){
            if(release.equals("1")){
                typeName = "找美食";
            }else if(release.equals("2")){
                release_other_ll_name.setVisibility(View.GONE);
                release_tb_photo.setVisibility(View.GONE);
                release_other_tv_title.setText("发布人才");
                release_other_et_subhead_et.setHint("请您输入求职信息");
                release_other_tv_price_title.setText("薪金");
                release_edit_price.setHint("请输入你期望的薪资，如未填写则默认成面议");
                typeName = "找人才";
            }else if(release.equals("3")){
                release_other_tv_title.setText("发布酒店");
                release_other_et_subhead_et.setHint("请您输入酒店信息");
                typeName = "找酒店";
            }else if(release.equals("4")){
                release_other_tv_title.setText("发布工作");
                release_other_et_subhead_et.setHint("请您输入公司信息");
                release_other_tv_price_title.setText("薪金");
                release_edit_price.setHint("请输入薪资，如未填写则默认成面议");
                typeName = "找工作";
            }else if(release.equals("5")){
                release_other_tv_title.setText("发布东东");
                release_other_tv_title_name.setText("商品名称");
                release_other_et_title_name.setHint("请您输入您的商品名称");
                release_other_et_subhead_et.setHint("请您输入商品信息");
                typeName = "找东东";
            }else if(release.equals("6")){
                release_other_tv_title.setText("发布房子");
                typeName = "找房子";
            }else if(release.equals("7")){
                release_other_tv_title.setText("发布活动");
                release_other_tv_title_name.setText("活动主题");
                release_other_et_title_name.setHint("请您输入活动主题");
                release_other_et_subhead_et.setHint("请您输入活动信息");
                release_other_tv_price_title.setText("人均消费");
                release_edit_price.setHint("请输入预期的消费标准，如未填写默认面议");
                typeName = "找活动";
            }else if(release.equals("8")){
                release_other_tv_title.setText("发布商铺");
                typeName = "找商铺";
            }
        }else if(!TextUtils.isEmpty(cateInfos.getCategory_id())){
            release = cateInfos.getCategory_id();
            if(release.equals("1")){
                typeName = "找美食";
            }else if(release.equals("2")){
                release_other_ll_name.setVisibility(View.GONE);
                release_tb_photo.setVisibility(View.GONE);
                release_other_tv_title.setText("发布人才");
                release_other_et_subhead_et.setHint("请您输入求职信息");
                release_other_tv_price_title.setText("薪金");
                typeName = "找人才";
                release_edit_price.setHint("请输入你期望的薪资，如未填写则默认成面议");
            }else if(release.equals("3")){
                release_other_tv_title.setText("发布酒店");
                release_other_et_subhead_et.setHint("请您输入酒店信息");
                typeName = "找酒店";
            }else if(release.equals("4")){
                release_other_tv_title.setText("发布工作");
                release_other_et_subhead_et.setHint("请您输入公司信息");
                release_other_tv_price_title.setText("薪金");
                release_edit_price.setHint("请输入薪资，如未填写则默认成面议");
                typeName = "找工作";
            }else if(release.equals("5")){
                release_other_tv_title.setText("发布东东");
                release_other_tv_title_name.setText("商品名称");
                release_other_et_title_name.setHint("请您输入您的商品名称");
                release_other_et_subhead_et.setHint("请您输入商品信息");
                typeName = "找东东";
            }else if(release.equals("6")){
                release_other_tv_title.setText("发布房子");
                release_other_et_subhead_et.setHint("请您输入房子信息");
                typeName = "找房子";
            }else if(release.equals("7")){
                release_other_tv_title.setText("发布活动");
                release_other_tv_title_name.setText("活动主题");
                release_other_et_title_name.setHint("请您输入活动主题");
                release_other_et_subhead_et.setHint("请您输入活动信息");
                release_other_tv_price_title.setText("人均消费");
                release_edit_price.setHint("请输入预期的消费标准，如未填写默认面议");
                typeName = "找活动";
            }else if(release.equals("8")){
                release_other_tv_title.setText("发布店铺");
                release_other_et_subhead_et.setHint("请您输入店铺信息");
                typeName = "找店铺";
            }

            // 副标题

            release_other_et_subhead_et.setText(cateInfos.getChildtitle());
            // 发布内容
            release_edit_contents.setText(cateInfos.getContents());

            release_other_et_title_name.setText(cateInfos.getTitle());

            release_edit_price.setText(cateInfos.getPrice());

            // The stored sub-category name fills the type label, so the submit check passes
            // without reopening TypesActivity; child_id, however, is only set when the picker
            // returns.
            release_other_tv_type.setText(cateInfos.getChildcategory_name());
            // Cover and gallery values are paths relative to the app server; they are prefixed
            // with its base URL and loaded by LP.imageDisplay.
            if(!TextUtils.isEmpty(cateInfos.getPhoto())){
                LP.imageDisplay(release_img_big, "https://server.example/app/"
                        + cateInfos.getPhoto());
            }
            // Starts empty, so photoUrl is never null even when the listing has no images.
            photoUrl = new String[0];
            try {
                if (!TextUtils.isEmpty(cateInfos.getImages())) {
                    // Example: images "a.jpg,b.jpg" gives photoUrl {"a.jpg", "b.jpg"}, shown in
                    // release_img1 and release_img2. Slots 3 to 9 keep the layout's image, and any
                    // entries past the ninth match no case and are not shown.
                    photoUrl = cateInfos.getImages().split(",");
                    for (int i = 0; i < photoUrl.length; i++) {
                        switch (i) {
                            case 0:
                                LP.imageDisplay(release_img1, "https://server.example/app/"
                                        + photoUrl[i]);
                                break;
                            case 1:
                                LP.imageDisplay(release_img2, "https://server.example/app/"
                                        + photoUrl[i]);
                                break;
                            case 2:
                                LP.imageDisplay(release_img3, "https://server.example/app/"
                                        + photoUrl[i]);
                                break;
                            case 3:
                                LP.imageDisplay(release_img4, "https://server.example/app/"
                                        + photoUrl[i]);
                                break;
                            case 4:
                                LP.imageDisplay(release_img5, "https://server.example/app/"
                                        + photoUrl[i]);
                                break;
                            case 5:
                                LP.imageDisplay(release_img6, "https://server.example/app/"
                                        + photoUrl[i]);
                                break;
                            case 6:
                                LP.imageDisplay(release_img7, "https://server.example/app/"
                                        + photoUrl[i]);
                                break;
                            case 7:
                                LP.imageDisplay(release_img8, "https://server.example/app/"
                                        + photoUrl[i]);
                                break;
                            case 8:
                                LP.imageDisplay(release_img9, "https://server.example/app/"
                                        + photoUrl[i]);
                                break;
                        }

                    }
                }
            }catch (Exception e){
                // A failure while loading the stored images is only logged, so the form still
                // opens.
                e.printStackTrace();
            }

        }



    }

    @Override
    public void initView() {
        release_tv_tishi = (TextView) findViewById(R.id.release_tv_tishi);
        release_other_ll_back = (LinearLayout) findViewById(R.id.release_other_ll_back);
        release_other_ll_add_photo = (LinearLayout) findViewById(R.id.release_other_ll_add_photo);
        release_other_ll_name = (LinearLayout) findViewById(R.id.release_other_ll_name);

        release_other_tv_title = (TextView) findViewById(R.id.release_other_tv_title);

        release_other_et_subhead_et = (EditText) findViewById(R.id.release_other_et_subhead_et);
        release_other_tv_price_title = (TextView) findViewById(R.id.release_other_tv_price_title);
        release_other_tv_title_name = (TextView) findViewById(R.id.release_other_tv_title_name);
        release_other_et_title_name=(EditText) findViewById(R.id.release_other_et_title_name);
        release_edit_price = (EditText) findViewById(R.id.release_edit_price);
        release_edit_contents = (EditText) findViewById(R.id.release_edit_contents);
        release_fram_big = (FrameLayout) findViewById(R.id.release_fram_big);
        release_tb_photo = (FrameLayout) findViewById(R.id.release_tb_photo);
        release_img_big = (ImageView) findViewById(R.id.release_img_big);
        release_other_tv_type = (TextView) findViewById(R.id.release_other_tv_type);
        release_other_ll_type = (LinearLayout)findViewById(R.id.release_other_ll_type);
        release_img1 = (ImageView) findViewById(R.id.release_img1);
        release_img2 = (ImageView) findViewById(R.id.release_img2);
        release_img3 = (ImageView) findViewById(R.id.release_img3);
        release_img4 = (ImageView) findViewById(R.id.release_img4);
        release_img5 = (ImageView) findViewById(R.id.release_img5);
        release_img6 = (ImageView) findViewById(R.id.release_img6);
        release_img7 = (ImageView) findViewById(R.id.release_img7);
        release_img8 = (ImageView) findViewById(R.id.release_img8);
        release_img9 = (ImageView) findViewById(R.id.release_img9);
        release_img_img = (ImageView) findViewById(R.id.release_img_img);
        release_tv_other = (TextView) findViewById(R.id.release_tv_other);
        release_other_tv_biaoti = (TextView) findViewById(R.id.release_other_tv_biaoti);
        release_other_ll_back.setOnClickListener(this);
        release_tv_other.setOnClickListener(this);
        release_fram_big.setOnClickListener(this);
        release_img1.setOnClickListener(this);
        release_img2.setOnClickListener(this);
        release_img3.setOnClickListener(this);
        release_img4.setOnClickListener(this);
        release_img5.setOnClickListener(this);
        release_img6.setOnClickListener(this);
        release_img7.setOnClickListener(this);
        release_img8.setOnClickListener(this);
        release_img9.setOnClickListener(this);
        release_other_ll_type.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Image taps record the slot in states before opening the chooser, because the result
        // handler reads it later. The type row opens TypesActivity, and release_tv_other checks
        // the form and submits it.
        switch (v.getId()) {
            case R.id.release_img1:
                states = 1;
                selectPhoto();
                break;
            case R.id.release_img2:
                states = 2;
                selectPhoto();
                break;
            case R.id.release_img3:
                states = 3;
                selectPhoto();
                break;
            case R.id.release_img4:
                states = 4;
                selectPhoto();
                break;
            case R.id.release_other_ll_back:
                finish();
                break;
            case R.id.release_fram_big:
                states = 0;
                selectPhoto();
                break;
            case R.id.release_other_ll_type:
                // TypesActivity receives the category code as "id" and returns "name" and
                // "child_id", which onActivityResult handles under SELECT_TYPE.
                Intent intent = new Intent(ReleaseOtherActivity.this,TypesActivity.class);
                intent.putExtra("id", release);
                startActivityForResult(intent,SELECT_TYPE);
                break;
            case R.id.release_img5:
                states = 5;
                selectPhoto();
                break;
            case R.id.release_img6:
                states = 6;
                selectPhoto();
                break;
            case R.id.release_img7:
                states = 7;
                selectPhoto();
                break;
            case R.id.release_img8:
                states = 8;
                selectPhoto();
                break;
            case R.id.release_img9:
                states = 9;
                selectPhoto();
                break;
            case R.id.release_tv_other:
                // Only the query-string values are cleared. A retry after a failed check or
                // request therefore rebuilds the text fields, while image files added as body
                // parameters by setImg and onActivityResult stay attached.
                params.getQueryStringParams().clear();
                params.addQueryStringParameter("token", LP.TOKEN);
                params.addQueryStringParameter("user_id", LP.USERID);
                params.addQueryStringParameter("user_name", LP.userInfo.getUsername());
                params.addQueryStringParameter("category_id", release);
                params.addQueryStringParameter("category_name", typeName);
                // Creating needs at least one picture to have been taken or picked, tracked by
                // path being set; editing skips this check. Each failed check shows a toast and
                // breaks out before the button is disabled, so the user can correct the form and
                // tap again.
                if(cateInfos==null && TextUtils.isEmpty(path)){
                    LP.tosat("图片信息不能为空，请拍照上传");
                    break;
                }else{
                    // If the type label still shows 请选择类别, no sub-category has been picked.
                    if(!release_other_tv_type.getText().equals("请选择类别")){
                        params.addQueryStringParameter("childcategory_name", release_other_tv_type.getText().toString().trim());
                    }else{
                        LP.tosat("分类不能为空，请选择...");
                        break;
                    }
                    if(!TextUtils.isEmpty(release_other_et_title_name.getText().toString().trim())){
                        params.addQueryStringParameter("childcategory_name", release_other_tv_type.getText().toString());
                    }

                    // Recompresses the latest picture in place: ImageUtils.getImage reads the file
                    // at path and saveImage writes the result back to that same path. A failed
                    // save is only logged and the submit goes on.
                    if(!TextUtils.isEmpty(path)){
                        Bitmap bitmap = ImageUtils.getImage(path);//封面也压缩
                        try {
                            ImageUtils.saveImage(this, path, bitmap);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // A blank title is allowed only for category "2", which sends the user's name
                    // instead, or else the shop name. If both are empty, no title is sent at all.
                    if(!TextUtils.isEmpty(release_other_et_title_name.getText().toString().trim())){
                        params.addQueryStringParameter("title",release_other_et_title_name.getText().toString());
                    } else{
                        if(release.equals("2")){
                            if(!TextUtils.isEmpty(LP.userInfo.getName())){
                                params.addQueryStringParameter("title",LP.userInfo.getName());
                            }else if(!TextUtils.isEmpty(LP.userInfo.getShopsname())){
                                params.addQueryStringParameter("title",LP.userInfo.getShopsname());
                            }
                        }else{
                            LP.tosat("标题不能为空，请填写...");
                            break;
                        }

                    }

                }
                // The subtitle (childtitle) is required for every category; contents is always
                // sent, even when empty, and price only when it is not blank.
                if(!TextUtils.isEmpty(release_other_et_subhead_et.getText().toString().trim())){
                    params.addQueryStringParameter("childtitle", release_other_et_subhead_et
                            .getText().toString());
                }else{
                    LP.tosat("标签不能为空，请填写...");
                    break;
                }
                params.addQueryStringParameter("contents", release_edit_contents.getText()
                        .toString());
                if(!TextUtils.isEmpty(release_edit_price.getText().toString().trim())){
                    params.addQueryStringParameter("price", release_edit_price.getText()
                            .toString().trim());
                }
                // Disabled before sending so that repeated taps cannot post twice; every failure
                // path in the callbacks enables it again, while success closes the screen.
                release_tv_other.setEnabled(false);
                LP.showLoadingDialog(this, "正在上传");
                // child_id is whatever TypesActivity last returned during this screen's life; it
                // is only assigned in onActivityResult.
                params.addQueryStringParameter("childcategory_id", child_id);
                // Create mode posts to publishinformation. Edit mode adds the listing id and posts
                // to updateinfomation. Both read the JSON reply and treat resp_code "0" as
                // success.
                if (cateInfos == null) {
                    httpUtils.send(HttpRequest.HttpMethod.POST, "https://server.example/app/publishinformation",
                            params, new RequestCallBack<String>() {

                                @Override
                                public void onFailure(HttpException error, String msg) {
                                    LP.closeLoadingDialog();
                                    release_tv_other.setEnabled(true);
                                    LP.showNetError();
                                }

                                @Override
                                public void onSuccess(ResponseInfo<String> responseInfo) {
                                    LP.closeLoadingDialog();
                                    JSONObject object = JSONObject.parseObject(responseInfo.result);
                                    try {
                                        // Any other resp_code, or a missing one that makes equals
                                        // throw, shows 发送失败 and enables the submit button again.
                                        if (object.getString("resp_code").equals("0")) {
                                            LP.tosat("发送成功");
                                            finish();
                                        } else {
                                            LP.tosat("发送失败");
                                            release_tv_other.setEnabled(true);
                                        }
                                    } catch (Exception e) {
                                        release_tv_other.setEnabled(true);
                                        LP.tosat("发送失败");
                                    }
                                }
                            });
                } else {
                    // The listing id tells the server which record to change. In edit mode the
                    // pictures were already uploaded one by one through updatefile, so params
                    // carries only the text fields here.
                    params.addQueryStringParameter("id", cateInfos.getId());
                    httpUtils.send(HttpRequest.HttpMethod.POST, "https://server.example/app/updateinfomation",
                            params, new RequestCallBack<String>() {

                                @Override
                                public void onFailure(HttpException error, String msg) {
                                    LP.closeLoadingDialog();
                                    LP.showNetError();
                                    release_tv_other.setEnabled(true);
                                }

                                @Override
                                public void onSuccess(ResponseInfo<String> responseInfo) {
                                    LP.closeLoadingDialog();
                                    JSONObject object = JSONObject.parseObject(responseInfo.result);
                                    try {
                                        if (object.getString("resp_code").equals("0")) {
                                            LP.tosat("修改成功");
                                            finish();
                                        } else {
                                            LP.tosat("发送失败");
                                            release_tv_other.setEnabled(true);
                                        }
                                    } catch (Exception e) {
                                        LP.tosat("发送失败");
                                        release_tv_other.setEnabled(true);
                                    }
                                }
                            });
                }
                break;
        }

    }

    /**
     * 选择拍照，相册
     */
    private void selectPhoto() {

        // Both buttons first set path to a fresh timestamped file under IMG_PATH. The camera
        // writes its full-size shot there through EXTRA_OUTPUT and returns under PHOTO_CAPTURE.
        // The gallery returns under PHOTO_RESULT.
        dialog = new AlertDialog.Builder(this).setPositiveButton("相机",

                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        path = IMG_PATH + LP.getTime() + ".jpg";
                        // 启动系统相机
                        Intent imageCaptureIntent = new Intent(
                                MediaStore.ACTION_IMAGE_CAPTURE);
                        Uri uri = Uri.fromFile(new File(path));
                        imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                        startActivityForResult(imageCaptureIntent, PHOTO_CAPTURE);
                    }
                }).setNegativeButton("相册", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Creates the target file in advance. For slots 1 to 9 it stays empty, because
                // onActivityResult then replaces path with the picked image's own location.
                path = IMG_PATH + LP.getTime() + ".jpg";
                File photoFile = new File(path);
                if (!photoFile.exists()) {
                    try {
                        photoFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                Intent pickIntent = new Intent(Intent.ACTION_PICK);
                pickIntent.setType("image/*");
                // Only the cover is cropped here. aspectX 3 and aspectY 2 give a 3:2 frame, for
                // example 600×400. With return-data false and output set to path, the crop is
                // written to that file instead of being returned in the Intent, so the handler
                // reads path rather than the picked URI.
                if (states == 0) {
                    pickIntent.putExtra("crop", "true");
                    pickIntent.putExtra("scale", true);
                    pickIntent.putExtra("aspectX", 3);
                    pickIntent.putExtra("aspectY", 2);
                    pickIntent.putExtra("return-data", false);
                    pickIntent.putExtra("output", Uri.fromFile(new File(path)));
                    pickIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                    pickIntent.putExtra("noFaceDetection", true); // no face detection
                }
                startActivityForResult(pickIntent, PHOTO_RESULT);
            }
        }).show();
    }

    /**
     * onActivityResult calls this for a cover shot from the camera. It crops the photo at path to
     * 3:2 and reports under PHOTO_RESULT, so the cover is finished by the PHOTO_RESULT branch with
     * states still 0.
     */
    public void startPhotoCrop(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 下面这个crop=true是设置在开启的Intent中设置显示的VIEW可裁剪
        intent.putExtra("crop", "true");
        intent.putExtra("scale", false);
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 3);
        intent.putExtra("aspectY", 2);
        // Output points at path, so the crop overwrites the camera shot in place.
        intent.putExtra("output", Uri.fromFile(new File(path)));
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        startActivityForResult(intent, PHOTO_RESULT);
    }

    /**
     * Decodes the image behind a content or file URI. It returns null when the stream cannot be
     * opened, and also when BitmapFactory cannot decode the data.
     */
    private Bitmap decodeUriAsBitmap(Uri uri) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        return bitmap;
    }

    /**
     * Sends whatever updateImg put in updateparams to updateinfophoto. Success is judged by the
     * HTTP result alone and the reply body is not read; both outcomes close the loading dialog and
     * show a toast.
     */
    public void updatefile() {
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://server.example/app/updateinfophoto", updateparams,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        LP.closeLoadingDialog();
                        System.out.print("+++++++" + msg);
                        LP.tosat("网络错误!");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LP.closeLoadingDialog();
                        LP.tosat("成功");
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(cateInfos==null){
            if (requestCode == PHOTO_CAPTURE && resultCode == RESULT_OK) {// 拍照返回
                try {
                    if (states != 0) {
                        try {
                            // With EXTRA_OUTPUT set, the camera's result Intent may carry no data,
                            // and path then still names the file the camera wrote. When a URI is
                            // returned, LP.getPath resolves it to a file path instead.
                            if (data != null) {
                                path = LP.getPath(this, data.getData());
                            }
                            LP.i(path);
                            Bitmap bitmap = BitmapFactory.decodeFile(path);
                            // 获取压缩的尺寸
                            int[] wh = {bitmap.getWidth(), bitmap.getHeight()};
                            wh = ImageUtils.scaleImageSize(wh, 480);
                            bitmap = ImageUtils.zoomBitmap(bitmap, wh[0], wh[1]);// 按比例压缩
                            Bitmap b;
                            int degree = LP.getExifOrientation(path);
                            if (degree == 90 || degree == 180 || degree == 270) {
                                Matrix matrix = new Matrix();
                                matrix.postRotate(degree);
                                b = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                                        bitmap.getHeight(), matrix, true);
                            } else {
                                b = bitmap;
                            }
                            // The processed picture goes to a new timestamped file, so the
                            // camera's original is left as it was; path now names the copy that
                            // setImg attaches.
                            path = IMG_PATH + LP.getTime() + ".jpg";
                            ImageUtils.saveImage(this, path, b);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A cover shot is not processed here. It goes to the crop screen and
                        // returns early, skipping setImg, and the cropped file is handled when
                        // PHOTO_RESULT arrives.
                        try {
                            startPhotoCrop(Uri.fromFile(new File(path)));
                            return;
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                    }
                    setImg();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == PHOTO_RESULT && resultCode == RESULT_OK) {
                // Slots 1 to 9 resolve the picked URI to a file path and process it like a camera
                // shot. The cover skips this step because the crop has already written a 3:2 file
                // to path.
                if (states != 0) {
                    try {
                        if (data.getData() != null) {
                            path = LP.getPath(this, data.getData());
                        }
                        LP.i(path);

                        Bitmap bitmap = BitmapFactory.decodeFile(path);
                        int[] wh = {bitmap.getWidth(), bitmap.getHeight()};
                        wh = ImageUtils.scaleImageSize(wh, 480);
                        bitmap = ImageUtils.zoomBitmap(bitmap, wh[0], wh[1]);
                        Bitmap b;
                        int degree = LP.getExifOrientation(path);
                        if (degree == 90 || degree == 180 || degree == 270) {
                            Matrix matrix = new Matrix();
                            matrix.postRotate(degree);
                            b = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                                    bitmap.getHeight(), matrix, true);
                        } else {
                            b = bitmap;
                        }
                        path = IMG_PATH + LP.getTime() + ".jpg";
                        ImageUtils.saveImage(this, path, b);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The cover is attached under the body name "file" and shown in the large frame.
                // setImg below has no case 0, so it only acts for slots 1 to 9.
                if (states == 0) {// 0是封面图片
                    release_img_img.setVisibility(View.GONE);
                    release_tv_tishi.setVisibility(View.GONE);
                    params.addBodyParameter("file", new File(path));
                    LP.imageDisplay(release_img_big, path);
                }
                setImg();
            }
        }else{
            // Edit mode repeats the same camera handling but calls updateImg, which uploads each
            // picture immediately instead of keeping it for submit.
            if (requestCode == PHOTO_CAPTURE && resultCode == RESULT_OK) {//拍照返回
                try {
                    if (states != 0) {
                        try {
                            if (data != null) {
                                path = LP.getPath(this, data.getData());
                            }
                            LP.i(path);
                            Bitmap bitmap = BitmapFactory.decodeFile(path);
                            // 获取压缩的尺寸
                            int[] wh = {bitmap.getWidth(), bitmap.getHeight()};
                            wh = ImageUtils.scaleImageSize(wh, 480);
                            bitmap = ImageUtils.zoomBitmap(bitmap, wh[0], wh[1]);//按比例压缩
                            Bitmap b;
                            int degree = LP.getExifOrientation(path);
                            if (degree == 90 || degree == 180 || degree == 270) {
                                Matrix matrix = new Matrix();
                                matrix.postRotate(degree);
                                b = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                                        bitmap.getHeight(), matrix, true);
                            } else {
                                b = bitmap;
                            }
                            path = IMG_PATH + LP.getTime() + ".jpg";
                            ImageUtils.saveImage(this, path, b);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            startPhotoCrop(Uri.fromFile(new File(path)));
                            return;
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                    }
                    updateImg();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == PHOTO_RESULT && resultCode == RESULT_OK) {//相册或裁剪返回
                // Slots resolve the picked image and scale it into a new file before updateImg
                // uploads it; the cover arrives already cropped at path.
                if (states != 0) {
                    try {
                        if (data.getData() != null) {
                            path = LP.getPath(this, data.getData());
                        }
                        LP.i(path);

                        Bitmap bitmap = BitmapFactory.decodeFile(path);
                        int[] wh = {bitmap.getWidth(), bitmap.getHeight()};
                        wh = ImageUtils.scaleImageSize(wh, 480);
                        bitmap = ImageUtils.zoomBitmap(bitmap, wh[0], wh[1]);
                        path = IMG_PATH + LP.getTime() + ".jpg";
                        ImageUtils.saveImage(this, path, bitmap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                updateImg();
            }
        }
        // Sub-category choice from TypesActivity, handled in both modes. The label shows the name,
        // and child_id goes out as childcategory_id on the next submit.
        if (requestCode == SELECT_TYPE &&resultCode==RESULT_OK){
            release_other_tv_type.setText(data.getStringExtra("name"));
            child_id = data.getStringExtra("child_id");
        }
    }

    /**
     * Builds a fresh single-file request for the current slot and uploads it at once. The body
     * field is "file" for the cover and "fileN" for slot N, and location carries the slot number.
     * Example: states 3 sends path as file3 with location "3" and the listing id, and shows it in
     * release_img3. When states is -1 no case matches, so nothing is sent.
     */
    private void updateImg() {
        updateparams = new RequestParams();
        switch (states) {
            case 0:// 封面图片
                release_img_img.setVisibility(View.GONE);
                release_tv_tishi.setVisibility(View.GONE);

                updateparams.addBodyParameter("file", new File(path));
                updateparams.addQueryStringParameter("location", "0");
                updateparams.addQueryStringParameter("id", cateInfos.getId());
                LP.imageDisplay(release_img_big, path);
                updatefile();
                break;
            case 1:
                updateparams.addBodyParameter("file1", new File(path));
                updateparams.addQueryStringParameter("location", "1");
                updateparams.addQueryStringParameter("id", cateInfos.getId());
                LP.imageDisplay(release_img1, path);
                updatefile();
                break;
            case 2:
                updateparams.addBodyParameter("file2", new File(path));
                updateparams.addQueryStringParameter("location", "2");
                updateparams.addQueryStringParameter("id", cateInfos.getId());
                LP.imageDisplay(release_img2, path);
                updatefile();
                break;
            case 3:
                updateparams.addBodyParameter("file3", new File(path));
                updateparams.addQueryStringParameter("location", "3");
                updateparams.addQueryStringParameter("id", cateInfos.getId());
                LP.imageDisplay(release_img3, path);
                updatefile();
                break;
            case 4:
                updateparams.addBodyParameter("file4", new File(path));
                updateparams.addQueryStringParameter("location", "4");
                updateparams.addQueryStringParameter("id", cateInfos.getId());
                LP.imageDisplay(release_img4, path);
                updatefile();
                break;
            case 5:
                updateparams.addBodyParameter("file5", new File(path));
                updateparams.addQueryStringParameter("location", "5");
                updateparams.addQueryStringParameter("id", cateInfos.getId());
                LP.imageDisplay(release_img5, path);
                updatefile();
                break;
            case 6:
                updateparams.addBodyParameter("file6", new File(path));
                updateparams.addQueryStringParameter("location", "6");
                updateparams.addQueryStringParameter("id", cateInfos.getId());
                LP.imageDisplay(release_img6, path);
                updatefile();
                break;
            case 7:
                updateparams.addBodyParameter("file7", new File(path));
                updateparams.addQueryStringParameter("location", "7");
                updateparams.addQueryStringParameter("id", cateInfos.getId());
                LP.imageDisplay(release_img7, path);
                updatefile();
                break;
            case 8:
                updateparams.addBodyParameter("file8", new File(path));
                updateparams.addQueryStringParameter("location", "8");
                updateparams.addQueryStringParameter("id", cateInfos.getId());
                LP.imageDisplay(release_img8, path);
                updatefile();
                break;
            case 9:
                updateparams.addBodyParameter("file9", new File(path));
                updateparams.addQueryStringParameter("location", "9");
                updateparams.addQueryStringParameter("id", cateInfos.getId());
                LP.imageDisplay(release_img9, path);
                updatefile();
                break;
        }

    }

    /**
     * 给图片设置图片
     */
    private void setImg() {
        // Create mode only: attaches the file at path as "fileN" for slot N, so states 5 gives
        // file5, and shows it in that slot's preview. Nothing is sent yet; the files go out with
        // the submit request, and the cover (states 0) is attached in onActivityResult instead.
        switch (states) {
            case 1:
                params.addBodyParameter("file1", new File(path));
                LP.imageDisplay(release_img1, path);
                break;
            case 2:
                params.addBodyParameter("file2", new File(path));
                LP.imageDisplay(release_img2, path);
                break;
            case 3:
                params.addBodyParameter("file3", new File(path));
                LP.imageDisplay(release_img3, path);
                break;
            case 4:
                params.addBodyParameter("file4", new File(path));
                LP.imageDisplay(release_img4, path);
                break;
            case 5:
                params.addBodyParameter("file5", new File(path));
                LP.imageDisplay(release_img5, path);
                break;
            case 6:
                params.addBodyParameter("file6", new File(path));
                LP.imageDisplay(release_img6, path);
                break;
            case 7:
                params.addBodyParameter("file7", new File(path));
                LP.imageDisplay(release_img7, path);
                break;
            case 8:
                params.addBodyParameter("file8", new File(path));
                LP.imageDisplay(release_img8, path);
                break;
            case 9:
                params.addBodyParameter("file9", new File(path));
                LP.imageDisplay(release_img9, path);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        extras=null;
        cateInfos=null;
    }

}
