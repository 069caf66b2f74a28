/*
 * Presents three wheels for vehicle type, length and weight, filled from AppConstants arrays, and
 * returns the chosen indices plus a display string through SelectCarInfoCallBack. setUpData places
 * each wheel at item 3 and records its name, and onChanged updates the name and index of whichever
 * wheel moved. Tapping ok joins the three names with two spaces, passes them with the indices to
 * the callback and dismisses. Tapping the root outside the content area dismisses without a
 * callback, while the content area's own click listener keeps taps inside it from reaching that
 * handler.
 */
package com.sylero.logistics.appwidget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.sylero.logistics.R;
import com.sylero.logistics.appwidget.datewheel.ArrayWheelAdapter;
import com.sylero.logistics.appwidget.datewheel.OnWheelChangedListener;
import com.sylero.logistics.appwidget.datewheel.WheelView;
import com.sylero.logistics.user.appdata.AppConstants;

@SuppressWarnings({ "unchecked", "rawtypes" })
public class SelectCarInfoPopupWidow extends PopupWindow implements OnClickListener, OnWheelChangedListener{
	 
	private Activity mContext;
	private View mMenuView;
	private WheelView mViewCarType;
	private WheelView mViewCarLength;
	private WheelView mViewCarTons;
	// The wheel positions index directly into these arrays.
	protected  String[] carTypeArr = AppConstants.vehicleTypes;
	private String[] carLengthArr = AppConstants.vehicleLengths;
	private String[] carTonsArr = AppConstants.vehicleWeights;
	// Names of the current selections; setUpData fills them from the starting positions, and
	// onChanged updates them.
	protected String mCarTypeName = "";
	protected String mCarLengthName = "";
	protected String mCarTonsName = "";
	private LinearLayout selectCarContentLly;
	private ViewFlipper viewfipper ;
	// Indices handed to the callback. They are assigned only in onChanged, so each keeps its
	// initial 0 until its own wheel reports a change.
	private int carType ;
	private int carLength ;
	private int carTons ;
	private SelectCarInfoCallBack callback;
	// Starting positions for setUpData, so each AppConstants array needs at least four entries or
	// updateCar* indexes out of bounds.
	private int curCarType = 3;
	private int curCarLenth = 3;
	private int curCarTons = 3 ;

	public SelectCarInfoPopupWidow(Activity context){
		super(context);  
		mContext = context;  
        LayoutInflater inflater = (LayoutInflater) context  
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
        mMenuView = inflater.inflate(R.layout.custom_select_car, null);  
        viewfipper = new ViewFlipper(context);
		viewfipper.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mViewCarType = (WheelView) mMenuView.findViewById(R.id.car_type_wheel);  
       mViewCarLength = (WheelView) mMenuView.findViewById(R.id.car_length_wheel);  
       mViewCarTons = (WheelView) mMenuView.findViewById(R.id.car_tons_wheel);  
       
       mViewCarType.setConfirmListener(new WheelView.ConfirmListener() {
		
		@Override
		public void onClickeConfirm() {
		}
	});
       mViewCarLength.setConfirmListener(new WheelView.ConfirmListener() {
			
			@Override
			public void onClickeConfirm() {
			}
		});
       mViewCarTons.setConfirmListener(new WheelView.ConfirmListener() {
			
			@Override
			public void onClickeConfirm() {
			}
		});
       TextView ok_txt = (TextView) mMenuView.findViewById(R.id.ok_txt);
       // setCallback must be called before ok is tapped; the names sent are the latest ones
       // recorded by setUpData or onChanged.
       ok_txt.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
       	String carInfo = mCarTypeName+"  "+mCarLengthName+"  "+mCarTonsName;
       	callback.returnCarInfo(carType, carLength, carTons,carInfo);
       	dismiss();
		}
	});
        
       viewfipper.addView( mMenuView );
       // The interval is 6,000,000 ms, and with a single child, flipping keeps showing the same
       // view.
       viewfipper.setFlipInterval ( 6000000 );
       setContentView(viewfipper);
       selectCarContentLly =(LinearLayout)  mMenuView.findViewById(R.id.select_car_lly);
       WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		// For example, a 1080×1920 display gives a content area of 1080*29/30 = 1044 by 1920*8/25
		// = 614 pixels, rounded down by integer division.
		int width = wm.getDefaultDisplay().getWidth()* 29 /30;
		int height = wm.getDefaultDisplay().getHeight() * 8 / 25;
		LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(width,height);
		selectCarContentLly.setLayoutParams(mLayoutParams);
       this.setWidth(android.view.ViewGroup.LayoutParams.MATCH_PARENT);  
       this.setHeight(android.view.ViewGroup.LayoutParams.MATCH_PARENT);  
       this.setFocusable(true);  
       ColorDrawable dw = new ColorDrawable(0x00000000);    
       this.setBackgroundDrawable(dw);  
       // 刷新状态  
       this.update();
       // 拦截内容区域的点击，避免关闭弹出框
       selectCarContentLly.setOnClickListener(new OnClickListener() {  
           public void onClick(View v) {
        	   
         }  
		});
       setUpListener();
       setUpData();
	}
	  
    
    public SelectCarInfoCallBack getCallback() {
		return callback;
	}


	public void setCallback(SelectCarInfoCallBack callback) {
		this.callback = callback;
	}


    @Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
		viewfipper.startFlipping();
	}


	// 为弹出窗口实现监听类  
	private void setUpListener(){
		// This one instance receives change events from all three wheels, and onChanged tells them
		// apart by reference.
		mViewCarType.addChangingListener(this);
    	mViewCarLength.addChangingListener(this);
    	mViewCarTons.addChangingListener(this);
		// Only taps that land outside selectCarContentLly reach this handler, which closes the
		// popup without calling the callback.
		mMenuView.setOnClickListener(new OnClickListener() {  
            public void onClick(View v) {
              dismiss();
            }  
		});
	}
    
    private void setUpData(){
    	// Each wheel shows five rows at a time.
    	mViewCarType.setVisibleItems(5);
    	mViewCarLength.setVisibleItems(5);
    	mViewCarTons.setVisibleItems(5);
        // Each call sets both the recorded name and the wheel position from the starting index.
        updateCarType(curCarType);
        updateCarLength(curCarLenth);
        updateCarTons(curCarTons);
    }


	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		
		// The position comes from getCurrentItem, and each update method then rebuilds that
		// wheel's adapter and reapplies the position.
		if (wheel == mViewCarType) {
			int pCurrent = mViewCarType.getCurrentItem();
			updateCarType(pCurrent);
			carType = pCurrent;
		} else if (wheel == mViewCarLength) {
			int pCurrent = wheel.getCurrentItem();
			updateCarLength(pCurrent);
			carLength = pCurrent;
		} else if (wheel == mViewCarTons) {
			int pCurrent = wheel.getCurrentItem();
			updateCarTons(pCurrent);
			carTons = pCurrent;
		}
	}
	
	 // Builds a fresh ArrayWheelAdapter over the whole array on each call, so pCurrent must lie
	 // within carTypeArr; the two methods below follow the same pattern for length and weight.
	 private void updateCarType(int pCurrent) {
		 mCarTypeName = carTypeArr[pCurrent];
		  ArrayWheelAdapter carTypeAdpter = new ArrayWheelAdapter<String>(mContext, carTypeArr);
		  mViewCarType.setViewAdapter(carTypeAdpter);
		  mViewCarType.setCurrentItem(pCurrent);
	 }
	 
	 private void updateCarLength(int pCurrent) {
		 mCarLengthName = carLengthArr[pCurrent];
		  ArrayWheelAdapter carLengthAdpter = new ArrayWheelAdapter<String>(mContext, carLengthArr);
          mViewCarLength.setViewAdapter(carLengthAdpter);
          mViewCarLength.setCurrentItem(pCurrent);
	 }
	 
	 private void updateCarTons(int pCurrent) {
		 mCarTonsName = carTonsArr[pCurrent];
		  ArrayWheelAdapter catTonsAdpter = new ArrayWheelAdapter<String>(mContext, carTonsArr);
          mViewCarTons.setViewAdapter(catTonsAdpter);
          mViewCarTons.setCurrentItem(pCurrent);
	 }
	 

	@Override
	 public void onClick(View view) {
	  
 }
	
	// carType, carLength and carTons are positions in the AppConstants arrays, and carInfo is the
	// three names joined with two spaces.
	public interface SelectCarInfoCallBack{
		void returnCarInfo(int carType,int carLength,int carTons,String carInfo);
	}
	  
	  
}
