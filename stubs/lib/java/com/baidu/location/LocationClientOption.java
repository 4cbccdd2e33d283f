// Stand-in for the Baidu location SDK's LocationClientOption, written for this project: it only
// keeps the options the app sets.
package com.baidu.location;

public class LocationClientOption {
	private boolean mOpenGps;
	private String mAddrType;
	private String mCoorType;
	private int mScanSpan;
	private boolean mDisableCache;

	public void setOpenGps(boolean open) {
		mOpenGps = open;
	}

	public void setAddrType(String addrType) {
		mAddrType = addrType;
	}

	public void setCoorType(String coorType) {
		mCoorType = coorType;
	}

	public void setScanSpan(int millis) {
		mScanSpan = millis;
	}

	public void disableCache(boolean disable) {
		mDisableCache = disable;
	}
}
