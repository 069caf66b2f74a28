/*
 * Runs the phone-number login screen, where the user signs in with an SMS code and, after repeated
 * code requests, a local picture captcha. The three text watchers and the protocol checkbox
 * listener each update shared flags and then call updateLoginButton, which decides whether the
 * login row is enabled. Requesting a code checks the number, sends it through UserApi, starts a
 * 60-second countdown on the button and counts requests, switching captcha mode on after the
 * third. Login checks the protocol box, a stored user flag and the captcha, then calls
 * UserApi.loginByCode and, on success, stores the user in AppConstants, preferences and a local
 * file before closing.
 */
package com.sylero.logistics.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvabex.lib.annotation.view.ViewInject;
import com.dorvabex.lib.utils.DeviceUtils;
import com.dorvabex.lib.utils.FileNameUtils;
import com.dorvabex.lib.utils.ObjectStorageUtils;
import com.dorvabex.lib.utils.SpUtils;
import com.dorvabex.lib.utils.StringUtils;
import com.dorvabex.lib.utils.ToastUtils;
import com.dorvabex.lib.utils.ValidateUtils;
import com.net.volley.exception.VolleyError;
import com.net.volley.toolbox.SimpleResponseLister;
import com.sylero.logistics.R;
import com.sylero.logistics.appwidget.LoadingDialog;
import com.sylero.logistics.appwidget.TopView;
import com.sylero.logistics.user.appdata.ApiUrls;
import com.sylero.logistics.user.appdata.AppConstants;
import com.sylero.logistics.user.api.CaptchaManager;
import com.sylero.logistics.user.api.MessageCache;
import com.sylero.logistics.user.api.UserApi;
import com.sylero.logistics.user.base.BaseActivity;
import com.sylero.logistics.user.bean.BaseResponseDto;
import com.sylero.logistics.user.bean.User;

public class LoginActivity extends BaseActivity {//登录界面

	@ViewInject(id = R.id.top_view_custom)
	private TopView topView;
	@ViewInject(id = R.id.phone_num_edt)
	private EditText phoneNumEdt;
	@ViewInject(id = R.id.phone_code_edt)
	private EditText phoneCodeEdt;
	@ViewInject(id = R.id.try_again_phone_code_btn, click = "getPhoneCodeClickEvent")//再次获取手机验证码
	private TextView getCodeBtn;
	@ViewInject(id = R.id.local_code_lly)
	private LinearLayout localCodeLayout;
	@ViewInject(id = R.id.local_code_img, click = "localCodeClickEvent")
	private ImageView localCodeImage;
	@ViewInject(id = R.id.local_code_edt)
	private EditText localCodeEdt;
	@ViewInject(id = R.id.protocol_cbx)
	private CheckBox protocolCheckBox;
	@ViewInject(id = R.id.protocol_txt, click = "protocolClickEvent")
	private TextView protocolText;
	@ViewInject(id = R.id.login_lly, click = "loginClickEvent")
	private LinearLayout loginLayout;

	/**
	 * Created in onCreate with 60000 ms total and 1000 ms ticks; start() is called on each valid
	 * code request, so a new request restarts the full minute.
	 */
	private CodeCountDownTimer countDownTimer = null;
	/**
	 * Holds the text of the captcha image currently shown; it is replaced each time a new bitmap
	 * is generated so image and answer stay paired.
	 */
	private String localCodeAnswer = "";
	private boolean protocolChecked = false;
	/**
	 * Counts code requests for a valid number in this activity instance only; it is never reset,
	 * so the fourth and every later request use captcha mode.
	 */
	private int codeRequestCount = 0;
	/**
	 * Once set in getPhoneCodeClickEvent nothing here clears it, so the captcha stays required
	 * until the activity is recreated.
	 */
	private boolean localCodeRequired = false;
	private boolean phoneCodeValid = false;
	private boolean localCodeValid = false;
	private String phoneNum = "";

	private TextWatcher phoneWatcher = new TextWatcher() {//监听手机号码的输入状态

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		public void afterTextChanged(Editable s) {
			if (s != null) {
				String afterStr = s.toString();
				// Only the length is checked here: 11 or more characters enables the button, 10
				// disables it; the real format check happens in getPhoneCodeClickEvent.
				if (afterStr != null && afterStr.length() >= 11) {//如果手机号码输入没有到11位，则获取按钮不可用，否则可用
					getCodeBtn.setEnabled(true);
					getCodeBtn.setBackgroundResource(R.drawable.lg_btn_blue_img_style);
				} else {
					getCodeBtn.setEnabled(false);
					getCodeBtn.setBackgroundResource(R.drawable.lg_btn_gray_img_style);
				}
			}
			// updateLoginButton reads getCodeBtn.isEnabled() as its phone-length test, so the
			// enable state must be set before this call.
			updateLoginButton();//监听输入状态后更新登录按钮状态
		}
	};

	private TextWatcher phoneCodeWatcher = new TextWatcher() {//监听手机验证码输入状态

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		public void afterTextChanged(Editable editable) {
			if (editable != null) {
				String afterStr = editable.toString();
				// phoneCodeValid tracks whether the SMS code field is non-empty.
				if (StringUtils.isEmpty(afterStr)) {
					phoneCodeValid = false;
				} else {
					phoneCodeValid = true;
				}
			}
			updateLoginButton();
		}
	};

	private TextWatcher localCodeWatcher = new TextWatcher() {//监听图片验证码输入状态

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		public void afterTextChanged(Editable editable) {
			if (editable != null) {
				String afterStr = editable.toString();
				if (StringUtils.isEmpty(afterStr)) {
					localCodeValid = false;
				} else {
					localCodeValid = true;
				}
			}
			updateLoginButton();
		}
	};

	@Override
	protected void onCreate(Bundle onSavedInstanceState) {
		super.onCreate(onSavedInstanceState);
		setContentView(R.layout.activity_login);
		initTopView();
		// The captcha row stays hidden until more than three code requests have been made.
		localCodeLayout.setVisibility(View.GONE);
		getCodeBtn.setEnabled(false);//再次获取验证码
		loginLayout.setEnabled(false);
		phoneNumEdt.addTextChangedListener(phoneWatcher);
		phoneCodeEdt.addTextChangedListener(phoneCodeWatcher);
		localCodeEdt.addTextChangedListener(localCodeWatcher);
		protocolCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isCheck) {
				protocolChecked = isCheck;
				updateLoginButton();
			}
		});
		// A stored true comes from a previous successful login, so returning users find the box
		// already ticked.
		protocolChecked = SpUtils.get(context, "share_data",
				"sp_key_protocol", false);
		phoneNum = SpUtils.get(context, "share_data",
				"sp_key_phone_num", "");
		// Prefer the number saved at the last login, otherwise the device's own number; setText
		// fires phoneWatcher, which enables the code button for 11 or more characters.
		if(!StringUtils.isEmpty(phoneNum)) {
			phoneNumEdt.setText(phoneNum);
			phoneNumEdt.setSelection(phoneNum.length());
		}else {
			String localPhone = DeviceUtils.getPhoneNumber(context);
			if(!StringUtils.isEmpty(localPhone)) {
				phoneNumEdt.setText(localPhone);
				phoneNumEdt.setSelection(localPhone.length());
			}
		}
		// The listener fires only if this changes the checked state; when it stays unchecked the
		// login row is already disabled from above.
		protocolCheckBox.setChecked(protocolChecked);
		countDownTimer = new CodeCountDownTimer(60000, 1000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops pending ticks so the timer no longer changes the button text after the screen is
		// gone.
		countDownTimer.cancel();
	}

	private void initTopView() {
		topView.setShowFlag(2);
		topView.setLeftImg(R.drawable.lg_return_arrive_style);
		topView.setTextStr(getResources().getString(R.string.lg_fast_login));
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
				finish();
			}
		});
	}

	private void updateLoginButton() {
		// In captcha mode the picture code must also be non-empty; whether it matches is only
		// checked later in checkLocalCodeAndLogin.
		if (localCodeRequired) {
			if (getCodeBtn.isEnabled() && phoneCodeValid && localCodeValid
					&& protocolCheckBox.isChecked()) {
				loginLayout.setEnabled(true);
				loginLayout.setBackgroundResource(R.drawable.blue_color_style);
			} else {
				loginLayout.setEnabled(false);
				loginLayout.setBackgroundResource(R.drawable.gray_color_style);
			}
		} else {
			if (getCodeBtn.isEnabled() && phoneCodeValid && protocolCheckBox.isChecked()) {
				loginLayout.setEnabled(true);
				loginLayout.setBackgroundResource(R.drawable.blue_color_style);
			} else {
				loginLayout.setEnabled(false);
				loginLayout.setBackgroundResource(R.drawable.gray_color_style);
			}
		}
		// Setting a background drawable can replace the view's padding with the drawable's own, so
		// the padding is applied again afterwards.
		loginLayout.setPadding(15, 15, 15, 15);
	}

	public void protocolClickEvent(View view) {//使用协议
		Intent in = new Intent(context, MyBrowserActivity.class);
		in.putExtra("htmlurl", ApiUrls.agreementPageUrl(1));
		in.putExtra("htmltitle", "软件许可服务协议");
		in.putExtra("linktype", "-2");
		startActivity(in);
	}

	public void getPhoneCodeClickEvent(View view) {//获取验证码
		// Stored in the field because requestPhoneCode and login both read phoneNum rather than
		// taking it as a parameter.
		phoneNum = phoneNumEdt.getText().toString();
		if (ValidateUtils.isPhoneNumber(phoneNum)) {
			// Incremented before the threshold test: the first three requests give 1, 2, 3 and
			// skip the captcha, while the fourth gives 4 > 3 and shows it. Each later request
			// draws a fresh captcha.
			codeRequestCount++;
			requestPhoneCode();
			if (countDownTimer != null) {
				countDownTimer.start();
				getCodeBtn.setBackgroundResource(R.drawable.lg_btn_gray_img_style);
			}
			if (codeRequestCount > 3) {
				localCodeImage.setImageBitmap(CaptchaManager.getInstance().createBitmap());
				localCodeAnswer = CaptchaManager.getInstance().getCode();
				localCodeLayout.setVisibility(View.VISIBLE);
				localCodeRequired = true;
			}
		} else {
			ToastUtils.showShort(context, "请输入正确的手机号");
		}
	}

	public void loginClickEvent(View view) {//登录验证，添加到SharedPreferences

		String phoneCodeStr = phoneCodeEdt.getText().toString();
		String localCodeStr = localCodeEdt.getText().toString();
		phoneNum = phoneNumEdt.getText().toString();
		if (protocolCheckBox.isChecked()) {
			// Only flag 0 continues to the captcha check and login; any other stored value just
			// shows a toast.
			int userFlag = SpUtils.get(context, "share_data", "sp_key_user_flag", 0);
			if(userFlag == 0) {
				checkLocalCodeAndLogin(localCodeStr, phoneCodeStr);
			}else {
				Toast.makeText(context, "司机版本正在开发中。。。", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(context, "请阅读并同意《软件许可及服务协议》",
					Toast.LENGTH_LONG).show();
		}
	}

	public void localCodeClickEvent(View view) {//点击刷新图片验证码
		localCodeImage.setImageBitmap(CaptchaManager.getInstance().createBitmap());
		localCodeAnswer = CaptchaManager.getInstance().getCode();
	}

	/**
	 * Uses the activity's getCodeBtn directly, so it must only run while the activity's views
	 * exist.
	 */
	class CodeCountDownTimer extends CountDownTimer {

		public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			getCodeBtn.setText(getResources().getString(R.string.lg_get_phone_code));
			// The enabled state is still kept in step with the number length by phoneWatcher, so
			// the colour after the countdown matches the current input.
			getCodeBtn.setBackgroundResource(getCodeBtn.isEnabled() ? R.drawable.lg_btn_blue_img_style : R.drawable.lg_btn_gray_img_style);
			getCodeBtn.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			getCodeBtn.setClickable(false);
			// Integer division truncates, so 59400 ms left shows as 59秒.
			getCodeBtn.setText(new StringBuilder().append(millisUntilFinished
					/ 1000).append("秒").toString());
		}
	}

	// 请求手机验证码
	private void requestPhoneCode() {
		UserApi.sendVerifyCode(context, phoneNum,
				new SimpleResponseLister() {

					@SuppressWarnings("unchecked")
					@Override
					public void onSuccussResponse(Object response) {
						// The cast relies on UserApi.sendVerifyCode delivering a
						// BaseResponseDto<String>.
						handleCodeResponse((BaseResponseDto<String>) response);
					}

					// 根据返回结果提示用户验证码是否发送成功
					public void handleCodeResponse(BaseResponseDto<String> response) {
						if (response.getFlag() == 1) {
							ToastUtils.showShort(context, "验证码发送成功");
						} else {
							// 发送短信失败,弹框提示验证码发送失败
							ToastUtils.showShort(context, "验证码发送失败");

						}
					}
				});
	}

	//本地图片验证码验证, 获取短信验证码超过3次后需要用户输入图片验证码
	private void checkLocalCodeAndLogin(String localCode, String phoneCode) {
		if (localCodeRequired) {
			// The comparison is exact and case-sensitive, so input must match the generated text
			// character for character.
			if (localCodeAnswer.equals(localCode)) {
				login(phoneCode);
			} else {
				ToastUtils.showShort(context, "验证码输入不正确");
			}
		} else {
			login(phoneCode);
		}
	}

	//执行登录操作
	private void login(String smsCode) {
		// The dialog is created on the first login attempt and reused for later ones.
		if(loadingDialog == null) {
			loadingDialog = new LoadingDialog(context);
		}
		loadingDialog.show();
		// 验证通过，执行登录操作
		UserApi.loginByCode(context, phoneNum, smsCode,
				
				new SimpleResponseLister() {
					@SuppressWarnings("unchecked")
					@Override
					public void onSuccussResponse(Object response) {
						handleLoginResponse((BaseResponseDto<User>) response);
					}

					// 处理登录结果, 失败时按错误码提示用户
					public void handleLoginResponse(BaseResponseDto<User> response) {

						// If the flag is 1 but the content is null, no toast appears and the
						// screen stays open.
						if (response.getFlag() == 1) {
							// 解析数据，保存到appdata中和本地
							User user = response.getContent();// 首先取得user
							if (user != null) {
								AppConstants.currentUser = user;// 这里存放到AppConstants中
								SpUtils.put(context, "share_data",
										"sp_key_protocol", true);
								SpUtils.put(context, "share_data", "sp_key_login_flag", true);
								// The number saved here comes from the server's user object, and
								// onCreate uses it to prefill the field on the next visit.
								SpUtils.put(context, "share_data", "sp_key_phone_num", user.getPhoneNumber());
								MessageCache.refreshMessages(context);
								// finish() only schedules the close, so the save and toast below
								// still run.
								finish();
								ObjectStorageUtils.saveObject(context, user,
										FileNameUtils.getFileName(phoneNum));// 保存到本地
								ToastUtils.showShort(context, "登录成功");
								
							}
						} else if ("10610".equals(response.getErroCode())) {
							ToastUtils.showShort(context, "短信验证码错误或已超时");
						} else if ("12400".equals(response.getErroCode())) {
							ToastUtils.showShort(context, "用户已被登录限制，请联系管理员");
						} else {
							ToastUtils.showShort(context, "登录失败");
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtils.showShort(context, "登录失败");
					}
					
					@Override
					public void onFinishResponse() {
						// Hides the dialog that login shows before sending the request.
						loadingDialog.dismiss();
					}
				});
	}
}
