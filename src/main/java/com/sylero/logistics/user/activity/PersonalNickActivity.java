/*
 * Edits one text value, chosen by the PERSON_MODIFY_TYPE extra: 1 for the nickname, 2 for the
 * company name, 3 for the company address, with 1 as the default. The value is prefilled from the
 * matching extra, and the title comes from TITLE. The left text cancels. The right text returns
 * the edited value under the same extra key with result code 2, 17 or 18, which
 * PersonalInfoActivity matches in its onActivityResult.
 */
package com.sylero.logistics.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;

import com.dorvabex.lib.annotation.view.ViewInject;
import com.dorvabex.lib.utils.StringUtils;
import com.dorvabex.lib.utils.ToastUtils;
import com.dorvabex.lib.widget.ClearEditText;
import com.sylero.logistics.R;
import com.sylero.logistics.appwidget.TopView;
import com.sylero.logistics.user.appdata.AppConstants;
import com.sylero.logistics.user.base.BaseActivity;

public class PersonalNickActivity extends BaseActivity {
    @ViewInject(id = R.id.top_view_custom)
    private TopView topView;
    @ViewInject(id = R.id.nick_cet)
    private ClearEditText nickCet;

    private String title;
    /**
     * Null when the extra for the chosen type is absent or the type is unknown; the edit field
     * then starts empty.
     */
    private String initialValue;
    private int modifyType;//修改的类型 1： 昵称，2：公司名称，3，公司地址

    @Override
    protected void onCreate(Bundle onSavedInstanceState) {
        super.onCreate(onSavedInstanceState);
        setContentView(R.layout.activity_personal_nick);
        title = getIntent().getStringExtra("TITLE");
        modifyType = getIntent().getIntExtra("PERSON_MODIFY_TYPE", 1);
        // An unknown type leaves initialValue null, and the right text then does nothing because
        // its switch has no matching case.
        switch (modifyType) {
            case 1:
                initialValue = getIntent().getStringExtra("PERSON_NICK");
                break;
            case 2:
                initialValue = getIntent().getStringExtra("PERSON_COMPANY_NAME");
                break;
            case 3:
                initialValue = getIntent().getStringExtra("PERSON_COMPANY_ADDRESS");
                break;
            default:
                break;
        }
        initTopView();

        if (StringUtils.isNotEmpty(initialValue)) {
            nickCet.setText(initialValue);
            // Puts the cursor at the end of the prefilled text.
            nickCet.setSelection(initialValue.length());
        }
        nickCet.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Any edit switches the right text to the c_7ded20 colour, and it is never
                // switched back, even if the text returns to its starting value.
                topView.setRightStrColor(getResources().getColor(R.color.c_7ded20));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    /**
     * 设置标题栏：左侧取消，右侧完成
     */
    private void initTopView() {

        topView.setShowFlag(1);
        topView.setTextStr(title);
        topView.setLeftStr("取消");
        topView.setRightStr("完成");
        topView.setRightStrColor(getResources().getColor(R.color.c_33a526));
        topView.setCallBack(new TopView.TopCallBack() {

            @Override
            public void onRightTxtClick() {
                String content = nickCet.getText().toString();
                switch (modifyType) {
                    case 1:
                        // Text equal to currentUser's nickname is ignored and the screen stays
                        // open. The length must be 1 to 10 characters: an empty nickname or an
                        // 11-character one shows a toast and the screen stays open.
                        if (!content.equals(AppConstants.currentUser.getNickName())) {
                            if (!(content.length() > 10 || content.length() == 0)) {
                                Intent nickIntent = new Intent();
                                nickIntent.putExtra("PERSON_NICK", content);
                                PersonalNickActivity.this.setResult(2, nickIntent);
                                PersonalNickActivity.this.finish();
                            } else {
                                ToastUtils.showShort(activity, "昵称长度为1至10个！");
                            }
                        }
                        break;
                    //修改公司名称
                    case 2:
                        // The company name and address have no length check, so an empty value can
                        // be returned. PersonalInfoActivity then ignores it because it only
                        // applies non-empty strings.
                        if (!content.equals(AppConstants.currentUser.getCompanyName())) {
                            Intent companyNameIntent = new Intent();
                            companyNameIntent.putExtra("PERSON_COMPANY_NAME", content);
                            PersonalNickActivity.this.setResult(17, companyNameIntent);
                            PersonalNickActivity.this.finish();

                        }
                        break;
                    //修改公司地址
                    case 3:
                        if (!content.equals(AppConstants.currentUser.getCompanyAddress())) {
                            Intent companyAddressIntent = new Intent();
                            companyAddressIntent.putExtra("PERSON_COMPANY_ADDRESS", content);
                            PersonalNickActivity.this.setResult(18, companyAddressIntent);
                            PersonalNickActivity.this.finish();

                        }
                        break;


                    default:
                        break;
                }

            }

            @Override
            public void onRightImgClick() {
            }

            @Override
            public void onLeftTxtClick() {
                // Cancel finishes without calling setResult, so the caller gets RESULT_CANCELED
                // and its switch falls to default.
                PersonalNickActivity.this.finish();
            }

            @Override
            public void onLeftImgClik() {
            }
        });
    }
}
