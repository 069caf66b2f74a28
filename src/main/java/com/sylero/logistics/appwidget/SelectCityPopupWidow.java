package com.sylero.logistics.appwidget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sylero.logistics.R;
import com.sylero.logistics.appwidget.datewheel.ArrayWheelAdapter;
import com.sylero.logistics.appwidget.datewheel.OnWheelChangedListener;
import com.sylero.logistics.appwidget.datewheel.WheelView;
import com.sylero.logistics.user.api.AreaXmlHandler;
import com.sylero.logistics.user.bean.CityModel;
import com.sylero.logistics.user.bean.DistrictModel;
import com.sylero.logistics.user.bean.ProvinceModel;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

/**
 * Popup with three wheels for province, city and district, read from assets/province_data.xml.
 * The wheels open on the given names (the first entry where a name is not found); OK reports the
 * chosen names and the district's zipcode.
 */
public class SelectCityPopupWidow extends PopupWindow implements OnWheelChangedListener {

	private Activity mContext;
	private View mMenuView;
	private WheelView mViewProvince;
	private WheelView mViewCity;
	private WheelView mViewDistrict;
	private List<ProvinceModel> provinces = new ArrayList<ProvinceModel>();
	private SelectCityCallBack callback;

	public SelectCityPopupWidow(Activity context, String province, String city, String district) {
		super(context);
		mContext = context;
		mMenuView = LayoutInflater.from(context).inflate(R.layout.custom_select_city, null);
		mViewProvince = (WheelView) mMenuView.findViewById(R.id.province_wheel);
		mViewCity = (WheelView) mMenuView.findViewById(R.id.city_wheel);
		mViewDistrict = (WheelView) mMenuView.findViewById(R.id.district_wheel);
		try {
			AreaXmlHandler handler = new AreaXmlHandler();
			InputStream in = context.getAssets().open("province_data.xml");
			SAXParserFactory.newInstance().newSAXParser().parse(in, handler);
			in.close();
			provinces = handler.getProvinceList();
		} catch (Exception e) {
			e.printStackTrace();
		}
		mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(context, provinceNames()));
		mViewProvince.setCurrentItem(indexOf(provinceNames(), province));
		updateCities(city);
		updateDistricts(district);
		mViewProvince.addChangingListener(this);
		mViewCity.addChangingListener(this);

		TextView ok_txt = (TextView) mMenuView.findViewById(R.id.ok_txt);
		ok_txt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				DistrictModel district = currentCity().getDistrictList().get(mViewDistrict.getCurrentItem());
				callback.returnCity(currentProvince().getName(), currentCity().getName(),
						district.getName(), district.getZipcode());
				dismiss();
			}
		});
		// A tap outside the content box closes the popup; a tap inside it does nothing.
		mMenuView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		mMenuView.findViewById(R.id.select_city_lly).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
			}
		});
		setContentView(mMenuView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(0x00000000));
	}

	public void setCallback(SelectCityCallBack callback) {
		this.callback = callback;
	}

	public void setProvinceEnable(boolean enable) {
		mViewProvince.setEnabled(enable);
	}

	public void setCityEnable(boolean enable) {
		mViewCity.setEnabled(enable);
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (wheel == mViewProvince) {
			updateCities(null);
			updateDistricts(null);
		} else if (wheel == mViewCity) {
			updateDistricts(null);
		}
	}

	private ProvinceModel currentProvince() {
		return provinces.get(mViewProvince.getCurrentItem());
	}

	private CityModel currentCity() {
		return currentProvince().getCityList().get(mViewCity.getCurrentItem());
	}

	private void updateCities(String city) {
		List<CityModel> cities = currentProvince().getCityList();
		String[] names = new String[cities.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = cities.get(i).getName();
		}
		mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(mContext, names));
		mViewCity.setCurrentItem(indexOf(names, city));
	}

	private void updateDistricts(String district) {
		List<DistrictModel> districts = currentCity().getDistrictList();
		String[] names = new String[districts.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = districts.get(i).getName();
		}
		mViewDistrict.setViewAdapter(new ArrayWheelAdapter<String>(mContext, names));
		mViewDistrict.setCurrentItem(indexOf(names, district));
	}

	private String[] provinceNames() {
		String[] names = new String[provinces.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = provinces.get(i).getName();
		}
		return names;
	}

	private static int indexOf(String[] names, String name) {
		for (int i = 0; i < names.length; i++) {
			if (names[i].equals(name)) {
				return i;
			}
		}
		return 0;
	}

	public interface SelectCityCallBack {
		void returnCity(String province, String city, String area, String areaCode);
	}
}
