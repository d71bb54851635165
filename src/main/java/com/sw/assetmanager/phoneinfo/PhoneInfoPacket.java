/*
 * Gathers device state into a nested record and serialises the whole packet to JSON with Gson. The
 * packet owns one inner PhoneInfo instance in data. Callers fill it through its setters, through
 * initMoreInfo (which reads the device id from the telephony service), and with the normalised
 * values from getSSID and getInitring, and then call toJson. Because Gson serialises the outer
 * object, the record appears in the JSON under the key data.
 */
package com.sw.assetmanager.phoneinfo;

import android.content.Context;
import android.media.AudioManager;
import android.telephony.TelephonyManager;

import com.google.gson.Gson;

public class PhoneInfoPacket {
    
  	/**
  	 * Static, so every packet shares it, and Gson leaves it out of the JSON because Gson skips
  	 * static fields by default.
  	 */
  	static String smsIcon;

	/**
	 * Created with the packet and never replaced in this code, so writes through data change what
	 * toJson emits.
	 */
	public PhoneInfo data = new PhoneInfo();
			
    /**
     * Has the same name as the top-level PhoneInfo class in this package. Inside this file, the
     * name refers to this inner class.
     */
    public class PhoneInfo {
        /**
         * The first five fields are public and are also assigned directly, as initMoreInfo does;
         * the remaining fields are private and are reached only through setters.
         */
        public String sdkVersion;
        public String phoneNumber; 
        public long currentTime;
        public String deviceid;
        public String mobileName;
        private String countryCode;
        private String mobile;
        private String speed;
        private String ssid; //SSID
        private String ip;
        private String smsIconUri;
        /**
         * Defaults to the string 100 rather than null, so the battery value appears in the JSON
         * even if no setter is ever called.
         */
        private String battery = "100";
        private String simSignalStrength;
        private String wifiSignalStrength;
        private String sceneMode;
        private String mobileType;
        
        public String getIp() {
        	return ip;
        }
        
        public void setIp(String ip) {
        	this.ip = ip;
        }
    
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
    	
    	public String getCountryCode() {
    		return countryCode;
    	}
    	
    	public void setCountryCode(String countryCode) {
    		this.countryCode = countryCode;
    	}

    	public String getSmsIconUri() {
    		return smsIconUri;
    	}
    	
    	public void setSmsIconUri(String smsIconUri) {
    		this.smsIconUri = smsIconUri;
    	}
    
    	public String getSimSignalStrength() {
    		return simSignalStrength;
    	}
    
    	public void setSimSignalStrength(String simSignalStrength) {
    		this.simSignalStrength = simSignalStrength;
    	}
    
    	public String getWifiSignalStrength() {
    		return wifiSignalStrength;
    	}
    	
    	public void setWifiSignalStrength(String wifiSignalStrength) {
    		this.wifiSignalStrength = wifiSignalStrength;
    	}	
    
    	public String getBattery() {
    		return battery;
    	}
    
    	public void setBattery(String battery) {
    		this.battery = battery;
    	}
    	
    	/**
    	 * The integer overload stores the decimal text, so setBattery(42) stores "42".
    	 */
    	public void setBattery(int battery) {
    		this.battery = "" + battery;
    	}	
    	
    	public String getMobile() {
    		return mobile;
    	}
    	
    	public void setMobile(String mobile) {
    		this.mobile = mobile;
    	}

    	public String getSsid() {
    		return ssid;
    	}
    
    	public void setSsid(String ssid) {
    		this.ssid = ssid;
    	}
    
    	public String getSceneMode() {
    		return sceneMode;
    	}
    
    	public void setSceneMode(String sceneMode) {
    		this.sceneMode = sceneMode;
    	}
    
    	public String getMobileType() {
    		return mobileType;
    	}
    
    	public void setMobileType(String mobileType) {
    		this.mobileType = mobileType;
    	}
    
    	public String getSpeed() {
    		return speed;
    	}
    
    	public void setSpeed(String speed) {
    		this.speed = speed;
    	}
    }	
	
	
	/**
	 * @return JSON string
	 */
	public String toJson()
	{
		// Gson emits the fields of data nested under the key data and, by default, omits any field
		// whose value is null.
		Gson gson=new Gson();
		return gson.toJson(this);
	}

	
	public void initMoreInfo(Context context) {
	       TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE); 
           // Only the device id is filled in here; every other field of data keeps whatever value
           // it already held.
           data.deviceid = telephonyManager.getDeviceId(); 
	}
	
	/**
	 * Removes at most one leading and one trailing double quote, each checked on its own, so a
	 * value quoted on both sides loses both quotes and a value quoted on one side loses only that
	 * quote. A lone quote character becomes an empty string. The ssid argument must not be null.
	 */
	public String getSSID(String ssid)
	{   
	    // strip surrounding quotes
	    if(ssid.startsWith("\""))
	    {
	        ssid = ssid.substring(1);
	    }
	    if(ssid.endsWith("\""))
	    {
	        ssid = ssid.substring(0, ssid.length()-1);
	    }
	    return ssid;
	}
	
	/**
	 * Maps the ringer mode and ring volume to a short label. Vibrate mode gives vibrator, or
	 * vibrator,mute when the ring volume is 0. Normal mode gives an empty string. Any other mode
	 * gives mute when the volume is 0 and an empty string otherwise.
	 */
	public String getInitring(Context context)
	{
		String scenceMode = "";
	    AudioManager volMgr = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
	    int vol = volMgr.getStreamVolume(AudioManager.STREAM_RING);
	    int ringerMode = volMgr.getRingerMode();
	    if( ringerMode == AudioManager.RINGER_MODE_VIBRATE)
	    {
	        scenceMode = "vibrator"; //Vibrate
	        if(vol == 0)
	        {
	        	scenceMode += ",mute";
	        }
	    }else if(ringerMode == AudioManager.RINGER_MODE_NORMAL)
	    {
	        scenceMode = ""; 
	    }else
	    {
	    	if(vol == 0)
	        {
	        	scenceMode = "mute"; 
	        }
	    }
	    return scenceMode;
	}
	
}
