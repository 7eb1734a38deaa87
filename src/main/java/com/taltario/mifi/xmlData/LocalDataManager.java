/*
 * Turns XML data objects parsed from the device into stored settings and display values.
 * updateLocalData picks a branch by the pair of XML file name and data name and casts the object
 * to the matching template type. It reads the fields through the static getters below and writes
 * each usable value through SharedPreferencesTool under a fixed key, logging each write. Most
 * getters share one rule: a null object gives -1 or null, which tells updateLocalData to skip the
 * write, while a missing field is logged and replaced by 0 or an empty string, which is written.
 * All state is static, and some branches read values that earlier calls stored, so the order of
 * calls matters.
 */
package com.taltario.mifi.xmlData;

import android.content.Context;

import com.taltario.mifi.R;
import com.taltario.mifi.utils.Common;
import com.taltario.mifi.utils.SharedPreferencesTool;
import com.taltario.mifi.xmlData.dataTemplate.XmlData;
import com.taltario.mifi.xmlData.dataTemplate.deviceManagement.KnownDevices;
import com.taltario.mifi.xmlData.dataTemplate.lan.DHCP;
import com.taltario.mifi.xmlData.dataTemplate.lan.LanData;
import com.taltario.mifi.xmlData.dataTemplate.message.MessageData;
import com.taltario.mifi.xmlData.dataTemplate.message.SmsSettingData;
import com.taltario.mifi.xmlData.dataTemplate.pinpuk.Mep;
import com.taltario.mifi.xmlData.dataTemplate.pinpuk.PinPuk;
import com.taltario.mifi.xmlData.dataTemplate.statistics.WanStatistics;
import com.taltario.mifi.xmlData.dataTemplate.status.CellularStatus;
import com.taltario.mifi.xmlData.dataTemplate.status.DeviceManagement;
import com.taltario.mifi.xmlData.dataTemplate.status.LanStatus;
import com.taltario.mifi.xmlData.dataTemplate.status.SystemInfo;
import com.taltario.mifi.xmlData.dataTemplate.status.WanStatus;
import com.taltario.mifi.xmlData.dataTemplate.time.TimeSync;
import com.taltario.mifi.xmlData.dataTemplate.wan.CellularWan;
import com.taltario.mifi.xmlData.dataTemplate.wan.ManualNetwork;
import com.taltario.mifi.xmlData.dataTemplate.wan.WanData;
import com.taltario.mifi.xmlData.dataTemplate.wlan.Mixed;
import com.taltario.mifi.xmlData.dataTemplate.wlan.WAPIPSK;
import com.taltario.mifi.xmlData.dataTemplate.wlan.WEP;
import com.taltario.mifi.xmlData.dataTemplate.wlan.WPA2PSK;
import com.taltario.mifi.xmlData.dataTemplate.wlan.WPAPSK;
import com.taltario.mifi.xmlData.dataTemplate.wlan.WlanMac;
import com.taltario.mifi.xmlData.dataTemplate.wlan.WlanMacFilter;
import com.taltario.mifi.xmlData.dataTemplate.wlan.WlanSecurityWlan;
import com.taltario.mifi.xmlData.dataTemplate.wlan.WlanSettingsWlan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocalDataManager {

	/**
	 * Keyed by XML data name. Because updateLocalXmlDataList clears the map before each put, it
	 * holds at most one list at a time: the one stored last.
	 */
	private static Map<String, List<XmlData>> dataListMap = 
		new HashMap<String, List<XmlData>>();

	public static List<CharSequence> ispEntriesList = new ArrayList<CharSequence>();
	public static List<CharSequence> ispEntryValuesList = new ArrayList<CharSequence>();
	
	/**
	 * Shared Android context for every preference read and write in this class. Each write below
	 * is skipped while it is null. Reads such as the stored sys_mode, LWG_flag, traffic flag and
	 * per-mode passwords pass it through unchecked, so it should be assigned before the first
	 * update.
	 */
	public static Context context = null;

	/**
	 * Returns the list stored under the given name. It returns null when the name is null or
	 * empty, or when it is not the name stored last, and each such null result is logged. The
	 * map's own list reference is returned, so changes the caller makes to it are visible to later
	 * callers.
	 */
	public static List<XmlData> getLocalXmlDataList(String xmlDataName) {
		List<XmlData> xmlDataList = null;
		if(xmlDataName == null || xmlDataName.isEmpty()
				|| dataListMap == null) {
			Common.MyLog(Common.MifiTag.LOCALDATA, String.format(
				Common.LOG_LOCALDATA_GETDATA_FAILED, xmlDataName));
			return null;
		}
		if(dataListMap.containsKey(xmlDataName)){
			xmlDataList = dataListMap.get(xmlDataName);
		} else {
			Common.MyLog(Common.MifiTag.LOCALDATA, String.format(
				Common.LOG_LOCALDATA_GETDATA_FAILED, xmlDataName));
		}
		return xmlDataList;
	}

	/**
	 * Replaces the whole map with a single entry for xmlDataName, so getLocalXmlDataList finds
	 * only the name updated most recently. A null list is logged and ignored, which leaves the
	 * previous entry in place. xmlFileName is used only in the log message.
	 */
	public static void updateLocalXmlDataList(String xmlFileName, 
			String xmlDataName, List<XmlData> dataList){
		if(dataListMap == null){
			Common.MyLog(Common.MifiTag.XMLDATA_CALLBACK,
					Common.LOG_XML_PARAMETERSINVALID_XMLDATALISTMAP);
			return;
		}
		if(dataList == null){
			Common.MyLog(Common.MifiTag.XMLDATA, String.format(
					Common.LOG_LOCALDATA_UPDATE_DATALIST_FAILED, 
					xmlFileName, xmlDataName));
			return;
		}
		// Clearing first is what limits the map to one entry; without this line, lists for
		// different names would accumulate side by side.
		dataListMap.clear();
		dataListMap.put(xmlDataName, dataList);
		return;
	}
	
	/**
	 * Dispatches on xmlFileName and then on xmlDataName. Each storing branch casts xmlData to the
	 * template type for that pair, so an object of another type throws ClassCastException. A null
	 * file or data name throws NullPointerException at the first equals call. Listed pairs with an
	 * empty branch, and pairs not listed at all, return without storing anything. A null xmlData
	 * gets through: the getters then return -1 or null and the guarded writes are skipped, except
	 * the two booleans that have no skip value.
	 */
	public static void updateLocalData(String xmlFileName, String xmlDataName, 
			XmlData xmlData) {
		if(xmlFileName.equals("status1")){
			if(xmlDataName.equals("cellular")){
				CellularStatus data = (CellularStatus)xmlData;
				int simStatus = getSimStatus(data);
				// sys_mode and LWG_flag are read back from preferences, not from this object. They
				// are written by the status1/wan branch, so a signal level can be derived only
				// after a wan status has been stored, and it uses the mode stored last.
				int sys_mode = SharedPreferencesTool.
					getInt(context, SharedPreferencesTool.KEY_DEVICESIGNAL_SYSMODE);
				int LWG_flag = SharedPreferencesTool.
					getInt(context, SharedPreferencesTool.KEY_DEVICESIGNAL_LWG_FLAG);
				// getSignalDrawableId returns -1 when rssi is missing or the stored mode is not
				// one of its four cases; the previously stored signal level then stays unchanged.
				int signalLevel = getSignalDrawableId(data, sys_mode, LWG_flag);
				if(context != null && signalLevel != -1) {
					SharedPreferencesTool.
						setInt(context, SharedPreferencesTool.KEY_DEVICESIGNAL_SIGNALLEVEL, 
							signalLevel);
					Common.MyLog(Common.MifiTag.LOCALDATA, String.format(
							Common.LOG_LOCALDATA_UPDATE_DETAIL, 
						SharedPreferencesTool.KEY_DEVICESIGNAL_SIGNALLEVEL, String.valueOf(signalLevel)));
				}
				// getSimStatus gives 0 for a missing sim_status field, and that 0 is stored; only
				// a null object makes it -1 and skips the write.
				if(context != null && simStatus != -1) {
					SharedPreferencesTool.
						setInt(context, SharedPreferencesTool.KEY_DEVICESIGNAL_SIMSTATUS, 
							simStatus);
					Common.MyLog(Common.MifiTag.LOCALDATA, String.format(
							Common.LOG_LOCALDATA_UPDATE_DETAIL, 
							SharedPreferencesTool.KEY_DEVICESIGNAL_SIMSTATUS, String.valueOf(simStatus)));
				}
				return;
			} else if(xmlDataName.equals("device_management")){
				return;
			} else if(xmlDataName.equals("firewall")){
				return;
			} else if(xmlDataName.equals("lan")){
				LanStatus data = (LanStatus)xmlData;
				// getDeviceRunTime returns an empty string, not null, when every run counter is
				// zero or missing, so an empty run time is still written over the old one.
				String strRunTime = getDeviceRunTime(data);
				if(context != null && strRunTime != null) {
					SharedPreferencesTool.
						setString(context, SharedPreferencesTool.KEY_DEVICERUNTIME_RUNTIME, 
							strRunTime);
					Common.MyLog(Common.MifiTag.LOCALDATA, String.format(
							Common.LOG_LOCALDATA_UPDATE_DETAIL, 
							SharedPreferencesTool.KEY_DEVICERUNTIME_RUNTIME, String.valueOf(strRunTime)));
				}
				return;
			} else if(xmlDataName.equals("message")){
				return;
			} else if(xmlDataName.equals("storage")){
				return;
			} else if(xmlDataName.equals("sysinfo")){
				SystemInfo data = (SystemInfo)xmlData;
				// A missing version field comes back as an empty string and is stored as such;
				// only a null object makes both getters return null and skips both writes.
				String strVersion = getMifiVersion(data);
				String strHardWareVersion = getMifiHardWareVersion(data);
				if(context != null && strVersion != null) {
					SharedPreferencesTool.
						setString(context, SharedPreferencesTool.KEY_VERSION_INFO, strVersion);
					Common.MyLog(Common.MifiTag.LOCALDATA, String.format(
							Common.LOG_LOCALDATA_UPDATE_DETAIL, 
							SharedPreferencesTool.KEY_VERSION_INFO, String.valueOf(strVersion)));
				}
				if(context != null && strHardWareVersion != null) {
					SharedPreferencesTool.
						setString(context, SharedPreferencesTool.KEY_DEVICE_HARDWARE, strHardWareVersion);
					Common.MyLog(Common.MifiTag.LOCALDATA, String.format(
							Common.LOG_LOCALDATA_UPDATE_DETAIL, 
							SharedPreferencesTool.KEY_DEVICE_HARDWARE, String.valueOf(strHardWareVersion)));
				}
				return;
			} else if(xmlDataName.equals("wan")){
				WanStatus data = (WanStatus)xmlData;
				int batteryVoltage = getBatteryVoltage(data);
				int batteryCharging = getBatteryCharging(data);
				String netWorkName = getISPName(data);
				// sys_mode and LWG_flag written in this branch are what the status1/cellular
				// branch later reads back to choose the signal drawable, so this branch must run
				// first for a signal level to be stored.
				int sysMode = getSysMode(data);
				int LWG_flag = getLWGFlag(data);
				if(context != null && netWorkName != null) {
					SharedPreferencesTool.
						setString(context, SharedPreferencesTool.KEY_DEVICENETWORKNAME, 
														netWorkName);
					Common.MyLog(Common.MifiTag.LOCALDATA, String.format(
							Common.LOG_LOCALDATA_UPDATE_DETAIL, 
							SharedPreferencesTool.KEY_DEVICENETWORKNAME, String.valueOf(netWorkName)));
				}
				if(context != null && sysMode != -1) {
					SharedPreferencesTool.
						setInt(context, SharedPreferencesTool.KEY_DEVICESIGNAL_SYSMODE, 
								sysMode);
					Common.MyLog(Common.MifiTag.LOCALDATA, String.format(
							Common.LOG_LOCALDATA_UPDATE_DETAIL, 
							SharedPreferencesTool.KEY_DEVICESIGNAL_SYSMODE, String.valueOf(sysMode)));
				}
				if(context != null && LWG_flag != -1) {
					SharedPreferencesTool.
						setInt(context, SharedPreferencesTool.KEY_DEVICESIGNAL_LWG_FLAG, 
								LWG_flag);
					Common.MyLog(Common.MifiTag.LOCALDATA, String.format(
							Common.LOG_LOCALDATA_UPDATE_DETAIL, 
							SharedPreferencesTool.KEY_DEVICESIGNAL_LWG_FLAG, String.valueOf(LWG_flag)));
				}
				// A missing Battery_voltage gives 0, which is stored; getBatteryVoltageResourceId
				// then maps it to the lowest battery icon unless charging is 1.
				if(context != null && batteryVoltage != -1) {
					SharedPreferencesTool.
						setInt(context, SharedPreferencesTool.KEY_DEVICEBATTERY_VOLTAGE, 
														batteryVoltage);
					Common.MyLog(Common.MifiTag.LOCALDATA, String.format(
							Common.LOG_LOCALDATA_UPDATE_DETAIL, 
							SharedPreferencesTool.KEY_DEVICEBATTERY_VOLTAGE, String.valueOf(batteryVoltage)));
				}
				if(context != null && batteryCharging != -1) {
					SharedPreferencesTool.
						setInt(context, SharedPreferencesTool.KEY_DEVICEBATTERY_CHARGING, 
								batteryCharging);
					Common.MyLog(Common.MifiTag.LOCALDATA, String.format(
							Common.LOG_LOCALDATA_UPDATE_DETAIL, 
							SharedPreferencesTool.KEY_DEVICEBATTERY_CHARGING, String.valueOf(batteryCharging)));
				}
				return;
			}else if(xmlDataName.equals("WanStatistics")){
				return;
			} else if(xmlDataName.equals("wifi")){
				return;
			} else if(xmlDataName.equals("wlan_security")){
				return;
			} else if(xmlDataName.equals("wlan_settings")){
				return;
			}
		} else if(xmlFileName.equals("message")){
			// Of the message data names, only sms_setting stores anything; the others return at
			// once.
			if(xmlDataName.equals("get_message")){
				return;
			} else if(xmlDataName.equals("flag")){
				return;
			} else if(xmlDataName.equals("send_save_message")){
				return;
			} else if(xmlDataName.equals("set_message")){
				return;
			} else if(xmlDataName.equals("sms_capacity_info")){
				return;
			} else if(xmlDataName.equals("sms_result")){
				return;
			} else if(xmlDataName.equals("sms_setting")){
				SmsSettingData data = (SmsSettingData)xmlData;
				// A missing save_location gives 0, which is stored; only a null object gives -1
				// and skips the write.
				int saveLocation = getSMSSettingSaveLocation(data);
				if(context != null && saveLocation != -1) {
					SharedPreferencesTool.
						setInt(context, SharedPreferencesTool.KEY_MESSAGE_SETTING_SAVELOCATION, 
								saveLocation);
					Common.MyLog(Common.MifiTag.LOCALDATA, String.format(
							Common.LOG_LOCALDATA_UPDATE_DETAIL, 
							SharedPreferencesTool.KEY_MESSAGE_SETTING_SAVELOCATION, String.valueOf(saveLocation)));
				}
				return;
			}
		} else if(xmlFileName.equals("device_management")){
			if(xmlDataName.equals("device_management")){
				return;
			} else if(xmlDataName.equals("device_control")){
				return;
			}
		} else if(xmlFileName.equals("wan")){
			if(xmlDataName.equals("wan")){
				WanData data = (WanData)xmlData;
				// getCellularStatus returns a boolean with no skip value. The flag is therefore
				// written whenever context is set, as false when the object is null or proto is
				// not cellular.
				boolean netType = getCellularStatus(data);
				int version = getCellularVersion(data);
				int connectionMode = getConnectionMode(data);
				int maxTransmissionUnit = getMaxTransmissionUnit(data);
				int autoAPN = getAutoAPN(data);
				// getRoamSupported returns the raw Roaming_disable_dial integer, and that value is
				// stored under the digital roaming key with no inversion.
				int digitalRoaming = getRoamSupported(data);
				if(context != null) {
					SharedPreferencesTool.
						setBoolean(context, SharedPreferencesTool.KEY_SETTINGINTERNET_NETTYPE, 
								netType);
					Common.MyLog(Common.MifiTag.LOCALDATA, String.format(
							Common.LOG_LOCALDATA_UPDATE_DETAIL, 
							SharedPreferencesTool.KEY_SETTINGINTERNET_NETTYPE, String.valueOf(netType)));
				}
				if(context != null && version != -1) {
					SharedPreferencesTool.
						setInt(context, SharedPreferencesTool.KEY_SETTINGINTERNET_NWMODE, 
								version);
					Common.MyLog(Common.MifiTag.LOCALDATA, String.format(
							Common.LOG_LOCALDATA_UPDATE_DETAIL, 
							SharedPreferencesTool.KEY_SETTINGINTERNET_NWMODE, String.valueOf(version)));
				}
				if(context != null && connectionMode != -1) {
					SharedPreferencesTool.
						setInt(context, SharedPreferencesTool.KEY_SETTINGINTERNET_CONNECTIONMODE, 
								connectionMode);
					Common.MyLog(Common.MifiTag.LOCALDATA, String.format(
							Common.LOG_LOCALDATA_UPDATE_DETAIL, 
							SharedPreferencesTool.KEY_SETTINGINTERNET_CONNECTIONMODE, String.valueOf(connectionMode)));
				}
				if(context != null && maxTransmissionUnit != -1) {
					SharedPreferencesTool.
						setInt(context, SharedPreferencesTool.KEY_SETTINGINTERNET_MTU, 
								maxTransmissionUnit);
					Common.MyLog(Common.MifiTag.LOCALDATA, String.format(
							Common.LOG_LOCALDATA_UPDATE_DETAIL, 
							SharedPreferencesTool.KEY_SETTINGINTERNET_MTU, String.valueOf(maxTransmissionUnit)));
				}
				if(context != null && autoAPN != -1) {
					SharedPreferencesTool.
						setInt(context, SharedPreferencesTool.KEY_SETTINGINTERNET_AUTOAPN, 
								autoAPN);
					Common.MyLog(Common.MifiTag.LOCALDATA, String.format(
							Common.LOG_LOCALDATA_UPDATE_DETAIL, 
							SharedPreferencesTool.KEY_SETTINGINTERNET_AUTOAPN, String.valueOf(autoAPN)));
				}
				if(context != null && digitalRoaming != -1) {
					SharedPreferencesTool.
						setInt(context, SharedPreferencesTool.KEY_SETTINGINTERNET_DIGITALROAMING, 
								digitalRoaming);
					Common.MyLog(Common.MifiTag.LOCALDATA, String.format(
							Common.LOG_LOCALDATA_UPDATE_DETAIL, 
							SharedPreferencesTool.KEY_SETTINGINTERNET_DIGITALROAMING, String.valueOf(digitalRoaming)));
				}
				return;
			} else if(xmlDataName.equals("cellular")){
				// ispNetMode is network_param exactly as received, and an empty string is stored
				// when that field is missing.
				CellularWan data = (CellularWan)xmlData;
				//获取ISP信息
				String ispNetMode = getIspNetMode(data);
				//获取工作模式
				int workMode = getWorkMode(data);
				//获取首选模式
				int preferWorkMode = getPreferWorkMode(data);
				if(context != null && ispNetMode != null) {
					SharedPreferencesTool.
						setString(context, SharedPreferencesTool.KEY_SETTINGISP_NETMODE, 
								ispNetMode);
					Common.MyLog(Common.MifiTag.LOCALDATA, String.format(
							Common.LOG_LOCALDATA_UPDATE_DETAIL, 
							SharedPreferencesTool.KEY_SETTINGISP_NETMODE, String.valueOf(ispNetMode)));
				}
				// A missing NW_mode makes getWorkMode return 0, which is stored, while
				// getPreferWorkMode returns -1 for the same input and its write is skipped.
				if(context != null && workMode != -1) {
					SharedPreferencesTool.
						setInt(context, SharedPreferencesTool.KEY_SETTINGINTERNET_NETWORKMODE, 
								workMode);
					Common.MyLog(Common.MifiTag.LOCALDATA, String.format(
							Common.LOG_LOCALDATA_UPDATE_DETAIL, 
							SharedPreferencesTool.KEY_SETTINGINTERNET_NETWORKMODE, String.valueOf(workMode)));
				}
				// Because getPreferWorkMode returns -1 unless NW_mode is 1, 3 or 4, the preferred
				// mode is written only for those three work modes.
				if(context != null && preferWorkMode != -1) {
					SharedPreferencesTool.
						setInt(context, SharedPreferencesTool.KEY_SETTINGINTERNET_PREFERMODE, 
								preferWorkMode);
					Common.MyLog(Common.MifiTag.LOCALDATA, String.format(
							Common.LOG_LOCALDATA_UPDATE_DETAIL, 
							SharedPreferencesTool.KEY_SETTINGINTERNET_PREFERMODE, String.valueOf(preferWorkMode)));
				}
				return;
			} 
		} else if(xmlFileName.equals("lan")){
			if(xmlDataName.equals("dhcp")){
				// The DHCP range bounds are stored as text; a missing start or end becomes an
				// empty string. A missing status or lease time becomes 0, and it is stored.
				DHCP data = (DHCP)xmlData;
				int status = getDHCPStatus(data);
				String ipStart = getDHCPStart(data);
				String ipEnd = getDHCPEnd(data);
				int leaseTime = getDHCPLeaseTime(data);
				if(context != null && status != -1) {
					SharedPreferencesTool.
						setInt(context, SharedPreferencesTool.KEY_SETTINGDHCP_SERVERSTATUS, 
								status);
					Common.MyLog(Common.MifiTag.LOCALDATA, String.format(
							Common.LOG_LOCALDATA_UPDATE_DETAIL, 
							SharedPreferencesTool.KEY_SETTINGDHCP_SERVERSTATUS, String.valueOf(status)));
				}
				if(context != null && ipStart != null) {
					SharedPreferencesTool.
						setString(context, SharedPreferencesTool.KEY_SETTINGDHCP_IPSTART, 
								ipStart);
					Common.MyLog(Common.MifiTag.LOCALDATA, String.format(
							Common.LOG_LOCALDATA_UPDATE_DETAIL, 
							SharedPreferencesTool.KEY_SETTINGDHCP_IPSTART, String.valueOf(ipStart)));
				}
				if(context != null && ipEnd != null) {
					SharedPreferencesTool.
						setString(context, SharedPreferencesTool.KEY_SETTINGDHCP_IPEND, 
								ipEnd);
					Common.MyLog(Common.MifiTag.LOCALDATA, String.format(
							Common.LOG_LOCALDATA_UPDATE_DETAIL, 
							SharedPreferencesTool.KEY_SETTINGDHCP_IPEND, String.valueOf(ipEnd)));
				}
				if(context != null && leaseTime != -1) {
					SharedPreferencesTool.
						setInt(context, SharedPreferencesTool.KEY_SETTINGDHCP_LEASETIME, 
								leaseTime);
					Common.MyLog(Common.MifiTag.LOCALDATA, String.format(
							Common.LOG_LOCALDATA_UPDATE_DETAIL, 
							SharedPreferencesTool.KEY_SETTINGDHCP_LEASETIME, String.valueOf(leaseTime)));
				}
				return;
			} else if(xmlDataName.equals("lan")){
				LanData data = (LanData)xmlData;
				// The router address from the lan data is stored under the DHCP IP key, alongside
				// the DHCP range that the dhcp branch stores.
				String routerIp = getRouterIp(data);
				if(context != null && routerIp != null) {
					SharedPreferencesTool.
						setString(context, SharedPreferencesTool.KEY_SETTINGDHCP_IP, 
								routerIp);
					Common.MyLog(Common.MifiTag.LOCALDATA, String.format(
							Common.LOG_LOCALDATA_UPDATE_DETAIL, 
							SharedPreferencesTool.KEY_SETTINGDHCP_IP, String.valueOf(routerIp)));
				}
				return;
			}
		} else if(xmlFileName.equals("uapxb_wlan_security_settings")){
			if(xmlDataName.equals("wlan_security")){
				WlanSecurityWlan data = (WlanSecurityWlan)xmlData;
				String SSID = getWlanSSID(data);
				boolean castState = getWlanCastState(data);
				String mode = getWlanMode(data);
				// getWlanPassword takes no key from this object. It looks up the key that the
				// WPA-PSK, WPA2-PSK, Mixed, WEP or WAPI-PSK branch below stored earlier for the
				// current mode, and that key is then copied to the general password key. The
				// general password is therefore only as current as the last per-mode update.
				String password = getWlanPassword(data);
				if(context != null && SSID != null) {
					SharedPreferencesTool.
						setString(context, SharedPreferencesTool.KEY_SETTINGWLANSECURITY_SSID, 
								SSID);
					Common.MyLog(Common.MifiTag.LOCALDATA, String.format(
							Common.LOG_LOCALDATA_UPDATE_DETAIL, 
							SharedPreferencesTool.KEY_SETTINGWLANSECURITY_SSID, String.valueOf(SSID)));
				}
				// castState is written whenever context is set, even for a null object, in which
				// case false is stored.
				if(context != null) {
					SharedPreferencesTool.
						setBoolean(context, SharedPreferencesTool.KEY_SETTINGWLANSECURITY_STATUS, 
								castState);
					Common.MyLog(Common.MifiTag.LOCALDATA, String.format(
							Common.LOG_LOCALDATA_UPDATE_DETAIL, 
							SharedPreferencesTool.KEY_SETTINGWLANSECURITY_STATUS, String.valueOf(castState)));
				}
				// A missing mode is stored as an empty string. getWlanPassword then also returns
				// an empty string, which the next block writes as the password.
				if(context != null && mode != null) {
					SharedPreferencesTool.
						setString(context, SharedPreferencesTool.KEY_SETTINGWLANSECURITY_SECURITY, 
								mode);
					Common.MyLog(Common.MifiTag.LOCALDATA, String.format(
							Common.LOG_LOCALDATA_UPDATE_DETAIL, 
							SharedPreferencesTool.KEY_SETTINGWLANSECURITY_SECURITY, String.valueOf(mode)));
				}
				if(context != null && password != null) {
					SharedPreferencesTool.
						setString(context, SharedPreferencesTool.KEY_SETTINGWLANSECURITY_PASSWORD, 
								password);
					// 密码不写入日志
					Common.MyLog(Common.MifiTag.LOCALDATA, String.format(
							Common.LOG_LOCALDATA_UPDATE_DETAIL, 
							SharedPreferencesTool.KEY_SETTINGWLANSECURITY_PASSWORD, "******"));
				}
				return;
			} else if(xmlDataName.equals("WPA-PSK")){
				// Stores the WPA-PSK key for getWlanPassword to pick up later; the log shows a
				// mask in place of the key. A missing key is stored as an empty string, replacing
				// any earlier key.
				WPAPSK data = (WPAPSK)xmlData;
				String wpapskKey = getWpapskKey(data);
				if(context != null && wpapskKey != null) {
					SharedPreferencesTool.
						setString(context, SharedPreferencesTool.KEY_SETTINGWLANSECURITY_PASSWORD_WPAPSK, 
								wpapskKey);
					Common.MyLog(Common.MifiTag.LOCALDATA, String.format(
							Common.LOG_LOCALDATA_UPDATE_DETAIL, 
							SharedPreferencesTool.KEY_SETTINGWLANSECURITY_PASSWORD_WPAPSK, "******"));
				}
				return;
			} else if(xmlDataName.equals("WPA2-PSK")){
				// Same as the WPA-PSK branch, with the WPA2-PSK key stored under its own
				// preference key.
				WPA2PSK data = (WPA2PSK)xmlData;
				String wpa2pskKey = getWpa2pskKey(data);
				if(context != null && wpa2pskKey != null) {
					SharedPreferencesTool.
						setString(context, SharedPreferencesTool.KEY_SETTINGWLANSECURITY_PASSWORD_WPA2PSK, 
								wpa2pskKey);
					Common.MyLog(Common.MifiTag.LOCALDATA, String.format(
							Common.LOG_LOCALDATA_UPDATE_DETAIL, 
							SharedPreferencesTool.KEY_SETTINGWLANSECURITY_PASSWORD_WPA2PSK, "******"));
				}
				return;
			} else if(xmlDataName.equals("Mixed")){
				// Same as the WPA-PSK branch, with the Mixed-mode key stored under its own
				// preference key.
				Mixed data = (Mixed)xmlData;
				String mixedKey = getMixedKey(data);
				if(context != null && mixedKey != null) {
					SharedPreferencesTool.
						setString(context, SharedPreferencesTool.KEY_SETTINGWLANSECURITY_PASSWORD_MIXED, 
								mixedKey);
					Common.MyLog(Common.MifiTag.LOCALDATA, String.format(
							Common.LOG_LOCALDATA_UPDATE_DETAIL, 
							SharedPreferencesTool.KEY_SETTINGWLANSECURITY_PASSWORD_MIXED, "******"));
				}
				return;
			} else if(xmlDataName.equals("WEP")){
				// getWepKey reads only key1 from the WEP object, so that is the only WEP key
				// stored.
				WEP data = (WEP)xmlData;
				String wepKey = getWepKey(data);
				if(context != null && wepKey != null) {
					SharedPreferencesTool.
						setString(context, SharedPreferencesTool.KEY_SETTINGWLANSECURITY_PASSWORD_WEP, 
								wepKey);
					Common.MyLog(Common.MifiTag.LOCALDATA, String.format(
							Common.LOG_LOCALDATA_UPDATE_DETAIL, 
							SharedPreferencesTool.KEY_SETTINGWLANSECURITY_PASSWORD_WEP, "******"));
				}
				return;
			} else if(xmlDataName.equals("WAPI-PSK")){
				// Same as the WPA-PSK branch, with the WAPI-PSK key stored under its own
				// preference key.
				WAPIPSK data = (WAPIPSK)xmlData;
				String wapipskKey = getWapipskKey(data);
				if(context != null && wapipskKey != null) {
					SharedPreferencesTool.
						setString(context, SharedPreferencesTool.KEY_SETTINGWLANSECURITY_PASSWORD_WAPIPSK, 
								wapipskKey);
					Common.MyLog(Common.MifiTag.LOCALDATA, String.format(
							Common.LOG_LOCALDATA_UPDATE_DETAIL, 
							SharedPreferencesTool.KEY_SETTINGWLANSECURITY_PASSWORD_WAPIPSK, "******"));
				}
				return;
			} else if(xmlDataName.equals("WPS")){
				return;
			}
		} else if(xmlFileName.equals("uapxb_wlan_basic_settings")){
			if(xmlDataName.equals("wlan_settings")){
				// All six values give 0 for a missing field, which is stored, and -1 only for a
				// null object.
				WlanSettingsWlan data = (WlanSettingsWlan)xmlData;
				int status = getWlanStatus(data);
				int netMode = getWlanNetMode(data);
				int bandWidth = getWlanBandWidth(data);
				int mainChannel = getWlanMainChannel(data);
				int secondChannel = getWlanSecondChannel(data);
				int maxClients = getWlanMaxClients(data);
				if(context != null && status != -1) {
					SharedPreferencesTool.
						setInt(context, SharedPreferencesTool.KEY_SETTINGWLAN_STATUS, 
								status);
					Common.MyLog(Common.MifiTag.LOCALDATA, String.format(
							Common.LOG_LOCALDATA_UPDATE_DETAIL, 
							SharedPreferencesTool.KEY_SETTINGWLAN_STATUS, String.valueOf(status)));
				}
				if(context != null && netMode != -1) {
					SharedPreferencesTool.
						setInt(context, SharedPreferencesTool.KEY_SETTINGWLAN_WORKMODE, 
								netMode);
					Common.MyLog(Common.MifiTag.LOCALDATA, String.format(
							Common.LOG_LOCALDATA_UPDATE_DETAIL, 
							SharedPreferencesTool.KEY_SETTINGWLAN_WORKMODE, String.valueOf(netMode)));
				}
				if(context != null && bandWidth != -1) {
					SharedPreferencesTool.
						setInt(context, SharedPreferencesTool.KEY_SETTINGWLAN_BANDWIDTH, 
								bandWidth);
					Common.MyLog(Common.MifiTag.LOCALDATA, String.format(
							Common.LOG_LOCALDATA_UPDATE_DETAIL, 
							SharedPreferencesTool.KEY_SETTINGWLAN_BANDWIDTH, String.valueOf(bandWidth)));
				}
				if(context != null && mainChannel != -1) {
					SharedPreferencesTool.
						setInt(context, SharedPreferencesTool.KEY_SETTINGWLAN_CHANNEL, 
								mainChannel);
					Common.MyLog(Common.MifiTag.LOCALDATA, String.format(
							Common.LOG_LOCALDATA_UPDATE_DETAIL, 
							SharedPreferencesTool.KEY_SETTINGWLAN_CHANNEL, String.valueOf(mainChannel)));
				}
				if(context != null && secondChannel != -1) {
					SharedPreferencesTool.
						setInt(context, SharedPreferencesTool.KEY_SETTINGWLAN_SECONDCHANNEL, 
								secondChannel);
					Common.MyLog(Common.MifiTag.LOCALDATA, String.format(
							Common.LOG_LOCALDATA_UPDATE_DETAIL, 
							SharedPreferencesTool.KEY_SETTINGWLAN_SECONDCHANNEL, String.valueOf(secondChannel)));
				}
				if(context != null && maxClients != -1) {
					SharedPreferencesTool.
						setInt(context, SharedPreferencesTool.KEY_SETTINGWLAN_MAXCLIENTS, 
								maxClients);
					Common.MyLog(Common.MifiTag.LOCALDATA, String.format(
							Common.LOG_LOCALDATA_UPDATE_DETAIL, 
							SharedPreferencesTool.KEY_SETTINGWLAN_MAXCLIENTS, String.valueOf(maxClients)));
				}
				return;
			}
		} else if(xmlFileName.equals("uapx_wlan_mac_filters")){
			if(xmlDataName.equals("wlan_mac_filters")){
				WlanMacFilter data = (WlanMacFilter)xmlData;
				int status = getWlanMacStatus(data);
				// The static type WlanMacFilter selects the getWlanMode overload that returns an
				// int, not the String overload used in the wlan security branch.
				int mode = getWlanMode(data);
				if(context != null && status != -1) {
					SharedPreferencesTool.
						setInt(context, SharedPreferencesTool.KEY_SETTINGMACFILTER_STATUS, 
								status);
					Common.MyLog(Common.MifiTag.LOCALDATA, String.format(
							Common.LOG_LOCALDATA_UPDATE_DETAIL, 
							SharedPreferencesTool.KEY_SETTINGMACFILTER_STATUS, String.valueOf(status)));
				} 
				if(context != null && mode != -1) {
					SharedPreferencesTool.
						setInt(context, SharedPreferencesTool.KEY_SETTINGMACFILTER_MODE, 
								mode);
					Common.MyLog(Common.MifiTag.LOCALDATA, String.format(
							Common.LOG_LOCALDATA_UPDATE_DETAIL, 
							SharedPreferencesTool.KEY_SETTINGMACFILTER_MODE, String.valueOf(mode)));
				}
				return;
			}
		} else if(xmlFileName.equals("pin_puk")){
			if(xmlDataName.equals("pin_puk")){
				// A missing pin or puk attempt count gives 0 and is stored as zero attempts left;
				// only a null object skips the writes.
				PinPuk data = (PinPuk)xmlData;
				int pinAttempts = getPinAttempts(data);
				int pukAttempts = getPukAttempts(data);
				int pinStatus = getPinStatus(data);
				if(context != null && pinStatus != -1) {
					SharedPreferencesTool.
						setInt(context, SharedPreferencesTool.KEY_SETTINGPINPUK_PINSTATUS, 
								pinStatus);
					Common.MyLog(Common.MifiTag.LOCALDATA, String.format(
							Common.LOG_LOCALDATA_UPDATE_DETAIL, 
							SharedPreferencesTool.KEY_SETTINGPINPUK_PINSTATUS, String.valueOf(pinStatus)));
				}
				if(context != null && pinAttempts != -1) {
					SharedPreferencesTool.
						setInt(context, SharedPreferencesTool.KEY_SETTINGPINPUK_PINATTAMPTS, 
								pinAttempts);
					Common.MyLog(Common.MifiTag.LOCALDATA, String.format(
							Common.LOG_LOCALDATA_UPDATE_DETAIL, 
							SharedPreferencesTool.KEY_SETTINGPINPUK_PINATTAMPTS, String.valueOf(pinAttempts)));
				}
				if(context != null && pukAttempts != -1) {
					SharedPreferencesTool.
						setInt(context, SharedPreferencesTool.KEY_SETTINGPINPUK_PUKATTAMPTS, 
								pukAttempts);
					Common.MyLog(Common.MifiTag.LOCALDATA, String.format(
							Common.LOG_LOCALDATA_UPDATE_DETAIL, 
							SharedPreferencesTool.KEY_SETTINGPINPUK_PUKATTAMPTS, String.valueOf(pukAttempts)));
				}
				return;
			} else if(xmlDataName.equals("MEP")){
				// getPinLockStatus maps READY to 0 and PIN_LOCK to 1; any other status gives -1
				// and leaves the stored lock state as it was.
				Mep data = (Mep)xmlData;
				int pinLock = getPinLockStatus(data);
				if(context != null && pinLock != -1) {
					SharedPreferencesTool.
						setInt(context, SharedPreferencesTool.KEY_SETTINGPINPUK_PINLOCKED, 
								pinLock);
					Common.MyLog(Common.MifiTag.LOCALDATA, String.format(
							Common.LOG_LOCALDATA_UPDATE_DETAIL, 
							SharedPreferencesTool.KEY_SETTINGPINPUK_PINLOCKED, String.valueOf(pinLock)));
				}
				return;
			}
		} else if(xmlFileName.equals("time_setting")){
			if(xmlDataName.equals("time_setting")){
				// Each date and time part is written on its own. A missing part is stored as 0;
				// for example, a missing month stores month 0 next to the other parts.
				TimeSync data = (TimeSync)xmlData;
				int dateYear = getSyncDateYear(data);
				int dateMonth = getSyncDateMonth(data);
				int dateDay = getSyncDateDay(data);
				int timeHour = getSyncTimeHour(data);
				int timeMinute = getSyncTimeMinute(data);
				int timeSecond = getSyncTimeSecond(data);
				if(context != null && dateYear != -1) {
					SharedPreferencesTool.
						setInt(context, SharedPreferencesTool.KEY_SETTINGTIMESYNC_DATE_YEAR, 
								dateYear);
					Common.MyLog(Common.MifiTag.LOCALDATA, String.format(
							Common.LOG_LOCALDATA_UPDATE_DETAIL, 
							SharedPreferencesTool.KEY_SETTINGTIMESYNC_DATE_YEAR, String.valueOf(dateYear)));
				}
				if(context != null && dateMonth != -1) {
					SharedPreferencesTool.
						setInt(context, SharedPreferencesTool.KEY_SETTINGTIMESYNC_DATE_MONTH, 
								dateMonth);
					Common.MyLog(Common.MifiTag.LOCALDATA, String.format(
							Common.LOG_LOCALDATA_UPDATE_DETAIL, 
							SharedPreferencesTool.KEY_SETTINGTIMESYNC_DATE_MONTH, String.valueOf(dateMonth)));
				}
				if(context != null && dateDay != -1) {
					SharedPreferencesTool.
						setInt(context, SharedPreferencesTool.KEY_SETTINGTIMESYNC_DATE_DAY, 
								dateDay);
					Common.MyLog(Common.MifiTag.LOCALDATA, String.format(
							Common.LOG_LOCALDATA_UPDATE_DETAIL, 
							SharedPreferencesTool.KEY_SETTINGTIMESYNC_DATE_DAY, String.valueOf(dateDay)));
				}
				if(context != null && timeHour != -1) {
					SharedPreferencesTool.
						setInt(context, SharedPreferencesTool.KEY_SETTINGTIMESYNC_TIME_HOUR, 
								timeHour);
					Common.MyLog(Common.MifiTag.LOCALDATA, String.format(
							Common.LOG_LOCALDATA_UPDATE_DETAIL, 
							SharedPreferencesTool.KEY_SETTINGTIMESYNC_TIME_HOUR, String.valueOf(timeHour)));
				}
				if(context != null && timeMinute != -1) {
					SharedPreferencesTool.
						setInt(context, SharedPreferencesTool.KEY_SETTINGTIMESYNC_TIME_MINUTE, 
								timeMinute);
					Common.MyLog(Common.MifiTag.LOCALDATA, String.format(
							Common.LOG_LOCALDATA_UPDATE_DETAIL, 
							SharedPreferencesTool.KEY_SETTINGTIMESYNC_TIME_MINUTE, String.valueOf(timeMinute)));
				}
				if(context != null && timeSecond != -1) {
					SharedPreferencesTool.
						setInt(context, SharedPreferencesTool.KEY_SETTINGTIMESYNC_TIME_SECOND, 
								timeSecond);
					Common.MyLog(Common.MifiTag.LOCALDATA, String.format(
							Common.LOG_LOCALDATA_UPDATE_DETAIL, 
							SharedPreferencesTool.KEY_SETTINGTIMESYNC_TIME_SECOND, String.valueOf(timeSecond)));
				}
				return;
			} 
		} else if(xmlFileName.equals("statistics")){
			if(xmlDataName.equals("WanStatistics")){
				WanStatistics data = (WanStatistics)xmlData;
				// This flag is read from preferences set outside this method. While it is false,
				// the monthly usage below is not stored, though the status still is.
				boolean trafficConfigFlag = 
					SharedPreferencesTool.getBoolean(context, 
							SharedPreferencesTool.KEY_TRAFFIC_FLAG_FIRST);
				int trafficStatus = getTrafficStatus(data);
				long trafficMonthUsed = getTrafficMonthUsed(data);
				if(context != null && trafficStatus != -1) {
					SharedPreferencesTool.
						setInt(context, SharedPreferencesTool.KEY_TRAFFIC_STATUS, 
								trafficStatus);
					Common.MyLog(Common.MifiTag.LOCALDATA, String.format(
							Common.LOG_LOCALDATA_UPDATE_DETAIL, 
							SharedPreferencesTool.KEY_TRAFFIC_STATUS, String.valueOf(trafficStatus)));
				}
				// Usage is stored only when the status is exactly 1, the flag is set and the
				// object was not null. Example: stat_mang_method 1 with total_used_month 2048
				// stores 2048, and stat_mang_method 0 stores only the status. A missing
				// total_used_month gives 0, which passes the -1 check and is stored as zero usage.
				if(context != null && trafficStatus == 1 
						&& trafficMonthUsed != -1 
						&& trafficConfigFlag) {
					SharedPreferencesTool.
						setLong(context, SharedPreferencesTool.KEY_TRAFFIC_USED, 
								trafficMonthUsed);
					Common.MyLog(Common.MifiTag.LOCALDATA, String.format(
							Common.LOG_LOCALDATA_UPDATE_DETAIL, 
							SharedPreferencesTool.KEY_TRAFFIC_USED, String.valueOf(trafficMonthUsed)));
				}				
				return;
			} else if(xmlDataName.equals("LanStatistics")){
				return;
			} else if(xmlDataName.equals("WlanStatistics")) {
				return;
			}
		}
		// Reached for unlisted file names and for listed file names whose data name matches no
		// branch; nothing is stored.
		return;
	}
	
	//==============wan_WanStatus==========
	/**
	 * 获取当前ISP的名称
	 * @param data
	 * @return
	 */
	public static String getISPName(WanStatus data) {
		// A null object gives null, which updateLocalData treats as a skip. A missing network_name
		// is logged and returned as an empty string, which is stored.
		String networkName = null;
		if(data == null) {
			return null;
		} else if(data.network_name == null){
			Common.MyLog(Common.MifiTag.LOCALDATA, 
					String.format(Common.LOG_LOCALDATA_FIELD_NULL, "network_name"));
			networkName = "";
		} else {
			networkName = data.network_name;
		}
		return networkName;
	}
	/**
	 * 获取运营商的网络模式
	 * @param data
	 * @return
	 */
	public static int getSysMode(WanStatus data) {
		// Returns -1 only for a null object. A missing sys_mode gives 0, which is stored, and
		// getSignalDrawableId has no case for 0, so a later cellular update stores no signal
		// level.
		int sysMode = 0;
		if(data == null) {
			return -1;
		} else if(data.sys_mode == null){
			Common.MyLog(Common.MifiTag.LOCALDATA, 
					String.format(Common.LOG_LOCALDATA_FIELD_NULL, "sys_mode"));
		} else {
			sysMode = data.sys_mode.intValue();
		}
		return sysMode;
	}
	/**
	 * Follows the same rule as getSysMode: -1 for a null object, and 0 logged and stored for a
	 * missing LWG_flag.
	 */
	public static int getLWGFlag(WanStatus data) {
		int LWG_flag = 0;
		if(data == null) {
			return -1;
		} else if(data.LWG_flag == null){
			Common.MyLog(Common.MifiTag.LOCALDATA, 
					String.format(Common.LOG_LOCALDATA_FIELD_NULL, "LWG_flag"));
		} else {
			LWG_flag = data.LWG_flag.intValue();
		}
		return LWG_flag;
	}
	/**
	 * A missing Battery_voltage gives 0 rather than -1, so updateLocalData writes it as an empty
	 * battery level.
	 */
	public static int getBatteryVoltage(WanStatus data) {
		int Battery_voltage = 0;
		if(data == null) {
			return -1;
		} else if(data.Battery_voltage == null){
			Common.MyLog(Common.MifiTag.LOCALDATA, 
					String.format(Common.LOG_LOCALDATA_FIELD_NULL, "Battery_voltage"));
		} else {
			Battery_voltage = data.Battery_voltage.intValue();
		}
		return Battery_voltage;
	}
	/**
	 * A missing Battery_charging gives 0. getBatteryVoltageResourceId treats that 0 as not
	 * charging and uses the level icons.
	 */
	public static int getBatteryCharging(WanStatus data) {
		int Battery_charging = 0;
		if(data == null) {
			return -1;
		} else if(data.Battery_charging == null){
			Common.MyLog(Common.MifiTag.LOCALDATA, 
					String.format(Common.LOG_LOCALDATA_FIELD_NULL, "Battery_charging"));
		} else {
			Battery_charging = data.Battery_charging.intValue();
		}
		return Battery_charging;
	}
	/**
	 * 根据电量&电池充电状态获取对应的电池图标
	 */
	public static int getBatteryVoltageResourceId(int batteryCharging, 
			int batteryVoltage) {
		// The charging state wins over the level: batteryCharging 1 returns the charging icon
		// whatever the voltage. Otherwise the level picks one of four icons by the upper bounds
		// 10, 50 and 90, each inclusive. Examples: 45 gives ic_battery_1, 90 gives ic_battery_2,
		// 91 gives ic_battery_3, and negative values give ic_battery_0.
		if(batteryCharging == 1){
			return R.drawable.ic_battery;
		} else if(batteryVoltage <= 10){
			return R.drawable.ic_battery_0;
		} else if(batteryVoltage <= 50){
			return R.drawable.ic_battery_1;
		} else if(batteryVoltage <= 90){
			return R.drawable.ic_battery_2;
		} else {
			return R.drawable.ic_battery_3;
		}
	}
	/**
	 * 获取运行时间
	 * @param data
	 * @return
	 */
	public static String getDeviceRunTime(LanStatus data) {		
		// Builds the run time from the largest nonzero unit downward. Once a unit is present,
		// every smaller unit is printed, zeros included, while leading zero units are left out.
		// Example: days null, hours 0, minutes 5 and seconds 0 give 5 with the minute label, then
		// 0 with the second label. Days 1 with the rest zero give all four parts. A null object
		// gives null, while all parts zero or missing give an empty string.
		if(data == null){
			return null;
		}
		String deviceRunTime = "";
		// The has- flags require a value that is present and above zero. The int copies below turn
		// null into 0, so the concatenation never unboxes a null.
		boolean hasDays = data.run_days != null && data.run_days > 0;
		boolean hasHours = data.run_hours != null && data.run_hours > 0;
		boolean hasMinutes = data.run_minutes != null && data.run_minutes > 0;
		boolean hasSeconds = data.run_seconds != null && data.run_seconds > 0;
		int days = (data.run_days == null) ? 0 : data.run_days;
		int hours = (data.run_hours == null) ? 0 : data.run_hours;
		int minutes = (data.run_minutes == null) ? 0 : data.run_minutes;
		int seconds = (data.run_seconds == null) ? 0 : data.run_seconds;
		if(hasDays){
			deviceRunTime += days + Common.UI_COMMON_DAY;
		}
		if(hasDays || hasHours){
			// The newline after the hour part splits the text over two lines whenever days or
			// hours are shown.
			deviceRunTime += hours + Common.UI_COMMON_HOUR_WHOLE + '\n';
		}
		if(hasDays || hasHours || hasMinutes){
			deviceRunTime += minutes + Common.UI_COMMON_MINUTE;
		}
		if(hasDays || hasHours || hasMinutes || hasSeconds){
			deviceRunTime += seconds + Common.UI_COMMON_SECOND;
		}
		return deviceRunTime;
	}
	/**
	 * 获取SIM卡的状态
	 * @param data
	 * @return
	 */
	public static int getSimStatus(CellularStatus data){
		// -1 only for a null object; a missing sim_status gives 0, which updateLocalData stores.
		int sim_status = 0;
		if(data == null) {
			return -1;
		} else if(data.sim_status == null){
			Common.MyLog(Common.MifiTag.LOCALDATA, 
					String.format(Common.LOG_LOCALDATA_FIELD_NULL, "sim_status"));
		} else {
			sim_status = data.sim_status.intValue();
		}
		return sim_status;
	} 

	/**
	 * 获取当前的网络模式
	 * @param sys_mode
	 * @return
	 */
	public static String getCellularSysMode(int sys_mode) {
		// Maps the same numeric modes that getSignalDrawableId switches on (17 is 0x11, 15 is
		// 0x0F, 5 and 3) to a label. Any other mode, including the 0 that getSysMode gives for a
		// missing field, returns an empty string.
		String deviceId = "";
		switch (sys_mode) {
		case 17:
			deviceId = "LTE";
			break;
		case 5:
			deviceId = "WCDMA";
			break;
		case 3:
			deviceId = "GSM";
			break;
		case 15:
			deviceId = "TD-SCDMA";
			break;
		default:
			break;
		}
		return deviceId;
	}

	/**
	 * 获取网络信号强度图标
	 * @param data
	 * @param sys_mode
	 * @param LWG_flag
	 * @return
	 */
	public static int getSignalDrawableId(CellularStatus data, int sys_mode, 
			int LWG_flag) {
		// Picks one of five signal drawables from rssi, using bands that depend on sys_mode. A
		// null object, a missing rssi and an unhandled mode all return -1, so the caller keeps the
		// old level.
		int signalId =  R.drawable.ic_index_signal_0;
		if(data == null) {
			return -1;
		} else if(data.rssi == null){
			Common.MyLog(Common.MifiTag.LOCALDATA, 
					String.format(Common.LOG_LOCALDATA_FIELD_NULL, "rssi"));
			return -1;
		} else {
			int rssi = data.rssi;
			// 0x11 is 17, the mode getCellularSysMode labels LTE. Each case ends in a catch-all
			// else, so an rssi at or above the top bound still maps to level 4. Example: mode 0x11
			// with rssi 30 falls in 27 to 34 and gives ic_index_signal_2.
			switch(sys_mode){
			case 0x11:
				if (rssi < 20) {
					signalId = R.drawable.ic_index_signal_0; // 0
				} else if ((rssi >= 20) && (rssi < 27)) {
					signalId = R.drawable.ic_index_signal_1; // 20-26
				} else if ((rssi >= 27) && (rssi < 35)) {
					signalId = R.drawable.ic_index_signal_2; // 27-34
				} else if ((rssi >= 35) && (rssi < 43)) {
					signalId = R.drawable.ic_index_signal_3; // 35-42
				} else if ((rssi >= 43) && (rssi < 97)) {
					signalId = R.drawable.ic_index_signal_4; // 43-96
				} else {
					signalId = R.drawable.ic_index_signal_4;
				} 
				break;
			// 0x0F and 0x05 use identical bands. Examples: rssi 21 gives ic_index_signal_1, and
			// rssi 100 gives level 4 through the final else.
			case 0x0F:
				if (rssi < 14) {
					signalId = R.drawable.ic_index_signal_0; // 0
				} else if ((rssi >= 14) && (rssi < 22)) {
					signalId = R.drawable.ic_index_signal_1; // 14-21
				} else if ((rssi >= 22) && (rssi < 30)) {
					signalId = R.drawable.ic_index_signal_2; // 22-29
				} else if ((rssi >= 30) && (rssi < 38)) {
					signalId = R.drawable.ic_index_signal_3; // 30-37
				} else if ((rssi >= 38) && (rssi < 96)) {
					signalId = R.drawable.ic_index_signal_4; // 38-95
				} else {
					signalId = R.drawable.ic_index_signal_4;
				}
				break;
			// 0x03 has the lowest thresholds. rssi 4, or any negative value, gives level 0; rssi
			// 29 already gives level 4.
			case 0x03:
				if (rssi < 5) {
					signalId = R.drawable.ic_index_signal_0; // 0
				} else if ((rssi >= 5) && (rssi < 13)) {
					signalId = R.drawable.ic_index_signal_1; // 5-12
				} else if ((rssi >= 13) && (rssi < 21)) {
					signalId = R.drawable.ic_index_signal_2; // 13-20
				} else if ((rssi >= 21) && (rssi < 29)) {
					signalId = R.drawable.ic_index_signal_3; // 21-28
				} else if ((rssi >= 29) && (rssi < 63)) {
					signalId = R.drawable.ic_index_signal_4; // 29-62
				} else {
					signalId = R.drawable.ic_index_signal_4;
				}
				break;
			case 0x05:
				if (rssi < 14) {
					signalId = R.drawable.ic_index_signal_0; // 0
				} else if ((rssi >= 14) && (rssi < 22)) {
					signalId = R.drawable.ic_index_signal_1; // 14-21
				} else if ((rssi >= 22) && (rssi < 30)) {
					signalId = R.drawable.ic_index_signal_2; // 22-29
				} else if ((rssi >= 30) && (rssi < 38)) {
					signalId = R.drawable.ic_index_signal_3; // 30-37
				} else if ((rssi >= 38) && (rssi < 96)) {
					signalId = R.drawable.ic_index_signal_4; // 38-95
				} else {
					signalId = R.drawable.ic_index_signal_4;
				}
				break;
			// Returning here bypasses the final return, so no drawable id is produced for any
			// other mode.
			default :
				return -1;
			}
		} 	
		return signalId;
	}
	//==============deviceManagement_KnownDevices==========
	/**
	 * 获取已连接设备的MAC地址
	 * @param data
	 * @return
	 */
	public static String getConnectedDeviceMac(KnownDevices data) {
		// A null object gives null; a missing mac is logged and returned as an empty string.
		String mac = null;
		if(data == null) {
			return null;
		} else if(data.mac == null){
			Common.MyLog(Common.MifiTag.LOCALDATA, 
					String.format(Common.LOG_LOCALDATA_FIELD_NULL, "mac"));
			mac = "";
		} else {
			mac = data.mac;
		}
		return mac;
	}
	/**
	 * 获取已连接设备的名称
	 * @param data
	 * @return
	 */
	public static String getConnectedDeviceName(KnownDevices data) {
		// The same null handling as getConnectedDeviceMac, applied to the device name.
		String name = null;
		if(data == null) {
			return null;
		} else if(data.name == null){
			Common.MyLog(Common.MifiTag.LOCALDATA, 
					String.format(Common.LOG_LOCALDATA_FIELD_NULL, "name"));
			name = "";
		} else {
			name = data.name;
		}
		return name;
	}
	/**
	 * 获取已连接设备的连接方式
	 * @param data
	 * @return
	 */
	public static String getConnectedDeviceConnectType(KnownDevices data) {
		// The connection type is returned as the device sent it, or as an empty string when
		// missing.
		String conn_type = null;
		if(data == null) {
			return null;
		} else if(data.conn_type == null){
			Common.MyLog(Common.MifiTag.LOCALDATA,
					String.format(Common.LOG_LOCALDATA_FIELD_NULL, "conn_type"));
			conn_type = "";
		} else {
			conn_type = data.conn_type;
		}
		return conn_type;
	}
	/**
	 * 获取已连接设备的IP地址
	 * @param data
	 * @return
	 */
	public static String getConnectedDeviceIpAddress(KnownDevices data) {
		// The IP address is returned as text, or as an empty string when missing.
		String ip_address = null;
		if(data == null) {
			return null;
		} else if(data.ip_address == null){
			Common.MyLog(Common.MifiTag.LOCALDATA,
					String.format(Common.LOG_LOCALDATA_FIELD_NULL, "ip_address"));
			ip_address = "";
		} else {
			ip_address = data.ip_address;
		}
		return ip_address;
	}
	/**
	 * 获取已连接设备的连接状态：已连接、未连接
	 * @param data
	 * @return
	 */
	public static String getConnectedDeviceConnected(KnownDevices data) {
		// A missing connected field gives the disconnected label. 0 and 1 map to the two labels,
		// and any other value leaves the result null.
		String connected = null;
		if(data == null) {
			return null;
		} else if(data.connected == null){
			Common.MyLog(Common.MifiTag.LOCALDATA,
					String.format(Common.LOG_LOCALDATA_FIELD_NULL, "connected"));
			connected = Common.UI_DEVICEMANAGEMENT_DISCONNECTED;
		} else {
			switch (data.connected) {
			case 0:
				connected = Common.UI_DEVICEMANAGEMENT_DISCONNECTED;
				break;
			case 1:
				connected = Common.UI_DEVICEMANAGEMENT_CONNECTED;
				break;
			default:
				break;
			}
		}
		return connected;
	}
	/**
	 * 获取已连接设备的连接时间
	 * @param data
	 * @return
	 */
	public static String getConnectedDeviceConnectedTime(KnownDevices data) {
		// A null object gives null, and a missing conn_time gives an empty string.
		String conn_time = null;
		if(data == null) {
			return null;
		} else if(data.conn_time == null){
			Common.MyLog(Common.MifiTag.LOCALDATA,
					String.format(Common.LOG_LOCALDATA_FIELD_NULL, "conn_time"));
			conn_time = "";
		} else {
			// Splits conn_time on commas, trims each part and swaps the device's hour, minute and
			// second tokens for the UI labels. The parts are then joined with no separator. An
			// empty conn_time splits into one empty part, so the result is empty.
			String[] strList = data.conn_time.split(",");
			if(strList != null && strList.length >= 1) {
				 conn_time = "";
				for(int i=0; i<strList.length; i++) {
					strList[i] = strList[i].trim().replace(Common.DATA_REPLACE_DEVICES_HOUR, Common.UI_COMMON_HOUR);
					strList[i] = strList[i].trim().replace(Common.DATA_REPLACE_DEVICES_MINUTE, Common.UI_COMMON_MINUTE);
					strList[i] = strList[i].trim().replace(Common.DATA_REPLACE_DEVICES_SECOND, Common.UI_COMMON_SECOND);
					conn_time += strList[i];
				}
			}
		}
		return conn_time;
	}
	//==============deviceManagement_deviceManagement==========
	/**
	 * 获取已连接设备的数目
	 * @param data
	 * @return
	 */
	public static String getConnectedDeviceCount(DeviceManagement data) {
		// Converts the count to text with toString; a missing count becomes an empty string.
		String nr_connected_dev = null;
		if(data == null) {
			return null;
		} else if(data.nr_connected_dev == null){
			Common.MyLog(Common.MifiTag.LOCALDATA,
					String.format(Common.LOG_LOCALDATA_FIELD_NULL, "nr_connected_dev"));
			nr_connected_dev = "";
		} else {
			nr_connected_dev = data.nr_connected_dev.toString();
		}
		return nr_connected_dev;
	}
	//==============message_GetMessage==========
	/**
	 * 获取消息的序号
	 * @param data
	 * @return
	 */
	public static String getMessageId(MessageData data) {
		// The message index is kept as text exactly as received; a missing index becomes an empty
		// string.
		String index = null;
		if(data == null) {
			return null;
		} else if(data.index == null){
			Common.MyLog(Common.MifiTag.LOCALDATA, 
					String.format(Common.LOG_LOCALDATA_FIELD_NULL, "index"));
			index = "";
		} else {
			index = data.index;
		}
		return index;
	}
	/**
	 * 获取消息的状态
	 * @param data
	 * @return
	 */
	public static int getMessageStatus(MessageData data) {
		// A missing status gives 0; only a null object gives -1.
		int status = 0;
		if(data == null) {
			return -1;
		} else if(data.status == null){
			Common.MyLog(Common.MifiTag.LOCALDATA, 
					String.format(Common.LOG_LOCALDATA_FIELD_NULL, "status"));
		} else {
			status = data.status;
		}
		return status;
	}
	/**
	 * Unlike getMessageStatus, a missing message_type also returns -1. Only the log then tells it
	 * apart from a null object.
	 */
	public static int getMessageType(MessageData data){
		int type = -1;
		if(data == null) {
			return type;
		} else if(data.message_type == null){
			Common.MyLog(Common.MifiTag.LOCALDATA, 
					String.format(Common.LOG_LOCALDATA_FIELD_NULL, "message_type"));
		} else {
			type = data.message_type;
		}
		return type; 
	}
	/**
	 * 获取消息接收的年月日
	 * @param data
	 * @return
	 */
	public static String getMessageDate(MessageData data) {
		// Reads the first three comma-separated fields of received as year, month and day and
		// joins them with the UI labels. An empty received, or one with fewer than three fields,
		// returns null. A missing received gives an empty string.
		String receivedDate = null;
		if(data == null) {
			return null;
		} else if(data.received == null){
			Common.MyLog(Common.MifiTag.LOCALDATA, 
					String.format(Common.LOG_LOCALDATA_FIELD_NULL, "received"));
			receivedDate = "";
		} else {
			String source = data.received;
			if(source != null && !source.isEmpty()) {
				String[] strList = source.split(",");
				if(strList.length >= 3) {
					String year = "";
					// Widens the year to four digits by prefixing: length 4 is kept, 3 gets 2, 2
					// gets 20, and anything else gets 200. Examples: 14 gives 2014 and 7 gives
					// 2007.
					if(strList[0].length() == 4) {
						year = strList[0];
					} else if(strList[0].length() == 3) {
						year = "2" + strList[0];
					} else if(strList[0].length() == 2) {
						year = "20" + strList[0];
					} else {
						year = "200" + strList[0];
					}
					String month = "";
					// Month and day get one leading zero unless they already have two characters,
					// so 3 gives 03 and 11 stays 11.
					if(strList[1].length() == 2) {
						month = strList[1];
					} else {
						month = "0" + strList[1];
					}
					String day = "";
					if(strList[2].length() == 2) {
						day = strList[2];
					} else {
						day = "0" + strList[2];
					}
					receivedDate = year + Common.UI_COMMON_YEAR + month + Common.UI_COMMON_MONTH
							+ day + Common.UI_COMMON_DAY;
				}
			}
		}
		return receivedDate;
	}
	/**
	 * Pads year through second by the same rules as getMessageDate and getMessageDateTime, then
	 * passes them in that order to Common.UI_COMMON_FORMATTER_DATE_COMPARE. Example: 14,3,7,9,5,30
	 * gives the arguments 2014, 03, 07, 09, 05 and 30.
	 */
	public static String getMessageDateFormat(MessageData data) {
		String receivedDate = null;
		if(data == null) {
			return null;
		} else if(data.received == null){
			Common.MyLog(Common.MifiTag.LOCALDATA, 
					String.format(Common.LOG_LOCALDATA_FIELD_NULL, "received"));
			receivedDate = "";
		} else {
			String source = data.received;
			if(source != null && !source.isEmpty()) {
				String[] strList = source.split(",");
				// Fewer than six fields returns null at once, even when three would be enough for
				// the date alone.
				if(strList.length < 6) {
					return null;
				}
				String year = "";
				if(strList[0].length() == 4) {
					year = strList[0];
				} else if(strList[0].length() == 3) {
					year = "2" + strList[0];
				} else if(strList[0].length() == 2) {
					year = "20" + strList[0];
				} else {
					year = "200" + strList[0];
				}
				String month = "";
				if(strList[1].length() == 2) {
					month = strList[1];
				} else {
					month = "0" + strList[1];
				}
				String day = "";
				if(strList[2].length() == 2) {
					day = strList[2];
				} else {
					day = "0" + strList[2];
				}
				String hour = "";
				if(strList[3].length() == 2) {
					hour = strList[3];
				} else {
					hour = "0" + strList[3];
				}
				String minute = "";
				if(strList[4].length() == 2) {
					minute = strList[4];
				} else {
					minute = "0" + strList[4];
				}
				String second = "";
				if(strList[5].length() == 2) {
					second = strList[5];
				} else {
					second = "0" + strList[5];
				}
				receivedDate = 
					String.format(Common.UI_COMMON_FORMATTER_DATE_COMPARE,
							year, month, day, hour, minute, second);
			} 
		}
		return receivedDate;
	}
	/**
	 * 获取消息接收的时分秒
	 * @param data
	 * @return
	 */
	public static String getMessageDateTime(MessageData data) {
		// Uses only fields 3 to 5, each padded to two characters, and formats them with
		// Common.UI_MESSAGE_TIME_FORMATTER. An empty received, or one with fewer than six fields,
		// returns null.
		String receivedTime = null;
		if(data == null) {
			return null;
		} else if(data.received == null){
			Common.MyLog(Common.MifiTag.LOCALDATA, 
					String.format(Common.LOG_LOCALDATA_FIELD_NULL, "received"));
			receivedTime = "";
		} else {
			String source = data.received;
			if(source != null && !source.isEmpty()) {
				String[] strList = source.split(",");
				if(strList.length >= 6) {
					String hour = "";
					if(strList[3].length() == 2) {
						hour = strList[3];
					} else {
						hour = "0" + strList[3];
					}
					String minute = "";
					if(strList[4].length() == 2) {
						minute = strList[4];
					} else {
						minute = "0" + strList[4];
					}
					String second = "";
					if(strList[5].length() == 2) {
						second = strList[5];
					} else {
						second = "0" + strList[5];
					}
					receivedTime = 
						String.format(Common.UI_MESSAGE_TIME_FORMATTER, hour, minute, second);
				}
			}
		}
		return receivedTime;
	}
	/**
	 * 获取消息的发送人号码
	 * @param data
	 * @return
	 */
	public static String getMessageFrom(MessageData data) {
		String from = null;
		if(data == null) {
			return null;
		} else if(data.from == null){
			Common.MyLog(Common.MifiTag.LOCALDATA, 
					String.format(Common.LOG_LOCALDATA_FIELD_NULL, "from"));
			from = "";
		} else {
			// The sender is first decoded with Common.unicodeDecode, and the character is removed
			// from the decoded text. A decoded result that is null or empty leaves the result
			// null, not empty; a one-character result becomes an empty string.
			String source = Common.unicodeDecode(data.from);
			if(source != null && !source.isEmpty()) {
				// 去掉号码的首字符
				if(source.length() >= 1) {
					from = source.substring(1, source.length());
				}
			}
		}
		return from;
	}
	/**
	 * 获取消息的话题
	 * @param data
	 * @return
	 */
	public static String getMessageSubject(MessageData data) {
		// The subject is returned decoded with Common.unicodeDecode; a missing subject is returned
		// as an empty string without decoding.
		String subject = null;
		if(data == null) {
			return null;
		} else if(data.subject == null){
			Common.MyLog(Common.MifiTag.LOCALDATA, 
					String.format(Common.LOG_LOCALDATA_FIELD_NULL, "subject"));
			subject = "";
		} else {
			subject = Common.unicodeDecode(data.subject);
		}
		return subject;
	}
	/**
	 * Parses a number from the decoded subject. It splits on the full-width comma and takes the
	 * second part, then finds the key Common.DATA_SPLITER_MESSAGE_TRAFFICUSED. It reads from the
	 * end of that key up to the last two characters, which are dropped. The float is rounded half
	 * up by adding 0.5 and truncating. Example: the key followed by 12.6 and two trailing
	 * characters gives 12.6, then 13.1, then 13. Any step that finds nothing leaves -1.
	 */
	public static int getMessageTrafficUsed(MessageData data) {
		int trafficUsed = -1;
		if(data == null) {
			return trafficUsed;
		} else if(data.subject == null){
			Common.MyLog(Common.MifiTag.LOCALDATA, 
					String.format(Common.LOG_LOCALDATA_FIELD_NULL, "subject"));
		} else {
			String subject = Common.unicodeDecode(data.subject);
			if(subject != null && !subject.isEmpty()) {
				// The separator is the full-width comma, so an ASCII comma inside the subject does
				// not split it.
				String[] list = subject.split("，");
				if(list != null && list.length > 1) {
					String useful = list[1];
					String key = Common.DATA_SPLITER_MESSAGE_TRAFFICUSED;
					int begin = useful.indexOf(key);
					if(begin != -1) {
						String strUsed = useful.substring(begin 
								+ key.length(), useful.length() - 2);
						// Float.parseFloat throws NumberFormatException when the text between the
						// key and the last two characters is not a number. substring throws when
						// the part ends before the key's end plus two characters.
						float fUsed = Float.parseFloat(strUsed);
						trafficUsed = (int) (fUsed + 0.5f);
					}
				}	
			}
		}
		return trafficUsed;
	}
	/**
	 * Parses the same way as getMessageTrafficUsed, but from the third part, using the total-left
	 * key.
	 */
	public static int getMessageTrafficTotalLeft(MessageData data) {
		int trafficTotalLeft = -1;
		if(data == null) {
			return trafficTotalLeft;
		} else if(data.subject == null){
			Common.MyLog(Common.MifiTag.LOCALDATA, 
					String.format(Common.LOG_LOCALDATA_FIELD_NULL, "subject"));
		} else {
			String subject = Common.unicodeDecode(data.subject);
			if(subject != null && !subject.isEmpty()) {
				String[] list = subject.split("，");
				if(list != null && list.length > 2) {
					String totalLeft = list[2];
					String key = Common.DATA_SPLITER_MESSAGE_TRAFFICLEFT;
					int begin = totalLeft.indexOf(key);
					if(begin != -1) {
						String strTrafficLeft = totalLeft.substring(begin 
								+ key.length(), totalLeft.length() - 2);
						float fTrafficLeft = Float.parseFloat(strTrafficLeft);
						trafficTotalLeft = (int) (fTrafficLeft + 0.5f);
					}
				}	
			}
		}
		return trafficTotalLeft;
	}
	/**
	 * Parses the same way from index 4, so the subject needs at least five full-width-comma parts;
	 * otherwise -1 is returned.
	 */
	public static int getMessageTrafficLocalLeft(MessageData data) {
		int trafficLocalLeft = -1;
		if(data == null) {
			return trafficLocalLeft;
		} else if(data.subject == null){
			Common.MyLog(Common.MifiTag.LOCALDATA, 
					String.format(Common.LOG_LOCALDATA_FIELD_NULL, "subject"));
		} else {
			String subject = Common.unicodeDecode(data.subject);
			if(subject != null && !subject.isEmpty()) {
				String[] list = subject.split("，");
				if(list != null && list.length > 4) {
					String localLeft = list[4];
					String key = Common.DATA_SPLITER_MESSAGE_TRAFFICLOCALLEFT;
					int begin = localLeft.indexOf(key);
					if(begin != -1) {
						String strLocalLeft = localLeft.substring(begin 
								+ key.length(), localLeft.length() - 2);
						float fLocalLeft = Float.parseFloat(strLocalLeft);
						trafficLocalLeft = (int) (fLocalLeft + 0.5f);
					}
				}	
			}
		}
		return trafficLocalLeft;
	}
	
	//==============message_SmsSetting==========
	/**
	 * 获取消息的保存方式
	 * @param data
	 * @return
	 */
	public static int getSMSSettingSaveLocation(SmsSettingData data) {
		// -1 only for a null object; a missing save_location gives 0, which updateLocalData
		// stores.
		int save_location = 0;
		if(data == null) {
			return -1;
		} else if(data.save_location == null){
			Common.MyLog(Common.MifiTag.LOCALDATA, 
					String.format(Common.LOG_LOCALDATA_FIELD_NULL, "save_location"));
		} else {
			save_location = data.save_location.intValue();
		}
		return save_location;
	}

	//==============time_TimeSync==========
	/**
	 * 获取同步时间的年
	 * @param data
	 * @return
	 */
	public static int getSyncDateYear(TimeSync data) {
		// Each time-sync getter follows one rule: a null object gives -1 and nothing is stored,
		// while a missing part gives 0 and 0 is stored.
		int year = 0;
		if(data == null) {
			return -1;
		} else if(data.year == null){
			Common.MyLog(Common.MifiTag.LOCALDATA, 
					String.format(Common.LOG_LOCALDATA_FIELD_NULL, "year"));
		} else {
			year = data.year.intValue();
		}
		return year;
	}
	/**
	 * 获取同步时间的月
	 * @param data
	 * @return
	 */
	public static int getSyncDateMonth(TimeSync data) {
		// Month follows the same rule; note that 0 is stored for a missing month, which is outside
		// the calendar range 1 to 12.
		int month = 0;
		if(data == null) {
			return -1;
		} else if(data.month == null){
			Common.MyLog(Common.MifiTag.LOCALDATA, 
					String.format(Common.LOG_LOCALDATA_FIELD_NULL, "month"));
		} else {
			month = data.month.intValue();
		}
		return month;
	}
	/**
	 * 获取同步时间的日
	 * @param data
	 * @return
	 */
	public static int getSyncDateDay(TimeSync data) {
		// Day follows the same rule: -1 for a null object and 0 for a missing day.
		int day = 0;
		if(data == null) {
			return -1;
		} else if(data.day == null){
			Common.MyLog(Common.MifiTag.LOCALDATA, 
					String.format(Common.LOG_LOCALDATA_FIELD_NULL, "day"));
		} else {
			day = data.day.intValue();
		}
		return day;
	}
	/**
	 * 获取同步时间的时
	 * @param data
	 * @return
	 */
	public static int getSyncTimeHour(TimeSync data) {
		// Hour follows the same rule; a missing hour stores 0, which is indistinguishable from
		// midnight.
		int hour = 0;
		if(data == null) {
			return -1;
		} else if(data.hour == null){
			Common.MyLog(Common.MifiTag.LOCALDATA, 
					String.format(Common.LOG_LOCALDATA_FIELD_NULL, "hour"));
		} else {
			hour = data.hour.intValue();
		}
		return hour;
	}
	/**
	 * 获取同步时间的分
	 * @param data
	 * @return
	 */
	public static int getSyncTimeMinute(TimeSync data) {
		// Minute follows the same rule: -1 for a null object and 0 for a missing minute.
		int minute = 0;
		if(data == null) {
			return -1;
		} else if(data.minute == null){
			Common.MyLog(Common.MifiTag.LOCALDATA, 
					String.format(Common.LOG_LOCALDATA_FIELD_NULL, "minute"));
		} else {
			minute = data.minute.intValue();
		}
		return minute;
	}
	/**
	 * 获取同步时间的秒
	 * @param data
	 * @return
	 */
	public static int getSyncTimeSecond(TimeSync data) {
		// Second follows the same rule: -1 for a null object and 0 for a missing second.
		int second = 0;
		if(data == null) {
			return -1;
		} else if(data.second == null){
			Common.MyLog(Common.MifiTag.LOCALDATA, 
					String.format(Common.LOG_LOCALDATA_FIELD_NULL, "second"));
		} else {
			second = data.second.intValue();
		}
		return second;
	}
	
	//==============lan_Dhcp==========
	/**
	 * 获取DHCP服务器状态
	 * @param data
	 * @return
	 */
	public static int getDHCPStatus(DHCP data) {
		// The DHCP server switch is returned as an int: 0 for a missing field and -1 for a null
		// object.
		int status = 0;
		if(data == null) {
			return -1;
		} else if(data.status == null){
			Common.MyLog(Common.MifiTag.LOCALDATA, 
					String.format(Common.LOG_LOCALDATA_FIELD_NULL, "status"));
		} else {
			status = data.status.intValue();
		}
		return status;
	}
	/**
	 * 获取DHCP映射的起始IP
	 * @param data
	 * @return
	 */
	public static String getDHCPStart(DHCP data) {
		// A missing start address becomes an empty string, which updateLocalData stores over the
		// previous start.
		String start = null;
		if(data == null) {
			return null;
		} else if(data.start == null){
			Common.MyLog(Common.MifiTag.LOCALDATA, 
					String.format(Common.LOG_LOCALDATA_FIELD_NULL, "start"));
			start = "";
		} else {
			start = data.start;
		}
		return start;
	}
	/**
	 * 获取DHCP映射的结束IP
	 * @param data
	 * @return
	 */
	public static String getDHCPEnd(DHCP data) {
		// A missing end address becomes an empty string, stored like the start address.
		String end = null;
		if(data == null) {
			return null;
		} else if(data.end == null){
			Common.MyLog(Common.MifiTag.LOCALDATA, 
					String.format(Common.LOG_LOCALDATA_FIELD_NULL, "end"));
			end = "";
		} else {
			end = data.end;
		}
		return end;
	}
	/**
	 * 获取DHCP的Lease时间
	 * @param data
	 * @return
	 */
	public static int getDHCPLeaseTime(DHCP data) {
		// A missing lease_time gives 0, which is stored as a zero lease.
		int lease_time = 0;
		if(data == null) {
			return -1;
		} else if(data.lease_time == null){
			Common.MyLog(Common.MifiTag.LOCALDATA, 
					String.format(Common.LOG_LOCALDATA_FIELD_NULL, "lease_time"));
		} else {
			lease_time = data.lease_time.intValue();
		}
		return lease_time;
	}

	//==============lan_LanData==========
	/**
	 * 获取路由器IP地址
	 * @param data
	 * @return
	 */
	public static String getRouterIp(LanData data) {
		// The router address is returned as text; a missing ip becomes an empty string.
		String ip = null;
		if(data == null) {
			return null;
		} else if(data.ip == null){
			Common.MyLog(Common.MifiTag.LOCALDATA, 
					String.format(Common.LOG_LOCALDATA_FIELD_NULL, "ip"));
			ip = "";
		} else {
			ip = data.ip;
		}
		return ip;
	}	
	
	//==============uapx_wlan_mac_filters_wlan_mac_filters==========
	/**
	 * 获取mac地址过滤的开关状态
	 * @param data
	 * @return
	 */
	public static int getWlanMacStatus(WlanMacFilter data) {
		// Reads the enable field as the filter switch: 0 when missing and -1 for a null object.
		int status = 0;
		if(data == null) {
			return -1;
		} else if(data.enable == null){
			Common.MyLog(Common.MifiTag.LOCALDATA, 
					String.format(Common.LOG_LOCALDATA_FIELD_NULL, "enable"));
		} else {
			status = data.enable.intValue();
		}
		return status;
	}
	/**
	 * 获取mac地址过滤的模式
	 * @param data
	 * @return
	 */
	public static int getWlanMode(WlanMacFilter data) {
		// Returns the filter mode as an int. This overload is chosen when the argument's static
		// type is WlanMacFilter.
		int mode = 0;
		if(data == null) {
			return -1;
		} else if(data.mode == null){
			Common.MyLog(Common.MifiTag.LOCALDATA, 
					String.format(Common.LOG_LOCALDATA_FIELD_NULL, "mode"));
		} else {
			mode = data.mode.intValue();
		}
		return mode;
	}
	
	//==============uapx_wlan_mac_filters_wlan_mac==========
	/**
	 * 获取过滤的mac地址
	 * @param data
	 * @return
	 */
	public static String getWlanMac(WlanMac data) {
		// A null object gives null; a missing mac is logged and returned as an empty string.
		String mac = null;
		if(data == null) {
			return null;
		} else if(data.mac == null){
			Common.MyLog(Common.MifiTag.LOCALDATA, 
					String.format(Common.LOG_LOCALDATA_FIELD_NULL, "mac"));
			mac = "";
		} else {
			mac = data.mac;
		}
		return mac;
	}
	
	//==============wan_CellularWan==========
	/**
	 * 获取运营商的网络模式
	 * @param data
	 * @return
	 */
	public static String getIspNetMode(CellularWan data) {
		// Returns network_param unchanged; a missing field becomes an empty string, which
		// updateLocalData stores.
		String network_param = null;
		if(data == null) {
			return null;
		} else if(data.network_param == null){
			Common.MyLog(Common.MifiTag.LOCALDATA, 
					String.format(Common.LOG_LOCALDATA_FIELD_NULL, "network_param"));
			network_param = "";
		} else {
			network_param = data.network_param;
		}
		return network_param;
	}
	/**
	 * 获取运营商的网络模式入口-ManualNetwork-name+act
	 * @param data
	 * @return
	 */
	public static String getIspNetModeEntry(ManualNetwork data) {
		// Appends a label for act directly to name, with no space between. Example: name Net with
		// act 7 gives Net4G(LTE), and act 2 gives Net3G. An act outside 0 to 7 appends a single
		// space. A null name becomes the text null through string concatenation, since only act is
		// checked for null.
		String ispNetModeEntry = null;
		if(data == null) {
			return null;
		} else if(data.act == null){
			Common.MyLog(Common.MifiTag.LOCALDATA, 
					String.format(Common.LOG_LOCALDATA_FIELD_NULL, "act"));
			ispNetModeEntry = "";
		} else {
			String networkType = " ";
			switch (data.act) {
			case 0:
				networkType = "2G";
				break;
			case 1:
				networkType = "2G C";
				break;
			case 2:
				networkType = "3G";
				break;
			case 3:
				networkType = "2G(EDGE)";
				break;
			case 4:
				networkType = "3G(HSDPA)";
				break;
			case 5:
				networkType = "3G(HSUPA)";
				break;
			case 6:
				networkType = "3G(HSDPA+HSUPA)";
				break;
			case 7:
				networkType = "4G(LTE)";
				break;
			default:
				break;
			}
			ispNetModeEntry = data.name + networkType;
		}
		return ispNetModeEntry;
	}
	/**
	 * Builds the value that getIspEntryFromValue parses: name, act and plmm_name joined by
	 * Common.DATA_SPLITER_SETTINGISP_NETMODE. name and act must both be present or an empty string
	 * is returned; a null plmm_name is written as the text null.
	 */
	public static String getIspNetModeEntriesValue(ManualNetwork data){
		String ispEntriesValue = null;
		if(data == null) {
			return null;
		} else if(data.name == null || data.act == null){
			Common.MyLog(Common.MifiTag.LOCALDATA, 
					String.format(Common.LOG_LOCALDATA_FIELD_NULL, "name || act"));
			ispEntriesValue = "";
		} else {
			ispEntriesValue = data.name + Common.DATA_SPLITER_SETTINGISP_NETMODE + data.act
					+ Common.DATA_SPLITER_SETTINGISP_NETMODE + data.plmm_name;
		}
		return ispEntriesValue;
	}
	
	/**
	 * Turns a stored entry value back into its display text. The exact value 30 is not parsed and
	 * maps straight to the fixed label 自动. A null input returns null.
	 */
	public static String getIspEntryFromValue(String entryValue) {
	    String entry = null;
	    if(entryValue != null){
	        if(entryValue.equals("30")){
		        entry = "自动";
	        } else {
                // Other values must have the form "name%act%plmm_name", as built by
                // getIspNetModeEntriesValue. A name containing "%" shifts the fields. Fewer than
                // three parts gives null. A non-numeric act makes Integer.parseInt throw
                // NumberFormatException.
                String[] values = entryValue.split(Common.DATA_SPLITER_SETTINGISP_NETMODE); 
                if(values != null && values.length >= 3){
                    ManualNetwork manualNetwork = new ManualNetwork();
                    manualNetwork.name = values[0];
                    manualNetwork.act = Integer.parseInt(values[1]);
                    manualNetwork.plmm_name = values[2];
                    // The rebuilt object goes through getIspNetModeEntry, so the result is the
                    // name plus the act label; plmm_name is set but not shown.
                    entry = getIspNetModeEntry(manualNetwork);     
                }
	        }
	    }
	    return entry;
	}
	/**
	 * 获取当前是否为cellular网络
	 * @param data
	 * @return
	 */
	public static boolean getCellularStatus(WanData data) {
		// True only when proto equals cellular exactly. Calling equals on the literal makes a null
		// proto give false rather than throw.
		return (data == null) ? false : "cellular".equals(data.proto);
	}
	/**
	 * 获取当前设置的版本标志
	 * @param data
	 * @return
	 */
	public static int getCellularVersion(WanData data) {
		// version_flag is returned as an int: 0 when missing and -1 for a null object.
		// updateLocalData stores it under the NWMODE key.
		int version = 0;
		if(data == null) {
			return -1;
		} else if(data.version_flag == null){
			Common.MyLog(Common.MifiTag.LOCALDATA, 
					String.format(Common.LOG_LOCALDATA_FIELD_NULL, "version_flag"));
		} else {
			version = data.version_flag.intValue();
		}
		return version;
	}   
	/**
	 * 获取cellular网络的工作模式
	 * @param data
	 * @return
	 */
	public static int getWorkMode(CellularWan data) {
		// A missing NW_mode gives 0, which is stored, while getPreferWorkMode returns -1 for the
		// same input.
		int workMode = 0;
		if(data == null) {
			return -1;
		} else if(data.NW_mode == null){
			Common.MyLog(Common.MifiTag.LOCALDATA, 
					String.format(Common.LOG_LOCALDATA_FIELD_NULL, "NW_mode"));
		} else {
			workMode = data.NW_mode.intValue();
		}
		return workMode;
	} 
	public static int getPreferWorkMode(CellularWan data){
		// When prefer_mode is absent, the default depends on NW_mode: 1 gives 1, 3 gives 3 and 4
		// gives 5. Any other or no NW_mode returns -1, so no preferred mode is stored.
		int preferWorkMode = 1;
		// When prefer_mode is present, it is returned as is for NW_mode 1, 3 or 4, with no check
		// of its range.
		if(data == null || data.NW_mode == null) {
			return -1;
		} else if(data.NW_mode.intValue() == 1) {
			if (data.prefer_mode != null) {
				preferWorkMode = data.prefer_mode.intValue();
			}
		} else if(data.NW_mode.intValue() == 3) {
			if (data.prefer_mode != null) {
				preferWorkMode = data.prefer_mode.intValue();
			} else {
				preferWorkMode = 3;
			}
		} else if (data.NW_mode.intValue() == 4) {
			if (data.prefer_mode != null) {
				preferWorkMode = data.prefer_mode.intValue();
			} else {
				preferWorkMode = 5;
			}
		} else {
			return -1;
		}
		return preferWorkMode;
	}
	/**
	 * 获取connection模式
	 * @param data
	 * @return
	 */
	public static int getConnectionMode(WanData data) {
		// A missing connect_mode gives 0, which is stored; -1 only for a null object.
		int connectionMode = 0;
		if(data == null) {
			return -1;
		} else if(data.connect_mode == null){
			Common.MyLog(Common.MifiTag.LOCALDATA, 
					String.format(Common.LOG_LOCALDATA_FIELD_NULL, "connect_mode"));
		} else {
			connectionMode = data.connect_mode.intValue();
		}
		return connectionMode;
	} 
	/**
	 * 获取最大传输单元
	 * @param data
	 * @return
	 */
	public static int getMaxTransmissionUnit(WanData data) {
		// A missing mtu gives 0, which updateLocalData stores as an MTU of 0.
		int maxTransmissionUnit = 0;
		if(data == null) {
			return -1;
		} else if(data.mtu == null){
			Common.MyLog(Common.MifiTag.LOCALDATA, 
					String.format(Common.LOG_LOCALDATA_FIELD_NULL, "mtu"));
		} else {
			maxTransmissionUnit = data.mtu.intValue();
		}
		return maxTransmissionUnit;
	} 
	/**
	 * 获取自动获取APN配置
	 * @param data
	 * @return
	 */
	public static int getAutoAPN(WanData data) {
		// A missing auto_apn gives 0, which is stored; -1 only for a null object.
		int autoAPN= 0;
		if(data == null) {
			return -1;
		} else if(data.auto_apn == null){
			Common.MyLog(Common.MifiTag.LOCALDATA, 
					String.format(Common.LOG_LOCALDATA_FIELD_NULL, "auto_apn"));
		} else {
			autoAPN = data.auto_apn.intValue();
		}
		return autoAPN;
	} 
	/**
	 * 获取漫游结果
	 * @param data
	 * @return
	 */
	public static int getRoamSupported(WanData data) {
		// Returns the raw Roaming_disable_dial integer with no inversion: 0 when missing and -1
		// for a null object.
		int digitalRoaming = 0;
		if(data == null) {
			return -1;
		} else if(data.Roaming_disable_dial == null){
			Common.MyLog(Common.MifiTag.LOCALDATA, 
					String.format(Common.LOG_LOCALDATA_FIELD_NULL, "Roaming_disable_dial"));
		} else {
			digitalRoaming = data.Roaming_disable_dial.intValue();
		}
		return digitalRoaming;
	} 
	
	//==============pin_puk_pin_puk==========
	/**
	 * 获取pin码开关状态
	 * @param data
	 * @return
	 */
	public static int getPinStatus(PinPuk data) {
		// A missing pin_enabled gives 0, which is stored as the PIN status.
		int pin_enabled = 0;
		if(data == null) {
			return -1;
		} else if(data.pin_enabled == null){
			Common.MyLog(Common.MifiTag.LOCALDATA, 
					String.format(Common.LOG_LOCALDATA_FIELD_NULL, "pin_enabled"));
		} else {
			pin_enabled = data.pin_enabled.intValue();
		}
		return pin_enabled;
	} 
	
	//==============pin_puk_mep==========
	public static int getPinLockStatus(Mep data) {
		// Starts at -1, so a CURRENT_STATUS other than READY or PIN_LOCK returns -1 and the stored
		// lock state is left as it was. The comparisons are case-sensitive.
		int pinLock = -1;
		if(data == null || data.CURRENT_STATUS == null) {
			return -1;
		} else if(data.CURRENT_STATUS.equals("READY")){
			// 未上锁
			pinLock = 0;
		} else if(data.CURRENT_STATUS.equals("PIN_LOCK")) {
			// 已上锁
			pinLock = 1;
		}
		return pinLock;
	}
	/**
	 * 获取pin码尝试次数
	 * @param data
	 * @return
	 */
	public static int getPinAttempts(PinPuk data) {
		// A missing pin_attempts gives 0, which is stored as zero attempts.
		int pin_attempts = 0;
		if(data == null) {
			return -1;
		} else if(data.pin_attempts == null){
			Common.MyLog(Common.MifiTag.LOCALDATA, 
					String.format(Common.LOG_LOCALDATA_FIELD_NULL, "pin_attempts"));
		} else {
			pin_attempts = data.pin_attempts.intValue();
		}
		return pin_attempts;
	}
	/**
	 * 获取puk码尝试次数
	 * @param data
	 * @return
	 */
	public static int getPukAttempts(PinPuk data) {
		// A missing puk_attempts gives 0, which is stored as zero attempts.
		int puk_attempts = 0;
		if(data == null) {
			return -1;
		} else if(data.puk_attempts == null){
			Common.MyLog(Common.MifiTag.LOCALDATA, 
					String.format(Common.LOG_LOCALDATA_FIELD_NULL, "puk_attempts"));
		} else {
			puk_attempts = data.puk_attempts.intValue();
		}
		return puk_attempts;
	}
	
	//==============uapxb_wlan_basic_settings_wlan_settings==========
	/**
	 * 获取无线网络状态
	 * @param data
	 * @return
	 */
	public static int getWlanStatus(WlanSettingsWlan data) {
		// A missing wlan_enable gives 0, which is stored as the WLAN switch.
		int enable = 0;
		if(data == null) {
			return -1;
		} else if(data.wlan_enable == null){
			Common.MyLog(Common.MifiTag.LOCALDATA, 
					String.format(Common.LOG_LOCALDATA_FIELD_NULL, "wlan_enable"));
		} else {
			enable = data.wlan_enable.intValue();
		}
		return enable;
	}
	/**
	 * 获取无线网络模式
	 * @param data
	 * @return
	 */
	public static int getWlanNetMode(WlanSettingsWlan data) {
		// A missing net_mode gives 0, which is stored as the WLAN work mode.
		int net_mode = 0;
		if(data == null) {
			return -1;
		} else if(data.net_mode == null){
			Common.MyLog(Common.MifiTag.LOCALDATA, 
					String.format(Common.LOG_LOCALDATA_FIELD_NULL, "net_mode"));
		} else {
			net_mode = data.net_mode.intValue();
		}
		return net_mode;
	}
	/**
	 * 获取无线网络带宽
	 * @param data
	 * @return
	 */
	public static int getWlanBandWidth(WlanSettingsWlan data) {
		// A missing bandwidth gives 0, which is stored.
		int bandwidth = 0;
		if(data == null) {
			return -1;
		} else if(data.bandwidth == null){
			Common.MyLog(Common.MifiTag.LOCALDATA, 
					String.format(Common.LOG_LOCALDATA_FIELD_NULL, "bandwidth"));
		} else {
			bandwidth = data.bandwidth.intValue();
		}
		return bandwidth;
	}
	/**
	 * 获取无线网络主信道
	 * @param data
	 * @return
	 */
	public static int getWlanMainChannel(WlanSettingsWlan data) {
		// A missing channel gives 0, which is stored as the main channel.
		int channel = 0;
		if(data == null) {
			return -1;
		} else if(data.channel == null){
			Common.MyLog(Common.MifiTag.LOCALDATA, 
					String.format(Common.LOG_LOCALDATA_FIELD_NULL, "channel"));
		} else {
			channel = data.channel.intValue();
		}
		return channel;
	}
	/**
	 * 获取无线网络的次信道
	 * @param data
	 * @return
	 */
	public static int getWlanSecondChannel(WlanSettingsWlan data) {
		// A missing sec_channel gives 0, which is stored as the second channel.
		int sec_channel = 0;
		if(data == null) {
			return -1;
		} else if(data.sec_channel == null){
			Common.MyLog(Common.MifiTag.LOCALDATA, 
					String.format(Common.LOG_LOCALDATA_FIELD_NULL, "sec_channel"));
		} else {
			sec_channel = data.sec_channel.intValue();
		}
		return sec_channel;
	}
	/**
	 * 获取无线网络的最大接入数目
	 * @param data
	 * @return
	 */
	public static int getWlanMaxClients(WlanSettingsWlan data) {
		// A missing max_clients gives 0, which is stored as the client limit.
		int max_clients = 0;
		if(data == null) {
			return -1;
		} else if(data.max_clients == null){
			Common.MyLog(Common.MifiTag.LOCALDATA, 
					String.format(Common.LOG_LOCALDATA_FIELD_NULL, "max_clients"));
		} else {
			max_clients = data.max_clients.intValue();
		}
		return max_clients;
	}

	//==============uapxb_wlan_security_settings==========
	/**
	 * 获取SSID
	 * @param data
	 * @return
	 */
	public static String getWlanSSID(WlanSecurityWlan data) {
		// The SSID is decoded with Common.unicodeDecode before it is returned and stored; a
		// missing ssid is returned as an empty string without decoding.
		String ssid = null;
		if(data == null) {
			return null;
		} else if(data.ssid == null){
			Common.MyLog(Common.MifiTag.LOCALDATA, 
					String.format(Common.LOG_LOCALDATA_FIELD_NULL, "ssid"));
			ssid = "";
		} else {
			ssid = Common.unicodeDecode(data.ssid);
		}
		return ssid;
	}
	/**
	 * 获取该WIFI是否广播
	 * @param data
	 * @return
	 */
	public static boolean getWlanCastState(WlanSecurityWlan data) {
		// Only ssid_bcast equal to 1 gives true. A null object, a missing field or any other value
		// gives false, and unlike the other getters nothing is logged.
		boolean cast_state = false;
		if(data == null) {
			return cast_state;
		} else if(data.ssid_bcast != null && data.ssid_bcast.intValue() == 1){
			cast_state = true;
		} else {
			cast_state = false;
		}
		return cast_state;
	}
	/**
	 * 获取WIFI的安全模式
	 * @param data
	 * @return
	 */
	public static String getWlanMode(WlanSecurityWlan data) {
		// Returns the mode text as sent. getWlanPassword compares this same text,
		// case-sensitively, against its five mode names.
		String mode = null;
		if(data == null) {
			return null;
		} else if(data.mode == null){
			Common.MyLog(Common.MifiTag.LOCALDATA, 
					String.format(Common.LOG_LOCALDATA_FIELD_NULL, "mode"));
			mode = "";
		} else {
			mode = data.mode;
		}
		return mode;
	}
	/**
	 * 获取WIFI的安全模式对应的已保存密码
	 * @param data
	 * @return
	 */
	public static String getWlanPassword(WlanSecurityWlan data) {
		// Reads no key from data. For the five known modes, it returns the key saved earlier under
		// that mode's preference key by the matching branch of updateLocalData. An unrecognised
		// mode returns null, so the password write is skipped; a missing mode returns an empty
		// string, which is written.
		String password = null;
		if(data == null) {
			return null;
		} else if(data.mode == null){
			Common.MyLog(Common.MifiTag.LOCALDATA, 
					String.format(Common.LOG_LOCALDATA_FIELD_NULL, "mode"));
			password = "";
		} else {
			if (data.mode.equals("WPA2-PSK")) {
				password = SharedPreferencesTool.getString(context, 
						SharedPreferencesTool.KEY_SETTINGWLANSECURITY_PASSWORD_WPA2PSK);
			} else if (data.mode.equals("Mixed")) {
				password = SharedPreferencesTool.getString(context, 
						SharedPreferencesTool.KEY_SETTINGWLANSECURITY_PASSWORD_MIXED);
			} else if (data.mode.equals("WPA-PSK")) {
				password = SharedPreferencesTool.getString(context, 
						SharedPreferencesTool.KEY_SETTINGWLANSECURITY_PASSWORD_WPAPSK);
			} else if (data.mode.equals("WAPI-PSK")) {
				password = SharedPreferencesTool.getString(context, 
						SharedPreferencesTool.KEY_SETTINGWLANSECURITY_PASSWORD_WAPIPSK);
			} else if (data.mode.equals("WEP")) {
				password = SharedPreferencesTool.getString(context, 
						SharedPreferencesTool.KEY_SETTINGWLANSECURITY_PASSWORD_WEP);
			}
		}
		return password;
	}
	/**
	 * 获取WPAPSK Key
	 * @param data
	 * @return
	 */
	private static String getWpapskKey(WPAPSK data) {
		// A missing key is logged and returned as an empty string, which then replaces the stored
		// WPA-PSK key and reaches getWlanPassword.
		String wpapskKey = null;
		if(data == null) {
			return null;
		} else if(data.key == null){
			Common.MyLog(Common.MifiTag.LOCALDATA, 
					String.format(Common.LOG_LOCALDATA_FIELD_NULL, "wpapskKey"));
			wpapskKey = "";
		} else {
			wpapskKey = data.key;
		}
		return wpapskKey;
	}
	/**
	 * 获取WPA2PSK Key
	 * @param data
	 * @return
	 */
	private static String getWpa2pskKey(WPA2PSK data) {
		// Same handling as getWpapskKey, for the WPA2-PSK key.
		String wpa2pskKey = null;
		if(data == null) {
			return null;
		} else if(data.key == null){
			Common.MyLog(Common.MifiTag.LOCALDATA, 
					String.format(Common.LOG_LOCALDATA_FIELD_NULL, "wpa2pskKey"));
			wpa2pskKey = "";
		} else {
			wpa2pskKey = data.key;
		}
		return wpa2pskKey;
	}
	/**
	 * 获取Mixed Key
	 * @param data
	 * @return
	 */
	private static String getMixedKey(Mixed data) {
		// Same handling as getWpapskKey, for the Mixed-mode key.
		String mixedKey = null;
		if(data == null) {
			return null;
		} else if(data.key == null){
			Common.MyLog(Common.MifiTag.LOCALDATA, 
					String.format(Common.LOG_LOCALDATA_FIELD_NULL, "mixedKey"));
			mixedKey = "";
		} else {
			mixedKey = data.key;
		}
		return mixedKey;
	}
	/**
	 * 获取WEP Key1
	 * @param data
	 * @return
	 */
	private static String getWepKey(WEP data) {
		// Only key1 is read and returned; a missing key1 becomes an empty string.
		String wepKey = null;
		if(data == null) {
			return null;
		} else if(data.key1 == null){
			Common.MyLog(Common.MifiTag.LOCALDATA, 
					String.format(Common.LOG_LOCALDATA_FIELD_NULL, "wepKey1"));
			wepKey = "";
		} else {
			wepKey = data.key1;
		}
		return wepKey;
	}
	/**
	 * 获取WAPI Key
	 * @param data
	 * @return
	 */
	private static String getWapipskKey(WAPIPSK data) {
		// Same handling as getWpapskKey, for the WAPI-PSK key.
		String wapipskKey = null;
		if(data == null) {
			return null;
		} else if(data.key == null){
			Common.MyLog(Common.MifiTag.LOCALDATA, 
					String.format(Common.LOG_LOCALDATA_FIELD_NULL, "wapipskKey"));
			wapipskKey = "";
		} else {
			wapipskKey = data.key;
		}
		return wapipskKey;
	}
	
	//==============OutOfService system_information==========
	/**
	 * 获取系统版本号
	 * @param data
	 * @return
	 */
	public static String getMifiVersion(SystemInfo data) {
		// The firmware version text is returned unchanged; a missing version_num becomes an empty
		// string, which is stored.
		String version_num = null;
		if(data == null) {
			return null;
		} else if(data.version_num == null){
			Common.MyLog(Common.MifiTag.LOCALDATA, 
					String.format(Common.LOG_LOCALDATA_FIELD_NULL, "version_num"));
			version_num = "";
		} else {
			version_num = data.version_num;
		}
		return version_num;
	}
	/**
	 * 获取硬件版本号
	 * @param data
	 * @return
	 */
	public static String getMifiHardWareVersion(SystemInfo data) {
		// The hardware version text is returned unchanged; a missing hardware_version becomes an
		// empty string, which is stored.
		String hardware_version = null;
		if(data == null) {
			return null;
		} else if(data.hardware_version == null){
			Common.MyLog(Common.MifiTag.LOCALDATA, 
					String.format(Common.LOG_LOCALDATA_FIELD_NULL, "hardware_version"));
			hardware_version = "";
		} else {
			hardware_version = data.hardware_version;
		}
		return hardware_version;
	}
	
	//==============Statistics WanStatistics==========
	/**
	 * 获取每月的已使用流量
	 * @param data
	 * @return
	 */
	public static long getTrafficMonthUsed(WanStatistics data) {
		// Returns -1 only for a null object. A missing total_used_month gives 0, which passes
		// updateLocalData's -1 check. The long return type lets the monthly total exceed the int
		// range.
		long monthUsed = -1;
		if(data == null) {
			return monthUsed;
		} else if(data.total_used_month == null){
			Common.MyLog(Common.MifiTag.LOCALDATA, 
					String.format(Common.LOG_LOCALDATA_FIELD_NULL, "total_used_month"));
			monthUsed = 0;
		} else {
			monthUsed = data.total_used_month.longValue();
		}
		return monthUsed;
	} 
	/**
	 * 获取流量统计的开启状态
	 * @param data
	 * @return
	 */
	public static int getTrafficStatus(WanStatistics data) {
		// updateLocalData stores monthly usage only when this value is exactly 1. A missing
		// stat_mang_method gives 0, which blocks that write.
		int status = 0;
		if(data == null) {
			return -1;
		} else if(data.stat_mang_method == null){
			Common.MyLog(Common.MifiTag.LOCALDATA, 
					String.format(Common.LOG_LOCALDATA_FIELD_NULL, "stat_mang_method"));
		} else {
			status = data.stat_mang_method.intValue();
		}
		return status;
	} 
	/**
	 * 获取流量监控的缴费日
	 * @param data
	 * @return
	 */
	public static String getPaymentDay(WanStatistics data) {
		// Returns the payment day as text via toString. A missing field gives an empty string, and
		// a null object gives null.
		String payment_day = null;
		if(data == null) {
			return null;
		} else if(data.payment_day == null){
			Common.MyLog(Common.MifiTag.LOCALDATA, 
					String.format(Common.LOG_LOCALDATA_FIELD_NULL, "payment_day"));
			payment_day = "";
		} else {
			payment_day = data.payment_day.toString();
		}
		return payment_day;
	}
}
