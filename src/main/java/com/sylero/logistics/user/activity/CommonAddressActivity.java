/*
 * Lists the signed-in user's saved addresses under two tabs, start and end, held as deliveryType
 * values "1" and "2". The user can add, edit and delete them through UserApi. Switching tabs,
 * pulling to refresh, retrying and a successful add or edit all empty addressList and fetch the
 * current tab again, while a delete removes the row locally. When opened with ADDRESS_SELECT set,
 * tapping a row finishes the screen and returns that address to the caller. A place picked on
 * another screen comes back through onActivityResult and is written into the add or edit dialog
 * that was opened last.
 */
package com.sylero.logistics.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvabex.lib.annotation.view.ViewInject;
import com.dorvabex.lib.utils.StringUtils;
import com.dorvabex.lib.utils.ToastUtils;
import com.dorvabex.lib.widget.XLoadingView;
import com.net.volley.exception.VolleyError;
import com.net.volley.toolbox.SimpleResponseLister;
import com.net.volley.toolbox.VolleyHelper;
import com.sylero.logistics.R;
import com.sylero.logistics.appwidget.AddCommonAddressDialog;
import com.sylero.logistics.appwidget.LoadingDialog;
import com.sylero.logistics.appwidget.TopView;
import com.sylero.logistics.user.adapter.CommonAddressAdapter;
import com.sylero.logistics.user.appdata.AppConstants;
import com.sylero.logistics.user.base.BaseActivity;
import com.sylero.logistics.user.bean.BaseResponseDto;
import com.sylero.logistics.user.bean.CommonUsesAddress;
import com.sylero.logistics.user.bean.PoiBean;
import com.sylero.logistics.user.api.UserApi;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.LogisticsHeaderView;

import java.util.ArrayList;
import java.util.List;

/**
 * @Desc 常用地址页面
 */
public class CommonAddressActivity extends BaseActivity {

	@ViewInject(id = R.id.top_view_custom)
	private TopView topView;

	@ViewInject(id = R.id.start_address_lly, click = "startAddressLlyClickEvent")
	private LinearLayout startAddressLayout;

	@ViewInject(id = R.id.end_address_lly, click = "endAddressLlyClickEvent")
	private LinearLayout endAddressLayout;

	@ViewInject(id = R.id.start_address_txt)
	private TextView startAddressText;

	@ViewInject(id = R.id.end_address__txt)
	private TextView endAddressText;

	private CommonAddressAdapter adapter;

	@ViewInject(id = R.id.list_view)
	private ListView listView;

	@ViewInject(id = R.id.ptr_frame)
	private PtrClassicFrameLayout ptrFrame;

	@ViewInject(id = R.id.xloadingview)
	private XLoadingView loadingView;

	/**
	 * The dialog created most recently, by either the add button or an edit; onActivityResult
	 * fills picked places into it.
	 */
	private AddCommonAddressDialog addressDialog;

	/**
	 * The tab being shown; it is the type sent when loading and the type given to new addresses.
	 */
	private String deliveryType = TYPE_START;

	public static final String TYPE_NONE = "0";
	public static final String TYPE_START = "1";
	public static final String TYPE_END = "2";

	private List<CommonUsesAddress> addressList = new ArrayList<CommonUsesAddress>();

	/**
	 * Set only from the DELIVERY_PLACE extra and never changed by tab switches, so it decides the
	 * result code when a row is picked. It stays "0" when the extra is missing.
	 */
	private String deliveryPlace = TYPE_NONE;
	/**
	 * When false, row taps do nothing; edit and delete still work through the adapter callback.
	 */
	private boolean addressSelect = false;

	@Override
	protected void onCreate(Bundle onSavedInstanceState) {
		super.onCreate(onSavedInstanceState);
		setContentView(R.layout.activity_common_address);

		Intent intent = getIntent();
		deliveryType = intent.getStringExtra("DELIVERY_PLACE");
		// A missing or empty extra opens the start tab, and deliveryPlace keeps TYPE_NONE.
		if (StringUtils.isEmpty(deliveryType)) {
			deliveryType = TYPE_START;
		} else {
			deliveryPlace = deliveryType;
		}

		addressSelect = intent.getBooleanExtra("ADDRESS_SELECT", false);
		initTopView();

		// The adapter is given addressList, and every change to that list below is followed by
		// notifyDataSetChanged.
		adapter = new CommonAddressAdapter(context, addressList);

		adapter.setCallback(new CommonAddressAdapter.Callback() {
			@Override
			public void onUpdate(final int pos) {
				CommonUsesAddress address = addressList.get(pos);
				// The edit dialog is built from the list element at pos and kept in addressDialog,
				// which receives the picked POI. Confirming sends the edited address to the server
				// and then reloads the current tab.
				final AddCommonAddressDialog dialog = addressDialog = new AddCommonAddressDialog(context, address);
				dialog.setOnDialogClickListener(new AddCommonAddressDialog.OnDialogClickListener() {
					@Override
					public void onClickConfirmListener(CommonUsesAddress address) {
						updateAddress(address);
						dialog.dismiss();
					}
				});
				dialog.show();
			}

			@Override
			public void onDelete(int pos) {
				deleteAddress(pos);
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (addressSelect) {
					Intent intent = new Intent(context, RushDeliveryActivity.class);
					// The list has no header or footer views, so the click position indexes
					// addressList directly. The class named in this Intent is never started; only
					// its extras go back to the caller.
					intent.putExtra("address", addressList.get(position));
					// The code follows the launch value, not the current tab: if the screen was
					// opened with "2", a row picked after switching to the start tab still returns
					// code 6. With deliveryPlace "0", neither branch runs and the screen finishes
					// without setting a result.
					if (deliveryPlace.equals(TYPE_START)) {
						setResult(4, intent);
					} else if (deliveryPlace.equals(TYPE_END)) {
						setResult(6, intent);
					}
					finish();
				}
			}
		});
		listView.setAdapter(adapter);

		LogisticsHeaderView header = new LogisticsHeaderView(this);
		header.setLayoutParams(new PtrFrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		header.setPadding(0, 15, 0, 10);
		ptrFrame.setHeaderView(header);
		ptrFrame.addPtrUIHandler(header);
		ptrFrame.setLastUpdateTimeRelateObject(this);
		ptrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// The list is emptied first because the load handler appends to it.
				addressList.clear();
				adapter.notifyDataSetChanged();
				loadAddresses(deliveryType);
			}
		});

		loadingView.setOnLoadListener(new XLoadingView.OnRetryListener() {
			@Override
			public void onRetry() {
				addressList.clear();
				adapter.notifyDataSetChanged();
				loadAddresses(deliveryType);
			}
		});

		// Highlights the starting tab and triggers the first load through loadingView.retry.
		updateTabs(deliveryType);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		VolleyHelper.getInstance(context).cancelAll(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Branches on resultCode only. Code 11 carries a PoiBean for the open add or edit dialog.
		switch (resultCode) {
		case 11:
			// The picked place is read from the POI_BEAN extra; if that extra is missing, the
			// dialog is left unchanged.
			PoiBean poiBean = (PoiBean) data.getSerializableExtra("POI_BEAN");
			if (poiBean != null) {
				addressDialog.setAddress(poiBean);
			}
			break;
		}
	}

	private void initTopView() {
		topView.setTextStr("常用地址");
		topView.setShowFlag(3);
		topView.setLeftImg(R.drawable.lg_return_arrive_style);
		topView.setRightStr("添加");
		topView.setCallBack(new TopView.TopCallBack() {
			@Override
			public void onRightTxtClick() {
				// The new address is tagged with the tab currently shown, so after saving it
				// appears in the list that is reloaded.
				CommonUsesAddress address = new CommonUsesAddress();
				address.setType(deliveryType);
				addressDialog = new AddCommonAddressDialog(context, address);
				addressDialog.setOnDialogClickListener(new AddCommonAddressDialog.OnDialogClickListener() {
					@Override
					public void onClickConfirmListener(CommonUsesAddress address) {
						addAddress(address);
						addressDialog.dismiss();
					}
				});
				addressDialog.show();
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

	/**
	 * The active tab gets the highlight color and is made unclickable so tapping it again does not
	 * reload, while the other tab stays clickable. For example, with TYPE_END the start label
	 * turns grey and only the start layout responds.
	 */
	private void updateTabs(String type) {
		if (TYPE_END.equals(type)) {
			addressList.clear();
			adapter.notifyDataSetChanged();
			startAddressText.setTextColor(getResources().getColor(R.color.c_b2b2b2));
			endAddressText.setTextColor(getResources().getColor(R.color.c_009cfd));
			startAddressLayout.setClickable(true);
			endAddressLayout.setClickable(false);
		} else {
			addressList.clear();
			adapter.notifyDataSetChanged();
			startAddressText.setTextColor(getResources().getColor(R.color.c_009cfd));
			endAddressText.setTextColor(getResources().getColor(R.color.c_b2b2b2));
			startAddressLayout.setClickable(false);
			endAddressLayout.setClickable(true);
		}
		// retry triggers the loading view's onRetry, which clears the list again and fetches
		// addresses for the current deliveryType.
		loadingView.retry();
	}

	public void endAddressLlyClickEvent(View view) {
		deliveryType = TYPE_END;
		updateTabs(deliveryType);
	}

	public void startAddressLlyClickEvent(View view) {
		deliveryType = TYPE_START;
		updateTabs(deliveryType);
	}

	private void loadAddresses(String type) {
		// Without a signed-in user only a toast is shown, and no request is sent.
		if (AppConstants.currentUser == null) {
			ToastUtils.showShort(context, "用户未登录,请先登录！");
			return;
		}
		// The user id is sent as a string together with the tab type, so each tab's list is
		// fetched separately.
		UserApi.getCommonAddressList(context, AppConstants.currentUser.getId() + "", type, new SimpleResponseLister() {
			@Override
			public void onSuccussResponse(Object o) {
				handleResponse((BaseResponseDto<List<CommonUsesAddress>>) o);
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				loadingView.showFailed();
			}

			@Override
			public void onFinishResponse() {
				ptrFrame.refreshComplete();
			}

			public void handleResponse(BaseResponseDto<List<CommonUsesAddress>> response) {
				if (response.getFlag() == 1) {
					// A success with null content counts as an empty list, and the loading view is
					// still reset.
					if (response.getContent() != null) {
						addressList.addAll(response.getContent());
						adapter.notifyDataSetChanged();
					}
					loadingView.resetLoading();
				} else {
					loadingView.showFailed();
				}
			}
		});
	}

	private void addAddress(CommonUsesAddress address) {
		if (AppConstants.currentUser == null) {
			ToastUtils.showShort(context, "用户未登录,请先登录！");
			return;
		}
		// loadingDialog is an inherited field, created on first use and shared by add, delete and
		// update.
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(context);
		}
		loadingDialog.show();

		UserApi.saveCommonAddress(context, AppConstants.currentUser.getId() + "", address, new SimpleResponseLister() {
			@Override
			public void onSuccussResponse(Object o) {
				handleResponse((BaseResponseDto<String>) o);
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtils.showShort(context, "添加失败");
			}

			@Override
			public void onFinishResponse() {
				loadingDialog.dismiss();
			}

			public void handleResponse(BaseResponseDto<String> response) {
				if (response.getFlag() == 1) {
					addressList.clear();
					adapter.notifyDataSetChanged();
					// After a successful add, the whole tab is reloaded from the server instead of
					// inserting the address locally, so the list shows the server's copy.
					loadAddresses(deliveryType);
					ToastUtils.showShort(context, "添加成功");
				} else {
					ToastUtils.showShort(context, "添加失败");
				}
			}
		});
	}

	private void deleteAddress(final int pos) {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(context);
		}
		loadingDialog.show();
		// The id is read from addressList at pos when the request is sent; on success the row at
		// that same index is removed locally, with no reload.
		UserApi.deleteCommonAddress(context, addressList.get(pos).getId(), new SimpleResponseLister() {
			@Override
			public void onSuccussResponse(Object o) {
				handleResponse((BaseResponseDto<String>) o);
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtils.showShort(context, "删除失败");
			}

			@Override
			public void onFinishResponse() {
				loadingDialog.dismiss();
			}

			public void handleResponse(BaseResponseDto<String> response) {
				if (response.getFlag() == 1) {
					addressList.remove(pos);
					adapter.notifyDataSetChanged();
					ToastUtils.showShort(context, "删除成功");
				} else {
					ToastUtils.showShort(context, "删除失败");
				}
			}
		});
	}

	private void updateAddress(CommonUsesAddress address) {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(context);
		}
		loadingDialog.show();
		// The address is the one edited in the dialog; on success the current tab is reloaded,
		// just as after an add.
		UserApi.updateCommonAddress(context, address, new SimpleResponseLister() {
			@Override
			public void onSuccussResponse(Object o) {
				handleResponse((BaseResponseDto<String>) o);
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtils.showShort(context, "修改失败");
			}

			@Override
			public void onFinishResponse() {
				loadingDialog.dismiss();
			}

			public void handleResponse(BaseResponseDto<String> response) {
				if (response.getFlag() == 1) {
					addressList.clear();
					adapter.notifyDataSetChanged();
					loadAddresses(deliveryType);
					ToastUtils.showShort(context, "修改成功");
				} else {
					ToastUtils.showShort(context, "修改失败");
				}
			}
		});
	}
}
