/*
 * Lets the user edit the nickname, company name, company address and avatar, then sends the
 * changes to the server when leaving. The text fields start from AppConstants.currentUser and are
 * edited in PersonalNickActivity, which answers request code 1 with result code 2, 17 or 18; other
 * request codes are passed to ImagePicker. The picker listener sets headFile and headChanged once
 * a cropped avatar arrives. Both the back key and the title bar's left image lead to saveProfile.
 * It compares the fields with currentUser, uploads through UserApi only if something differs, then
 * finishes the screen. On success it replaces currentUser, stores the phone number in shared
 * preferences, sets result 2 and removes the old avatar from the image caches.
 */
package com.sylero.logistics.user.activity;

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
    /**
     * Fields marked ViewInject are bound to layout views by id. Where a click attribute is given,
     * it names the handler method further down that receives the taps.
     */
    @ViewInject(id = R.id.top_view_custom)
    private TopView topView;
    @ViewInject(id = R.id.phone_num_txt)
    private TextView phoneNumTxt;
    @ViewInject(id = R.id.user_head_pic_img)
    private ImageView userHeadPicImg;
    @ViewInject(id = R.id.select_head_pic, click = "selectHeadImgClickEvent")
    private ImageView selectHeadPic;
    @ViewInject(id = R.id.personal_nick_txt)
    private TextView personalNickTxt;
    @ViewInject(id = R.id.personal_nick_rly, click = "personalNickRlyClickEvent")
    private RelativeLayout personalNickRly;

    @ViewInject(id = R.id.personal_company_name_txt)
    private TextView companyNameTxt;
    @ViewInject(id = R.id.personal_company_name_rly, click = "personalCompanyNameRlyClickEvent")
    private RelativeLayout companyNameRly;

    @ViewInject(id = R.id.personal_company_address_txt)
    private TextView companyAddressTxt;
    @ViewInject(id = R.id.personal_company_address_rly, click = "personalCompanyAddressRlyClickEvent")
    private RelativeLayout companyAddressRly;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    /**
     * The avatar loaded from the server or the default drawable. The image picker shows its own
     * bitmap and does not update this field.
     */
    private Bitmap headBitmap = null;
    /**
     * Null means there is no new avatar to upload. saveProfile treats a null file together with
     * unchanged text as nothing to save.
     */
    private File headFile = null;//上传的头像
    /**
     * Set when a picked image arrives and never cleared, so it stays true after a later cancelled
     * pick. onKeyDown and the upload call both read it.
     */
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
        // Without a signed-in user, only the default avatar is shown.
        if (AppConstants.currentUser != null) {
            phoneNumTxt.setText(AppConstants.currentUser.getPhoneNumber());
            personalNickTxt.setText(AppConstants.currentUser.getNickName());
            companyNameTxt.setText(AppConstants.currentUser.getCompanyName());
            companyAddressTxt.setText(AppConstants.currentUser.getCompanyAddress());
            // The loader callbacks call showHeadImage directly. Unlike PersonalCenterActivity, no
            // Handler message is used.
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
                            showHeadImage(userHeadPicImg, headBitmap);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view,
                                                    FailReason failReason) {
                            super.onLoadingFailed(imageUri, view, failReason);
                            headBitmap = BitmapFactory.decodeResource(
                                    getResources(), R.drawable.lg_default_head_pic);
                            showHeadImage(userHeadPicImg, headBitmap);
                        }
                    });
        } else {
            headBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.lg_default_head_pic);
            showHeadImage(userHeadPicImg, headBitmap);
        }
    }

    public void initTopView() {
        topView.setShowFlag(2);
        topView.setTextStr("个人信息");
        topView.setLeftImg(R.drawable.lg_return_arrive_style);
        // Only the left image reacts, and it saves instead of just closing. Leaving through the
        // title bar therefore goes through saveProfile, the same as a back key press that has
        // changes.
        topView.setCallBack(new TopView.TopCallBack() {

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
        // Every pick targets the same user_head.jpg in the image cache directory, so headFile only
        // ever needs to point at this one file.
        final File cropImageFile = new File(ImageFileUtils.getImageCacheDir(activity), "user_head.jpg");
        ImagePicker.pickImage(activity, new ImagePicker.ImageResultListener() {

            @Override
            public void onImageObtained(Bitmap bitmap) {
                // The view shows the picker's bitmap, while headBitmap keeps the previous avatar.
                headChanged = true;
                headFile = cropImageFile;
                showHeadImage(userHeadPicImg, bitmap);
            }

            @Override
            public void onCancel() {
                // On a first pick that is cancelled, headChanged is still false, so headFile
                // becomes null and saveProfile uploads no avatar.
                ToastUtils.showShort(activity, "图片获取失败！");
                // A cancelled second pick keeps the first one for upload.
                headFile = headChanged ? cropImageFile : null;
            }
        }, cropImageFile, 1, 1, 200, 200, topView);
    }

    /**
     * 修改昵称
     *
     * @param view
     */
    public void personalNickRlyClickEvent(View view) {
        // All three editors open PersonalNickActivity with request code 1. PERSON_MODIFY_TYPE 1, 2
        // or 3 picks which extra it reads. The starting value is the field's current text, which
        // may already hold an unsaved edit, not the value in currentUser.
        Intent personalNickIntent = new Intent(activity, PersonalNickActivity.class);
        personalNickIntent.putExtra("TITLE", "修改昵称");
        personalNickIntent.putExtra("PERSON_NICK", personalNickTxt.getText());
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
        personalCompantNameIntent.putExtra("PERSON_COMPANY_NAME", companyNameTxt.getText());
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
        personalCompantAddressIntent.putExtra("PERSON_COMPANY_ADDRESS", companyAddressTxt.getText());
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
        // A null bitmap leaves the view unchanged. The side and the corner radius are each screen
        // width * 100 / 480 with integer division. For example, 720 px gives 150 px, 1080 px gives
        // 225 px, and 1000 px gives 208 because the remainder is dropped.
        if (bitmap != null) {
            int deviceWidth = ScreenUtils.getScreenWidth(activity);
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
        // Request code 1 belongs to the three edit screens, and the result code says which field
        // came back: 2 is the nickname, 17 the company name and 18 the address. A cancelled edit
        // returns a different code and falls to default, so data is only read when the editor
        // supplied it. Any other request code is handed to ImagePicker.
        if (requestCode == 1) {
            switch (resultCode) {
                case 2:
                    String nick = data.getStringExtra("PERSON_NICK");
                    // Empty strings are ignored, so an editor cannot blank a field on this screen.
                    if (StringUtils.isNotEmpty(nick)) {
                        personalNickTxt.setText(nick);
                    }
                    break;
                //修改公司名称
                case 17:
                    String company = data.getStringExtra("PERSON_COMPANY_NAME");
                    if (StringUtils.isNotEmpty(company)) {
                        companyNameTxt.setText(company);
                    }
                    break;
                //修改公司地址
                case 18:
                    String address = data.getStringExtra("PERSON_COMPANY_ADDRESS");
                    if (StringUtils.isNotEmpty(address)) {
                        companyAddressTxt.setText(address);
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
        // With no user, or with no text difference from currentUser and no picked avatar, the
        // default back handling runs. Otherwise the key press is consumed and saveProfile closes
        // the screen once the upload has finished.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (AppConstants.currentUser == null) {
                return super.onKeyDown(keyCode, event);
            }
            if (personalNickTxt.getText().toString().equals(AppConstants.currentUser.getNickName())
                    && companyNameTxt.getText().toString().equals(AppConstants.currentUser.getCompanyName())
                    && companyAddressTxt.getText().toString().equals(AppConstants.currentUser.getCompanyAddress())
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
        // With no user there is nothing to compare against, so the screen just closes.
        if (AppConstants.currentUser == null) {
            finish();
            return;
        }
        // loadingDialog is an inherited field, created on the first save and reused after that.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(activity);
        }
        loadingDialog.show();
        String nickName = personalNickTxt.getText().toString();
        String companyName = companyNameTxt.getText().toString();
        String companyAddress = companyAddressTxt.getText().toString();
        // The dialog is shown before this check, so the no-change path must dismiss it before
        // finishing.
        if (headFile == null && nickName.equals(AppConstants.currentUser.getNickName())
                && companyNameTxt.getText().toString().equals(AppConstants.currentUser.getCompanyName())
                && companyAddressTxt.getText().toString().equals(AppConstants.currentUser.getCompanyAddress())) {
            loadingDialog.dismiss();
            finish();
            return;
        }
        // The user id is sent as a string, and the device model from Build.MODEL goes along with
        // the three text values. headFile may be null, and headChanged is passed alongside it.
        UserApi.updateUserProfile(activity, "" + AppConstants.currentUser.getId(),
                nickName, companyName, companyAddress, Build.MODEL, headFile, headChanged, new SimpleResponseLister() {

                    @Override
                    public void onSuccussResponse(Object response) {
                        // The response is cast unchecked, so this relies on UserApi delivering a
                        // BaseResponseDto<User>.
                        handleProfileResponse((BaseResponseDto<User>) response);
                    }

                    public void handleProfileResponse(BaseResponseDto<User> response) {
                        if (response != null) {
                            // Flag 1 counts as success; any other flag, or a null response, gets
                            // the failure toast or nothing at all.
                            if (response.getFlag() == 1) {
                                User user = response.getContent();
                                // currentUser is replaced only when the returned user has a phone
                                // number. Otherwise the local copy stays and no result is set, so
                                // PersonalCenterActivity does not reload.
                                if (user != null && StringUtils.isNotEmpty(user.getPhoneNumber())) {
                                    AppConstants.currentUser = user;
                                    SpUtils.put(activity, "share_data",
                                            "sp_key_protocol", true);
                                    SpUtils.put(activity, "share_data",
                                            "sp_key_phone_num", user.getPhoneNumber());
                                    // Result 2 is the code PersonalCenterActivity reloads on.
                                    setResult(2);
                                }

                                // The memory cache key combines the URL with a target size, here
                                // the view's size bounded by the screen size. The matching memory
                                // entry and the disk entry for the same URL are then removed so a
                                // later load fetches the avatar again. The URL is read after
                                // currentUser may have been replaced, so it is the returned user's
                                // logo URL.
                                ImageSize targetSize = ImageSizeUtils.defineTargetSizeForView(
                                        new ImageViewAware(userHeadPicImg),
                                        new ImageSize(ScreenUtils.getScreenWidth(activity),
                                                ScreenUtils.getScreenHeight(activity)));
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
                        // Only a toast is shown here; closing the screen is left to
                        // onFinishResponse.
                        ToastUtils.showShort(activity, "修改失败！");
                    }

                    @Override
                    public void onFinishResponse() {
                        // Dismissing the dialog and finishing are done here, not in the success or
                        // error callbacks.
                        loadingDialog.dismiss();
                        finish();
                    }
                });
    }


}
