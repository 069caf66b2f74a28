// Stand-in for the AMap search SDK class com.amap.api.services.poisearch.PoiSearch (the SDK can't be had here).
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.Places;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keyword search over the known places (name or address contains the keyword) in the asked city,
 * one page of them, answered on the main thread. When the city has none, the other cities that
 * have some are suggested.
 */
public class PoiSearch {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Query query;
	private OnPoiSearchListener listener;

	public PoiSearch(Context context, Query query) {
		this.query = query;
	}

	public void setOnPoiSearchListener(OnPoiSearchListener listener) {
		this.listener = listener;
	}

	public void searchPOIAsyn() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				List<PoiItem> found = new ArrayList<PoiItem>();
				List<SuggestionCity> suggestions = new ArrayList<SuggestionCity>();
				List<String> otherCities = new ArrayList<String>();
				for (PoiItem place : Places.all()) {
					if (!place.getTitle().contains(query.keyword) && !place.getSnippet().contains(query.keyword)) {
						continue;
					}
					if (query.city == null || query.city.length() == 0 || place.getCityName().startsWith(query.city)
							|| query.city.startsWith(place.getCityName())) {
						found.add(place);
					} else if (!otherCities.contains(place.getCityName())) {
						otherCities.add(place.getCityName());
						suggestions.add(new SuggestionCity(place));
					}
				}
				int from = Math.min(found.size(), query.pageNum * query.pageSize);
				int to = Math.min(found.size(), from + query.pageSize);
				listener.onPoiSearched(new PoiResult(query, new ArrayList<PoiItem>(found.subList(from, to)),
						found.isEmpty() ? suggestions : new ArrayList<SuggestionCity>()), 0);
			}
		});
	}

	public static class Query {
		final String keyword;
		final String city;
		int pageSize = 20;
		int pageNum = 0;

		/** The category is not used by the stand-in. */
		public Query(String keyword, String category, String city) {
			this.keyword = keyword == null ? "" : keyword;
			this.city = city;
		}

		public void setPageSize(int pageSize) {
			this.pageSize = pageSize;
		}

		/** Pages count from 0. */
		public void setPageNum(int pageNum) {
			this.pageNum = pageNum;
		}
	}

	public interface OnPoiSearchListener {
		void onPoiSearched(PoiResult result, int rCode);

		void onPoiItemDetailSearched(PoiItemDetail detail, int rCode);
	}
}
