package com.sylero.logistics.user.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvabex.lib.annotation.view.ViewInject;
import com.dorvabex.lib.utils.BitmapUtils;
import com.dorvabex.lib.utils.SpUtils;
import com.dorvabex.lib.utils.ScreenUtils;
import com.dorvabex.lib.utils.StringUtils;
import com.dorvabex.lib.utils.ToastUtils;
import com.net.volley.exception.VolleyError;
import com.net.volley.toolbox.SimpleResponseLister;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.ImageSizeUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.sylero.logistics.R;
import com.sylero.logistics.appwidget.LoadingDialog;
import com.sylero.logistics.appwidget.TopView;
import com.sylero.logistics.user.appdata.AppConstants;
import com.sylero.logistics.user.base.BaseActivity;
import com.sylero.logistics.user.bean.BaseResponseDto;
import com.sylero.logistics.user.bean.User;
import com.sylero.logistics.user.api.ImageFileUtils;
import com.sylero.logistics.user.api.ImagePicker;
import com.sylero.logistics.user.api.UserApi;
import com.sylero.logistics.user.api.ImageLoaderHelper;

import java.io.File;

public class PersonalInfoActivity extends BaseActivity {
    @ViewInject(id = R.id.top_view_custom)
    private TopView top2TopViewCustom;
    @ViewInject(id = R.id.phone_num_txt)
    private TextView phoneNum2Txt;
    @ViewInject(id = R.id.user_head_pic_img)
    private ImageView head2UserHeadPicImg;
    @ViewInject(id = R.id.select_head_pic, click = "selectHeadImgClickEvent")
    private ImageView selectHead2Pic;
    @ViewInject(id = R.id.personal_nick_txt)
    private TextView nick2PersonalTxt;
    @ViewInject(id = R.id.personal_nick_rly, click = "personalNickRlyClickEvent")
    private RelativeLayout nick2PersonalRly;

    @ViewInject(id = R.id.personal_company_name_txt)
    private TextView company2Txt;
    @ViewInject(id = R.id.personal_company_name_rly, click = "personalCompanyNameRlyClickEvent")
    private RelativeLayout company2PersonalRly;

    @ViewInject(id = R.id.personal_company_address_txt)
    private TextView companyAdd2Txt;
    @ViewInject(id = R.id.personal_company_address_rly, click = "personalCompanyAddressRlyClickEvent")
    private RelativeLayout companyAdd2PersonalRly;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    private Bitmap headBitmap = null;
    private File headFile = null;//上传的头像
    private boolean headChanged = false;


    @Override
    protected void onCreate(Bundle onSavedInstanceState) {
        super.onCreate(onSavedInstanceState);
        setContentView(R.layout.activity_personal_info);
        imageLoader = ImageLoaderHelper.getLoader(activity);
        displayOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.lg_default_head_pic)
                .showImageOnFail(R.drawable.lg_default_head_pic).cacheOnDisk(true)
                .cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565).build();

        initTopView();
        loadUserInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 显示当前用户的资料和头像
     */
    private void loadUserInfo() {
        if (AppConstants.currentUser != null) {
            phoneNum2Txt.setText(AppConstants.currentUser.getPhoneNumber());
            nick2PersonalTxt.setText(AppConstants.currentUser.getNickName());
            company2Txt.setText(AppConstants.currentUser.getCompanyName());
            companyAdd2Txt.setText(AppConstants.currentUser.getCompanyAddress());
            imageLoader.loadImage(AppConstants.currentUser.getLogoUrl(),
                    displayOptions, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view,
                                                      Bitmap loadedImage) {
                            super.onLoadingComplete(imageUri, view, loadedImage);
                            if (loadedImage != null) {
                                headBitmap = loadedImage;
                            } else {
                                headBitmap = BitmapFactory
                                        .decodeResource(getResources(),
                                                R.drawable.lg_default_head_pic);
                            }
                            showHeadImage(head2UserHeadPicImg, headBitmap);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view,
                                                    FailReason failReason) {
                            super.onLoadingFailed(imageUri, view, failReason);
                            headBitmap = BitmapFactory.decodeResource(
                                    getResources(), R.drawable.lg_default_head_pic);
                            showHeadImage(head2UserHeadPicImg, headBitmap);
                        }
                    });
        } else {
            headBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.lg_default_head_pic);
            showHeadImage(head2UserHeadPicImg, headBitmap);
        }
    }

    public void initTopView() {
        top2TopViewCustom.setShowFlag(2);
        top2TopViewCustom.setTextStr("个人信息");
        top2TopViewCustom.setLeftImg(R.drawable.lg_return_arrive_style);
        top2TopViewCustom.setCallBack(new TopView.TopCallBack() {

            @Override
            public void onRightTxtClick() {

            }

            @Override
            public void onRightImgClick() {

            }

            @Override
            public void onLeftTxtClick() {

            }

            @Override
            public void onLeftImgClik() {
                saveProfile();
            }
        });
    }

    /**
     * 设置头像
     *
     * @param view
     */
    public void selectHeadImgClickEvent(View view) {
        final File cropImageFile = new File(ImageFileUtils.getImageCacheDir(activity), "user_head.jpg");
        ImagePicker.pickImage(activity, new ImagePicker.ImageResultListener() {

            @Override
            public void onImageObtained(Bitmap bitmap) {
                headChanged = true;
                headFile = cropImageFile;
                showHeadImage(head2UserHeadPicImg, bitmap);
            }

            @Override
            public void onCancel() {
                ToastUtils.showShort(activity, "图片获取失败！");
                // A cancelled second pick keeps the first one for upload.
                headFile = headChanged ? cropImageFile : null;
            }
        }, cropImageFile, 1, 1, 200, 200, top2TopViewCustom);
    }

    /**
     * 修改昵称
     *
     * @param view
     */
    public void personalNickRlyClickEvent(View view) {
        Intent personalNickIntent = new Intent(activity, PersonalNickActivity.class);
        personalNickIntent.putExtra("TITLE", "修改昵称");
        personalNickIntent.putExtra("PERSON_NICK", nick2PersonalTxt.getText());
        personalNickIntent.putExtra("PERSON_MODIFY_TYPE", 1);
        this.startActivityForResult(personalNickIntent, 1);
    }

    /**
     * 修改公司名称
     *
     * @param view
     */
    public void personalCompanyNameRlyClickEvent(View view) {
        Intent personalCompantNameIntent = new Intent(activity, PersonalNickActivity.class);
        personalCompantNameIntent.putExtra("TITLE", "修改公司名称");
        personalCompantNameIntent.putExtra("PERSON_COMPANY_NAME", company2Txt.getText());
        personalCompantNameIntent.putExtra("PERSON_MODIFY_TYPE", 2);
        this.startActivityForResult(personalCompantNameIntent, 1);
    }

    /**
     * 修改公司地址
     *
     * @param view
     */
    public void personalCompanyAddressRlyClickEvent(View view) {
        Intent personalCompantAddressIntent = new Intent(activity, PersonalNickActivity.class);
        personalCompantAddressIntent.putExtra("TITLE", "修改公司地址");
        personalCompantAddressIntent.putExtra("PERSON_COMPANY_ADDRESS", companyAdd2Txt.getText());
        personalCompantAddressIntent.putExtra("PERSON_MODIFY_TYPE", 3);
        this.startActivityForResult(personalCompantAddressIntent, 1);
    }

    /**
     * 缩放头像并切成圆角后显示
     *
     * @param imageView
     * @param bitmap
     */
    private void showHeadImage(ImageView imageView, Bitmap bitmap) {
        if (bitmap != null) {
            int deviceWidth = ScreenUtils.getScreenWidth((Context) activity);
            int cornerRadiuspx = deviceWidth * 100 / 480;
            int imgWidth = deviceWidth * 100 / 480;
            Bitmap photo = bitmap;
            photo = BitmapUtils.zoomBitmap(photo, imgWidth, imgWidth);
            photo = BitmapUtils.toRoundCorner(photo, cornerRadiuspx);
            imageView.setImageBitmap(photo);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            switch (resultCode) {
                case 2:
                    String nick = data.getStringExtra("PERSON_NICK");
                    if (StringUtils.isNotEmpty(nick)) {
                        nick2PersonalTxt.setText(nick);
                    }
                    break;
                //修改公司名称
                case 17:
                    String company = data.getStringExtra("PERSON_COMPANY_NAME");
                    if (StringUtils.isNotEmpty(company)) {
                        company2Txt.setText(company);
                    }
                    break;
                //修改公司地址
                case 18:
                    String address = data.getStringExtra("PERSON_COMPANY_ADDRESS");
                    if (StringUtils.isNotEmpty(address)) {
                        companyAdd2Txt.setText(address);
                    }
                    break;


                default:
                    break;
            }
        } else {
            ImagePicker.handleActivityResult(requestCode, resultCode, data, activity);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (AppConstants.currentUser == null) {
                return super.onKeyDown(keyCode, event);
            }
            if (nick2PersonalTxt.getText().toString().equals(AppConstants.currentUser.getNickName())
                    && company2Txt.getText().toString().equals(AppConstants.currentUser.getCompanyName())
                    && companyAdd2Txt.getText().toString().equals(AppConstants.currentUser.getCompanyAddress())
                    && !headChanged) {
                return super.onKeyDown(keyCode, event);
            } else {
                saveProfile();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 资料有改动时提交到服务器，然后关闭页面
     */
    private void saveProfile() {
        if (AppConstants.currentUser == null) {
            finish();
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(activity);
        }
        loadingDialog.show();
        String nickName = nick2PersonalTxt.getText().toString();
        String companyName = company2Txt.getText().toString();
        String companyAddress = companyAdd2Txt.getText().toString();
        if (headFile == null && nickName.equals(AppConstants.currentUser.getNickName())
                && company2Txt.getText().toString().equals(AppConstants.currentUser.getCompanyName())
                && companyAdd2Txt.getText().toString().equals(AppConstants.currentUser.getCompanyAddress())) {
            loadingDialog.dismiss();
            finish();
            return;
        }
        UserApi.updateUserProfile(activity, "" + AppConstants.currentUser.getId(),
                nickName, companyName, companyAddress, Build.MODEL, headFile, headChanged, new SimpleResponseLister() {

                    @Override
                    public void onSuccussResponse(Object response) {
                        handleProfileResponse((BaseResponseDto<User>) response);
                    }

                    public void handleProfileResponse(BaseResponseDto<User> response) {
                        if (response != null) {
                            if (response.getFlag() == 1) {
                                User user = response.getContent();
                                if (user != null && StringUtils.isNotEmpty(user.getPhoneNumber())) {
                                    AppConstants.currentUser = user;
                                    SpUtils.put(activity, "share_data",
                                            "sp_key_protocol", Boolean.valueOf(true));
                                    SpUtils.put(activity, "share_data",
                                            "sp_key_phone_num", user.getPhoneNumber());
                                    setResult(2);
                                }

                                ImageSize targetSize = ImageSizeUtils.defineTargetSizeForView(
                                        new ImageViewAware(head2UserHeadPicImg),
                                        new ImageSize(ScreenUtils.getScreenWidth((Context) activity),
                                                ScreenUtils.getScreenHeight((Context) activity)));
                                String memoryCacheKey = MemoryCacheUtils.generateKey(AppConstants.currentUser.getLogoUrl(), targetSize);
                                imageLoader.getMemoryCache().remove(memoryCacheKey);
                                imageLoader.getDiskCache().remove(AppConstants.currentUser.getLogoUrl());
                                ToastUtils.showShort(activity, "修改成功！");
                            } else {
                                ToastUtils.showShort(activity, "修改失败！");
                            }
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ToastUtils.showShort(activity, "修改失败！");
                    }

                    @Override
                    public void onFinishResponse() {
                        loadingDialog.dismiss();
                        finish();
                    }
                });
    }


}
