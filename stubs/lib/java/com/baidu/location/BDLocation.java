// Stand-in for the Baidu location SDK's BDLocation, written for this project: the address parts
// of a location fix (this stand-in never makes a fix, see LocationClient).
package com.baidu.location;

public class BDLocation {
	private String mProvince;
	private String mCity;
	private String mDistrict;

	public String getProvince() {
		return mProvince;
	}

	public String getCity() {
		return mCity;
	}

	public String getDistrict() {
		return mDistrict;
	}
}
