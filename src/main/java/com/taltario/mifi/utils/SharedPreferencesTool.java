/*
 * Keeps small app values in one private SharedPreferences file named after the app's package, and
 * defines the string keys they are stored under. Every static accessor opens that same file from
 * the given Context, so a value written by one caller is visible to all others, and the class
 * holds no state of its own. Setters and removers each open a fresh editor and commit before
 * returning, so a get right after a set sees the new value. Getters fall back to a fixed default
 * when the context is null or the key is absent, and that default is the only sign a caller gets
 * that an entry is missing.
 */
package com.taltario.mifi.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Each key constant is only the name used inside the shared file. The value's type is set by
 * whichever setX writes it, and reading it with a getX of a different type throws
 * ClassCastException instead of returning the default.
 */
public class SharedPreferencesTool {
    /**
     * The stored key text differs from the constant's name, so entries written through this
     * constant live under that text in the file. Changing the string would leave existing saved
     * data unreachable.
     */
    public static final String KEY_DEVICE_HARDWARE = "KEY_DEVICE_IMEI"; 
	public static final String KEY_DEVICENETWORKNAME = "KEY_DEVICENETWORKNAME";
    public static final String KEY_VERSION_INFO = "KEY_VERSION_INFO";
    public static final String KEY_MESSAGE_SETTING_SAVELOCATION = "KEY_MESSAGE_SETTING_SAVELOCATION";
    //connected devices
    public static final String KEY_DEVICECONNECTED_CONNECTED = "KEY_DEVICECONNECTED_CONNECTED";
    public static final String KEY_DEVICECONNECTED_NAME = "KEY_DEVICECONNECTED_NAME";
    public static final String KEY_DEVICECONNECTED_IPADDRESS = "KEY_DEVICECONNECTED_IPADDRESS";
    public static final String KEY_DEVICECONNECTED_MAC = "KEY_DEVICECONNECTED_MAC";
    public static final String KEY_DEVICECONNECTED_CONNECTTYPE = "KEY_DEVICECONNECTED_CONNECTTYPE";
    public static final String KEY_DEVICECONNECTED_CONNECTEDTIME = "KEY_DEVICECONNECTED_CONNECTEDTIME";
    //device info
    public static final String KEY_DEVICESIGNAL_SYSMODE = "KEY_DEVICESIGNAL_SYSMODE";
    public static final String KEY_DEVICESIGNAL_SIGNALLEVEL = "KEY_DEVICESIGNAL_SIGNALLEVEL";
    public static final String KEY_DEVICESIGNAL_SIMSTATUS = "KEY_DEVICESIGNAL_SIMSTATUS";
    public static final String KEY_DEVICESIGNAL_LWG_FLAG = "KEY_DEVICESIGNAL_LWG_FLAG";
    public static final String KEY_DEVICERUNTIME_RUNTIME = "KEY_DEVICERUNTIME_RUNTIME";
    public static final String KEY_DEVICEBATTERY_VOLTAGE = "KEY_DEVICEBATTERY_VOLTAGE";
    public static final String KEY_DEVICEBATTERY_CHARGING = "KEY_DEVICEBATTERY_CHARGING";
    //network setting WLAN DHCP
    public static final String KEY_SETTINGDHCP_SERVERSTATUS = "KEY_SETTINGDHCP_SERVERSTATUS";
    public static final String KEY_SETTINGDHCP_IPSTART = "KEY_SETTINGDHCP_IPSTART";
    public static final String KEY_SETTINGDHCP_IPEND = "KEY_SETTINGDHCP_IPEND";
    public static final String KEY_SETTINGDHCP_IP = "KEY_SETTINGDHCP_IP";
    public static final String KEY_SETTINGDHCP_LEASETIME = "KEY_SETTINGDHCP_LEASETIME";
    //network Settings MAC
    public static final String KEY_SETTINGMACFILTER_MODE = "KEY_SETTINGMACFILTER_MODE";
    public static final String KEY_SETTINGMACFILTER_STATUS = "KEY_SETTINGMACFILTER_STATUS";
    //network Settings WLAN
    public static final String KEY_SETTINGWLAN_STATUS = "KEY_SETTINGWLAN_STATUS";
    public static final String KEY_SETTINGWLAN_MAXCLIENTS = "KEY_SETTINGWLAN_MAXCLIENTS";
    public static final String KEY_SETTINGWLAN_WORKMODE = "KEY_SETTINGWLAN_WORKMODE";
    public static final String KEY_SETTINGWLAN_CHANNEL = "KEY_SETTINGWLAN_CHANNEL";
    public static final String KEY_SETTINGWLAN_BANDWIDTH = "KEY_SETTINGWLAN_BANDWIDTH";
    public static final String KEY_SETTINGWLAN_SECONDCHANNEL = "KEY_SETTINGWLAN_SECONDCHANNEL";
    //network Settings Security
    public static final String KEY_SETTINGWLANSECURITY_STATUS = "KEY_SETTINGWLANSECURITY_STATUS";
    public static final String KEY_SETTINGWLANSECURITY_SECURITY = "KEY_SETTINGWLANSECURITY_SECURITY";
    public static final String KEY_SETTINGWLANSECURITY_PASSWORDSTATUS = "KEY_SETTINGWLANSECURITY_PASSWORDSTATUS";
    public static final String KEY_SETTINGWLANSECURITY_PASSWORD = "KEY_SETTINGWLANSECURITY_PASSWORD";
    public static final String KEY_SETTINGWLANSECURITY_SSID = "KEY_SETTINGWLANSECURITY_SSID";
    //network Settings Security Password
    public static final String KEY_SETTINGWLANSECURITY_PASSWORD_MIXED = "KEY_SETTINGWLANSECURITY_PASSWORD_MIXED";
    public static final String KEY_SETTINGWLANSECURITY_PASSWORD_WAPIPSK = "KEY_SETTINGWLANSECURITY_PASSWORD_WAPIPSK";
    public static final String KEY_SETTINGWLANSECURITY_PASSWORD_WEP = "KEY_SETTINGWLANSECURITY_PASSWORD_WEP";
    public static final String KEY_SETTINGWLANSECURITY_PASSWORD_WPAPSK = "KEY_SETTINGWLANSECURITY_PASSWORD_WPAPSK";
    public static final String KEY_SETTINGWLANSECURITY_PASSWORD_WPA2PSK = "KEY_SETTINGWLANSECURITY_PASSWORD_WPA2PSK";
    //network Settings ISP
    public static final String KEY_SETTINGISP_NETMODE = "KEY_SETTINGISP_NETMODE";
    //internet Settings
    public static final String KEY_SETTINGINTERNET_NETTYPE = "KEY_SETTINGINTERNET_NETTYPE";
    public static final String KEY_SETTINGINTERNET_NETWORKMODE = "KEY_SETTINGINTERNET_NETWORKMODE";
    public static final String KEY_SETTINGINTERNET_CONNECTIONMODE = "KEY_SETTINGINTERNET_CONNECTIONMODE";
    public static final String KEY_SETTINGINTERNET_DIGITALROAMING = "KEY_SETTINGINTERNET_DIGITALROAMING";
    public static final String KEY_SETTINGINTERNET_PREFERMODE = "KEY_SETTINGINTERNET_PREFERMODE";
    public static final String KEY_SETTINGINTERNET_MTU = "KEY_SETTINGINTERNET_MTU";
    public static final String KEY_SETTINGINTERNET_AUTOAPN = "KEY_SETTINGINTERNET_AUTOAPN"; 
    public static final String KEY_SETTINGINTERNET_NWMODE = "KEY_SETTINGINTERNET_NWMODE";
    //Time Sync
    public static final String KEY_SETTINGTIMESYNC_DATE_YEAR = "KEY_SETTINGTIMESYNC_DATE_YEAR";
    public static final String KEY_SETTINGTIMESYNC_DATE_MONTH = "KEY_SETTINGTIMESYNC_DATE_MONTH";
    public static final String KEY_SETTINGTIMESYNC_DATE_DAY = "KEY_SETTINGTIMESYNC_DATE_DAY";
    public static final String KEY_SETTINGTIMESYNC_TIME_HOUR = "KEY_SETTINGTIMESYNC_TIME_HOUR";
    public static final String KEY_SETTINGTIMESYNC_TIME_MINUTE = "KEY_SETTINGTIMESYNC_TIME_MINUTE";
    public static final String KEY_SETTINGTIMESYNC_TIME_SECOND = "KEY_SETTINGTIMESYNC_TIME_SECOND";
    //PIN/PUK
    public static final String KEY_SETTINGPINPUK_PINSTATUS = "KEY_SETTINGPINPUK_PINSTATUS";
    public static final String KEY_SETTINGPINPUK_PUKATTAMPTS = "KEY_SETTINGPINPUK_PUKATTAMPTS";
    public static final String KEY_SETTINGPINPUK_PINATTAMPTS = "KEY_SETTINGPINPUK_PINATTAMPTS";
    public static final String KEY_SETTINGPINPUK_PINLOCKED = "KEY_SETTINGPINPUK_PINLOCKED";
    /**
     * These entries sit beside PINSTATUS and PINLOCKED as independent keys. Nothing in this class
     * links them, so any comparison between the current and the previous values is left to
     * callers.
     */
    public static final String KEY_SETTINGPINPUK_PINSTATUSLAST = "KEY_SETTINGPINPUK_PINSTATUSLAST";
    public static final String KEY_SETTINGPINPUK_PINLOCKEDLAST = "KEY_SETTINGPINPUK_PINLOCKEDLAST";
    //traffic
    public static final String KEY_TRAFFIC_FLAG_FIRST = "KEY_TRAFFIC_FLAG_FIRST";
    public static final String KEY_TRAFFIC_USED = "KEY_TRAFFIC_USED";
    public static final String KEY_TRAFFIC_STATUS = "KEY_TRAFFIC_STATUS";
    public static final String KEY_TRAFFIC_MESSAGE_CONTENT = "KEY_TRAFFIC_MESSAGE_CONTENT";
    public static final String KEY_TRAFFIC_DATA = "KEY_TRAFFIC_DATA";
    //mifi index
    public static final String KEY_MIFIINDEX_DEVICESCOUNT = "KEY_MIFIINDEX_DEVICESCOUNT";
    /**
     * It is grouped under the index section although its name starts with the traffic prefix. The
     * constant name and the stored text match, so it is used exactly as written.
     */
    public static final String KEY_TRAFFIC_FALG_QUERYTIME = "KEY_TRAFFIC_FALG_QUERYTIME";
    
    /**
     * Wipes every entry in the package-named file, not only the keys declared above, and does
     * nothing when context is null. After it returns, each getter yields its default, so getInt
     * gives -1 and getBoolean gives false.
     */
    public static void clearAllPreferences(Context context){
        if(context != null){
            // Mode 0 is the private mode. Every method opens the file with the same name and mode,
            // so they all read and write one shared file.
            SharedPreferences sPre = context.getSharedPreferences(context.getPackageName(), 0);
            if(sPre != null){
                SharedPreferences.Editor editor = sPre.edit();
                if(editor != null){
                    editor.clear();
                    // commit writes to disk synchronously on the calling thread. Its boolean
                    // result is discarded, so a failed write goes unreported.
                    editor.commit();
                }
            }
        }
    }
    
    /**
     * Returns null both when the key is absent and when context is null, so callers cannot tell
     * those cases apart. A null is never stored, because putString with null removes the key.
     */
    public static String getString(Context context, String key){
        if(context != null){
            SharedPreferences sPre = context.getSharedPreferences(context.getPackageName(), 0);
            if(sPre != null){
                return sPre.getString(key, null);
            }
        }
        return null;
    }
    
    /**
     * Stores the value and commits before returning. Passing a null value removes the key, after
     * which getString returns null again.
     */
    public static void setString(Context context, String key, String value){
        if(context != null){
            SharedPreferences sPre = context.getSharedPreferences(context.getPackageName(), 0);
            if(sPre != null){
                SharedPreferences.Editor editor = sPre.edit();
                if(editor != null){
                    editor.putString(key, value);
                    editor.commit();
                }
            }
        }
    }
    
    /**
     * Has the same effect as every other removeX method. Removal in SharedPreferences ignores the
     * value's type, so any of them deletes the key whatever type was stored.
     */
    public static void removeString(Context context, String key){
        if(context != null){
            SharedPreferences sPre = context.getSharedPreferences(context.getPackageName(), 0);
            if(sPre != null){
                SharedPreferences.Editor editor = sPre.edit();
                if(editor != null){
                    editor.remove(key);
                    editor.commit();
                }
            }
        }
    }
    
    /**
     * Uses -1f as the missing marker, so a stored -1.0 reads the same as no entry at all.
     */
    public static float getFloat(Context context, String key){
        if(context != null){
            SharedPreferences sPre = context.getSharedPreferences(context.getPackageName(), 0);
            if(sPre != null){
                return sPre.getFloat(key, -1f);
            }
        }
        return -1f;
    }
    
    /**
     * Replaces any earlier float under this key; writing a key that already holds another type
     * changes its stored type, and later getX calls for the old type then throw
     * ClassCastException.
     */
    public static void setFloat(Context context, String key, float value){
        if(context != null){
            SharedPreferences sPre = context.getSharedPreferences(context.getPackageName(), 0);
            if(sPre != null){
                SharedPreferences.Editor editor = sPre.edit();
                if(editor != null){
                    editor.putFloat(key, value);
                    editor.commit();
                }
            }
        }
    }
    
    public static void removeFloat(Context context, String key){
        if(context != null){
            SharedPreferences sPre = context.getSharedPreferences(context.getPackageName(), 0);
            if(sPre != null){
                SharedPreferences.Editor editor = sPre.edit();
                if(editor != null){
                    editor.remove(key);
                    editor.commit();
                }
            }
        }
    }
    
    /**
     * Returns -1 when the key is missing or context is null, so a stored -1 cannot be told apart
     * from absence, while 0 is a real stored value. For example, after setInt(ctx,
     * KEY_MIFIINDEX_DEVICESCOUNT, 3) this returns 3, and after removeInt on that key it returns
     * -1.
     */
    public static int getInt(Context context, String key){
        if(context != null){
            SharedPreferences sPre = context.getSharedPreferences(context.getPackageName(), 0);
            if(sPre != null){
                return sPre.getInt(key, -1);
            }
        }
        return -1;
    }
    
    /**
     * Commits at once, so the next getInt on any thread of this process sees the value.
     */
    public static void setInt(Context context, String key, int value){
        if(context != null){
            SharedPreferences sPre = context.getSharedPreferences(context.getPackageName(), 0);
            if(sPre != null){
                SharedPreferences.Editor editor = sPre.edit();
                if(editor != null){
                    editor.putInt(key, value);
                    editor.commit();
                }
            }
        }
    }
    
    public static void removeInt(Context context, String key){
        if(context != null){
            SharedPreferences sPre = context.getSharedPreferences(context.getPackageName(), 0);
            if(sPre != null){
                SharedPreferences.Editor editor = sPre.edit();
                if(editor != null){
                    editor.remove(key);
                    editor.commit();
                }
            }
        }
    }
    
    /**
     * Follows the same -1 convention as getInt, widened to long, so a stored -1L reads as missing.
     */
    public static long getLong(Context context, String key){
        if(context != null){
            SharedPreferences sPre = context.getSharedPreferences(context.getPackageName(), 0);
            if(sPre != null){
                return sPre.getLong(key, -1l);
            }
        }
        return -1l;
    }
    
    /**
     * Long values such as elapsed counts are kept whole here. Storing them through setInt would
     * overflow beyond 2147483647.
     */
    public static void setLong(Context context, String key, long value){
        if(context != null){
            SharedPreferences sPre = context.getSharedPreferences(context.getPackageName(), 0);
            if(sPre != null){
                SharedPreferences.Editor editor = sPre.edit();
                if(editor != null){
                    editor.putLong(key, value);
                    editor.commit();
                }
            }
        }
    }
    
    public static void removeLong(Context context, String key){
        if(context != null){
            SharedPreferences sPre = context.getSharedPreferences(context.getPackageName(), 0);
            if(sPre != null){
                SharedPreferences.Editor editor = sPre.edit();
                if(editor != null){
                    editor.remove(key);
                    editor.commit();
                }
            }
        }
    }
    
    /**
     * Defaults to false, so an unset flag reads as off. A caller that must know whether a flag was
     * ever written cannot learn it here, because false means both never written and written as
     * false.
     */
    public static boolean getBoolean(Context context, String key){
        if(context != null){
            SharedPreferences sPre = context.getSharedPreferences(context.getPackageName(), 0);
            if(sPre != null){
                return sPre.getBoolean(key, false);
            }
        }
        return false;
    }
    
    /**
     * Commits synchronously like the other setters, so calling it on the main thread blocks that
     * thread for the disk write.
     */
    public static void setBoolean(Context context, String key, boolean value){
        if(context != null){
            SharedPreferences sPre = context.getSharedPreferences(context.getPackageName(), 0);
            if(sPre != null){
                SharedPreferences.Editor editor = sPre.edit();
                if(editor != null){
                    editor.putBoolean(key, value);
                    editor.commit();
                }
            }
        }
    }
    
    /**
     * Deletes the key whatever type it holds, after which getBoolean returns false.
     */
    public static void removeBoolean(Context context, String key){
        if(context != null){
            SharedPreferences sPre = context.getSharedPreferences(context.getPackageName(), 0);
            if(sPre != null){
                SharedPreferences.Editor editor = sPre.edit();
                if(editor != null){
                    editor.remove(key);
                    editor.commit();
                }
            }
        }
    }
}
