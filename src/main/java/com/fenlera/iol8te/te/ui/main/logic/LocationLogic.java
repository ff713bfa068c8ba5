/*
 * Gets one position fix from the Tencent location SDK, fills the shared PApplication.application
 * fields (latitude, longitude, address, nation, province, city) and posts them to the server.
 * startTencentLocation and startGoogleLocation each register a different listener. On the first
 * fix with error 0, that listener removes both listeners and stores the coordinates. It then
 * either submits right away or first reverse-geocodes over HTTP in an AsyncTask, whose
 * onPostExecute fills the address fields and submits. saveLocationRequest reads every value from
 * the application object, so those fields must be set before it runs.
 */
package com.fenlera.iol8te.te.ui.main.logic;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brarilin.te.R;
import com.jsoft.jfk.call.JCall;
import com.jsoft.jfk.utils.JStringUtils;
import com.jsoft.jfk.utils.JToastUtils;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.fenlera.iol8te.te.Conf;
import com.fenlera.iol8te.te.PApplication;
import com.fenlera.iol8te.te.http.HttpCore;
import com.fenlera.iol8te.te.http.bean.GoogleMapBean;
import com.fenlera.iol8te.te.http.bean.MapBean;
import com.fenlera.iol8te.te.http.result.MapLocationResult;

import java.util.Map;
import java.util.concurrent.Executors;

public class LocationLogic {
	/** 上下文 */
	private Context context;
	/** 腾讯地图 */
	private TencentLocationManager mLocationManager;
	/**
	 * Base of the Tencent reverse-geocoder query; the host can be overridden with the system
	 * property te.fenlera.geocoderTencent, and the trailing "?" lets getTecentLocation append
	 * "location=" directly.
	 */
	private static final String TENCENT_DEFAULT_URL = System.getProperty("te.fenlera.geocoderTencent", "https://apis.map.qq.com/") + "ws/geocoder/v1/?";
	/**
	 * Appended after the coordinates, so it starts with "&" to join the "location=lat,lng"
	 * parameter.
	 */
	private static final String TENCENT_DEFAULT_KEY = "&key=YOUR_TENCENT_MAP_KEY&get_poi=1";

	/**
	 * Reverse-geocodes the stored coordinates through the Google geocoding endpoint off the main
	 * thread, then copies the first result into the application object and submits it.
	 */
	private class getGoogleLocation extends AsyncTask<String, String, Boolean> {
		/**
		 * Built when the task object is constructed, so latitude and longitude must already be
		 * stored; tencentLaLoListener sets them just before creating the task. Example: 31.2 and
		 * 121.5 give "...latlng=31.2,121.5&sensor=true_or_false".
		 */
		String url = System.getProperty("te.fenlera.geocoderGoogle", "https://maps.googleapis.com/") + "maps/api/geocode/json?latlng="+PApplication.application.latitude+","+ PApplication.application.longitude+"&sensor=true_or_false";
		GoogleMapBean bean;
		@Override
		protected Boolean doInBackground(String... params) {
			// The response is kept in a field so onPostExecute, which runs on the main thread, can
			// read it; the Boolean result is always true and is not used.
			bean = HttpCore.get(url, GoogleMapBean.class);
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// These guards protect the fixed index reads below; if any check fails, the
			// application fields keep their previous values and nothing is submitted.
			if(bean!=null&&!JStringUtils.isEmpty(bean.status)&&"ok".equalsIgnoreCase(bean.status)
					&&bean.results!=null&&!bean.results.isEmpty()
					&&bean.results.get(0).address_components!=null
					&&bean.results.get(0).address_components.size()>=7){
				// Requires a non-empty results list and at least seven address_components.
				// Indices 6, 5 and 3 feed nation, province and city.
				PApplication.application.address=bean.results.get(0).formatted_address;
				PApplication.application.nation=bean.results.get(0).address_components.get(6).long_name;
				PApplication.application.province=bean.results.get(0).address_components.get(5).long_name;
				PApplication.application.city=bean.results.get(0).address_components.get(3).long_name;
				System.out.println("国家:"+ PApplication.application.nation);
				// A submission happens only when the Google result yields a non-empty nation.
				if(!JStringUtils.isEmpty(PApplication.application.nation)){
					saveLocationRequest("10", "");
				}
			}
		}

	}

	/**
	 * Fallback geocoder for startTencentLocation, used when the SDK fix carries no nation; it
	 * follows the same background-fetch then main-thread-apply pattern as getGoogleLocation.
	 */
	private class getTecentLocation extends AsyncTask<String, String, Boolean> {
		/**
		 * Built at construction from the stored coordinates, for example
		 * "...geocoder/v1/?location=31.2,121.5" followed by TENCENT_DEFAULT_KEY.
		 */
		String url = TENCENT_DEFAULT_URL+"location="+ PApplication.application.latitude+","+ PApplication.application.longitude+TENCENT_DEFAULT_KEY;
		MapBean bean;
		@Override
		protected Boolean doInBackground(String... params) {
			bean = HttpCore.get(url, MapBean.class);
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Only the status string "0" counts as success here; any other status leaves the
			// fields untouched.
			if(bean!=null&&!JStringUtils.isEmpty(bean.status)&&"0".equalsIgnoreCase(bean.status)){
				PApplication.application.address=bean.result.address;
				PApplication.application.nation=bean.result.address_component.nation;
				PApplication.application.province=bean.result.address_component.province;
				PApplication.application.city=bean.result.address_component.city;
				// Submission requires a non-empty nation after the copy.
				if(PApplication.application.nation !=null&& !TextUtils.isEmpty(PApplication.application.nation)){
					System.out.println("国家:"+PApplication.application.nation);
					if(!JStringUtils.isEmpty(PApplication.application.nation)){
						saveLocationRequest("10", "");
					}
				}
			}
		}

	}

	/**
	 * Registered by startGoogleLocation; it takes only the coordinates from the SDK fix and leaves
	 * the address fields to getGoogleLocation.
	 */
	private  TencentLocationListener tencentLaLoListener = new TencentLocationListener() {

		@Override
		public void onLocationChanged(TencentLocation tencentLocation, int error, String reason) {
			// Nonzero error codes are ignored and the request stays registered, so the SDK keeps
			// calling until a fix arrives with error 0.
			if (error == 0) {
				// Removing updates first makes this a one-shot fix, so later callbacks cannot
				// start another geocode or submission.
				stopLocation();
				PApplication.application.latitude =tencentLocation.getLatitude();
				PApplication.application.longitude =tencentLocation.getLongitude();
				// Each fix runs the task on a newly created two-thread pool instead of AsyncTask's
				// default serial executor.
				new getGoogleLocation().executeOnExecutor(
						Executors.newFixedThreadPool(2), "");
			}
		}

		@Override
		public void onStatusUpdate(String name, int status, String desc) {

		}
	};


	/**
	 * Registered by startTencentLocation; it takes the address and region fields straight from the
	 * SDK fix.
	 */
	private  TencentLocationListener tencentLocationListener = new TencentLocationListener() {

		@Override
		public void onLocationChanged(TencentLocation tencentLocation, int error, String reason) {
			if (error == 0) {
				stopLocation();
				PApplication.application.latitude =tencentLocation.getLatitude();
				PApplication.application.longitude =tencentLocation.getLongitude();
				// When the SDK gives no full address, one is built by joining nation, province,
				// city, district, street and street number with no separators.
				if(!JStringUtils.isEmpty(tencentLocation.getAddress())) {
					PApplication.application.address = tencentLocation.getAddress();
				}else{
					PApplication.application.address = tencentLocation.getNation() + tencentLocation.getProvince()
							+tencentLocation.getCity() + tencentLocation.getDistrict() + tencentLocation.getStreet() + tencentLocation.getStreetNo();
				}
				PApplication.application.nation =tencentLocation.getNation();
				PApplication.application.province =tencentLocation.getProvince();
				PApplication.application.city =tencentLocation.getCity();
				// With no nation from the SDK, the HTTP geocoder fills the fields and submits on
				// success; otherwise the SDK values are submitted at once.
				if (JStringUtils.isEmpty(tencentLocation.getNation())) {
					new getTecentLocation().executeOnExecutor(
							Executors.newFixedThreadPool(2), "");
				} else {
					saveLocationRequest("10", "");
				}
			}
		}

		@Override
		public void onStatusUpdate(String name, int status, String desc) {

		}
	};



	public LocationLogic(Context context) {
		this.context = context;
	}

	/**
	 * @Description: 开启位置取值
	 */
	public void startTencentLocation() {
		mLocationManager = TencentLocationManager.getInstance(context);
		TencentLocationRequest request = TencentLocationRequest.create();
		request.setInterval(0);
		request.setRequestLevel(3);
		mLocationManager.requestLocationUpdates(request, tencentLocationListener);
	}

	/**
	 * Same request setup as startTencentLocation, but registers tencentLaLoListener, so the
	 * address fields come from the Google geocoder instead of the SDK.
	 */
	public void startGoogleLocation() {
		mLocationManager = TencentLocationManager.getInstance(context);
		TencentLocationRequest request = TencentLocationRequest.create();
		request.setInterval(0);
		request.setRequestLevel(3);
		mLocationManager.requestLocationUpdates(request, tencentLaLoListener);

	}

	/**
	 * @Description:提交位置信息
	 */
	public void saveLocationRequest(String operatorType, String flowId) {
		if (PApplication.application.mUserBean != null) {
			// userId不为空时提交位置信息
			if (PApplication.application.mUserBean == null || !JStringUtils.isEmpty(PApplication.application.mUserBean.userId)) {
				Log.d("LocationLog","locationMode"+ PApplication.application.locationMode+"street"+ PApplication.application.address);
				// Starts from the common parameters HttpCore builds for this context; each
				// location value is read from the application object at the moment of the call.
				Map<String, Object> map = HttpCore.getDefaultParam(context);
				map.put("longitude", PApplication.application.longitude);
				map.put("latitude", PApplication.application.latitude);
				map.put("country",  PApplication.application.nation);
				map.put("province",  PApplication.application.province);
				map.put("city",  PApplication.application.city);
				map.put("street",  PApplication.application.address);
				map.put("locationMode",  PApplication.application.locationMode);
				map.put("operatorType", operatorType);
				map.put("flowId", flowId);
				JCall.JsonResultRequest(Request.Method.POST, Conf.Url.GetUrLPath(Conf.Url.HTTPURL_SAVELBS), JSON.toJSONString(map), MapLocationResult.class, new Response.Listener<MapLocationResult>() {

					@Override
					public void onResponse(MapLocationResult response) {

						if ("1".equalsIgnoreCase(response.result)) {

						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						JToastUtils.showLong(context, R.string.net_error);
					}
				});
			}
		}
	}


	/**
	 * Removes both listeners whichever one was registered, so one call ends either start method's
	 * updates; it does nothing while mLocationManager is still null, that is, before any start
	 * method has run.
	 */
	private void stopLocation() {
		if (mLocationManager != null) {
			mLocationManager.removeUpdates(tencentLocationListener);
			mLocationManager.removeUpdates(tencentLaLoListener);
		}
	}

}
