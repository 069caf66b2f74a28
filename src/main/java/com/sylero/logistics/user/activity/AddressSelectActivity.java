/*
 * Lets the user type a place keyword, runs AMap POI searches limited to the city passed in the
 * CITY extra, lists the matches and hands the tapped one back to the caller. Each text change
 * clears the list and searches for the first page. Scrolling to the footer asks for the next page
 * with the same keyword. Both paths replace the shared query field, and onPoiSearched accepts only
 * a reply whose query equals it, turning its POIs into PoiBean rows that are appended to the
 * adapter.
 */
package com.sylero.logistics.user.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.dorvabex.lib.annotation.view.ViewInject;
import com.dorvabex.lib.utils.LogUtil;
import com.dorvabex.lib.widget.XListViewFooter;
import com.sylero.logistics.R;
import com.sylero.logistics.user.adapter.PoiAddressAdapter;
import com.sylero.logistics.user.base.BaseActivity;
import com.sylero.logistics.user.bean.PoiBean;

import java.util.ArrayList;
import java.util.List;

public class AddressSelectActivity extends BaseActivity implements
		PoiSearch.OnPoiSearchListener {
	@ViewInject(id = R.id.address_et)
	private EditText addressEdit;
	@ViewInject(id = R.id.cancel_tv,click="cancelClickEvent")
	private TextView cancelText;
	@ViewInject(id = R.id.list_view)
	private ListView listView;
	/**
	 * Read once from the CITY extra and passed unchanged into every query as the search city.
	 */
	private String city;
	private PoiAddressAdapter adapter;
	/**
	 * Trimmed text of the edit box, kept so load-more can repeat the search for the current
	 * keyword.
	 */
	private String keyword ;
	/**
	 * The most recently started query; onPoiSearched compares replies against it, so only the
	 * latest search can change the list.
	 */
	private PoiSearch.Query query;
	private XListViewFooter footer;

	@Override
	protected void onCreate(Bundle onSavedInstanceState) {
		super.onCreate(onSavedInstanceState);
		setContentView(R.layout.activity_address_select);

		city = getIntent().getStringExtra("CITY");
		adapter = new PoiAddressAdapter(context);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// The adapter holds only PoiBean items, as onPoiSearched is the only code that
				// adds to it.
				PoiBean poiBean = adapter.getItemAt(position);
				Intent intent = new Intent();
				intent.putExtra("POI_BEAN", poiBean);
				// The caller receives the chosen bean under POI_BEAN with result code 11 and must
				// check that code to read it.
				setResult(11, intent);
				finish();
			}
		});
		
		footer = new XListViewFooter(context);
		footer.setBackgroundColor(Color.WHITE);
		// The footer is added as not selectable, so tapping it does not reach onItemClick and
		// positions map straight to adapter rows.
		listView.addFooterView(footer, null, false);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Scroll events are forwarded so the footer can decide when to fire onLoadMore.
				footer.onScroll(view, firstVisibleItem,
						visibleItemCount, totalItemCount);
			}
		});
		
		footer.setFooterListener(new XListViewFooter.OnLoadMoreListener() {
			
			@Override
			public void onLoadMore() {
				// With an empty keyword, load-more does nothing; otherwise the page number comes
				// from the adapter's page count when the scroll happens.
				if(keyword!=null&&keyword.length()>0){
					query = new PoiSearch.Query(keyword, "",
							city);
					query.setPageSize(adapter.getPageSize());// 设置每页最多返回多少条poiitem
					query.setPageNum(adapter.getPageCount());
					PoiSearch poiSearch = new PoiSearch(context, query);
					// Every search, from either path, reports back to onPoiSearched on this
					// activity.
					poiSearch.setOnPoiSearchListener(AddressSelectActivity.this);
					poiSearch.searchPOIAsyn();// 异步搜索
				}
			}
		});

		addressEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				keyword = s.toString().trim();
				LogUtil.debug(className, "输入：%s",keyword);
				// The list is cleared before the search is started, so the new keyword starts at
				// page 0 and its first page lands in an empty list.
				adapter.clear();
				if(keyword.length()>0){
					query = new PoiSearch.Query(keyword, "",
							city);
					query.setPageSize(adapter.getPageSize());// 设置每页最多返回多少条poiitem
					query.setPageNum(adapter.getPageCount());
					PoiSearch poiSearch = new PoiSearch(context, query);
					poiSearch.setOnPoiSearchListener(AddressSelectActivity.this);
					poiSearch.searchPOIAsyn();// 异步搜索
					footer.enableLoadMore();
					footer.showNormal();
					footer.showFooter();
				}else{
					// When the text is empty, no search runs, the footer is hidden and a reply still
					// under way no longer matches the query.
					query = null;
					footer.hideFooter();
				}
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

	@Override
	public void onPoiItemDetailSearched(PoiItemDetail poiItemDetail, int rCode) {
		
	}

	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		if (rCode == 0) {
			LogUtil.debug(className, "rCode：%s",rCode);
			if (result != null && result.getQuery() != null) {
				LogUtil.debug(className, "有结果");
				// Replies for an older keyword or an earlier page are dropped, because each new
				// search replaces query; when query is null, equals is false and nothing is added.
				if (result.getQuery().equals(query)) {
					List<PoiItem> poiItems = result.getPois();
					result.getSearchSuggestionCitys();
					if (poiItems != null && poiItems.size() > 0) {
						List<PoiBean> tipBeans = new ArrayList<PoiBean>();
						for (int i = 0; i < poiItems.size(); i++) {
							PoiBean tipBean = new PoiBean();
							tipBean.setProvince(poiItems.get(i)
									.getProvinceName());
							tipBean.setCity(poiItems.get(i).getCityName());
							tipBean.setDistrict(poiItems.get(i).getAdName());
							tipBean.setName(poiItems.get(i).getTitle());
							tipBean.setSnippet(poiItems.get(i).getSnippet());
							// Stored as "longitude,latitude", for example a point at latitude
							// 39.9, longitude 116.4 becomes "116.4,39.9".
							tipBean.setAddLonLat(poiItems.get(i)
									.getLatLonPoint().getLongitude()
									+ ","
									+ poiItems.get(i).getLatLonPoint()
											.getLatitude());
							tipBeans.add(tipBean);
						}
						adapter.addItems(tipBeans);
						footer.showNormal();
						footer.showFooter();
					}else{
						// An empty page hides the footer only when the list has no rows at all;
						// earlier pages stay visible with their footer.
						if(adapter.getCount()<=0){
							footer.hideFooter();
						}
					}
					// A short page marks the end: with a page size of 20, a reply of 12 items
					// shows finished, while exactly 20 leaves load-more enabled.
					if(poiItems == null || poiItems.size()<adapter.getPageSize()){
						footer.showFinished();
					}else{
						footer.showNormal();
					}
				}
			}
		} else if (rCode == 27) {
			Toast.makeText(context, "搜索失败,请检查网络连接！", Toast.LENGTH_LONG).show();
		} else if (rCode == 32) {
			Toast.makeText(context, "key验证无效！", Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(context, "未知错误，请稍后重试!", Toast.LENGTH_LONG).show();
		}
	}
	
	public void cancelClickEvent(View v){
		finish();
	}

}
