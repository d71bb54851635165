/*
 * Plain data holder for five device details: SDK version, phone number, current time, device id
 * and model name. It has a getter and a setter for each field and no other logic.
 */
package com.sw.assetmanager.phoneinfo;

/*
 * JSON object
 */
public class PhoneInfo {
	/**
	 * The fields start as null, and currentTime starts at 0, until a setter assigns them.
	 */
	private String sdkVersion;
	private String phoneNumber; 
	private long currentTime;
	private String deviceid;
	private String mobileName;

	public String getPhoneNumber() {
		return phoneNumber;
	}
	
	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public long getCurrentTime() {
		return currentTime;
	}
	
	public void setCurrentTime(long currentTime) {
		this.currentTime = currentTime;
	}
	
	public String getSdkVersion() {
		return sdkVersion;
	}

	public void setSdkVersion(String sdkVersion) {
		this.sdkVersion = sdkVersion;
	}

	public String getDeviceid() {
		return deviceid;
	}
	
	public void setDeviceid(String deviceid) {
		this.deviceid = deviceid;
	}

	public String getMobileName() {
		return mobileName;
	}
	
	public void setMobileName(String mobileName) {
		this.mobileName = mobileName;
	}
}
