/*
 * Application subclass that creates a location client at startup and holds app-wide state: a
 * static list size, static text of the latest location fix, and instance totals read and set
 * through plain getters and setters. The listener writes each received fix into mLocationResult,
 * which other code reads statically.
 */
package com.galrevex.m.model;

import android.app.Application;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

public class YFCatNumber extends Application {

	/**
	 * Static, so it is shared across the process and readable without the Application instance,
	 * unlike the zong fields below.
	 */
	private static int list_size = 0;
	/**
	 * Empty until the first location callback arrives.
	 */
	public static String mLocationResult = "";
	public LocationClient mLocationClient;
	public MyLocationListener mMyLocationListener;
	private int zong_number_1 = 0;
	private int zong_number_2 = 0;
	private int zong_number_3 = 0;
	private int zong_number_4 = 0;
	private int zong_xianjia = 0;
	private int zong_yuanjia = 0;

	@Override
	public void onCreate() {
		super.onCreate();
		mLocationClient = new LocationClient(getApplicationContext());
		// 声明LocationClient类
		mMyLocationListener = new MyLocationListener();
		// Registering only attaches the listener; each fix the client delivers arrives in
		// onReceiveLocation.
		mLocationClient.registerLocationListener(mMyLocationListener);
	}

	/**
	 * 实现实位回调监听
	 */
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {

			// Format is time|latitude|longitude|address, e.g. "<time>|31.2|121.4|<address>"; each
			// fix replaces the previous string.
			YFCatNumber.mLocationResult = location.getTime() + "|"+location.getLatitude() + "|"+location.getLongitude() + "|"+location.getAddrStr();

		}
	}

	
	public static int getList_size() {
		return list_size;
	}

	public static void setList_size(int list_size) {
		YFCatNumber.list_size = list_size;
	}

	public int getZong_number_1() {
		return zong_number_1;
	}

	public void setZong_number_1(int zong_number_1) {
		this.zong_number_1 = zong_number_1;
	}

	public int getZong_number_2() {
		return zong_number_2;
	}

	public void setZong_number_2(int zong_number_2) {
		this.zong_number_2 = zong_number_2;
	}

	public int getZong_number_3() {
		return zong_number_3;
	}

	public void setZong_number_3(int zong_number_3) {
		this.zong_number_3 = zong_number_3;
	}

	public int getZong_number_4() {
		return zong_number_4;
	}

	public void setZong_number_4(int zong_number_4) {
		this.zong_number_4 = zong_number_4;
	}

	public int getZong_xianjia() {
		return zong_xianjia;
	}

	public void setZong_xianjia(int zong_xianjia) {
		this.zong_xianjia = zong_xianjia;
	}

	public int getZong_yuanjia() {
		return zong_yuanjia;
	}

	public void setZong_yuanjia(int zong_yuanjia) {
		this.zong_yuanjia = zong_yuanjia;
	}
}
