/*
 * Talks to the router at MifiConfig.ipRouter through one static HTTP client, using HTTP Digest
 * authentication. InitHttpClient must run first, because with no client every request returns
 * null. login first calls getAuthType, which reads realm, nonce and qop from the WWW-Authenticate
 * header of /login.cgi into static fields, and then sends a digest-signed login query.
 * requestWebData then signs each xml_action.cgi call with a fresh Authorization header from
 * getAuthHeader, which advances the shared nonceCount, and hands the body of a 200 reply to
 * XmlDataManager. A successful logout clears the digest state, so no header is built until the
 * next login.
 */
package com.taltario.mifi.utils;

import com.taltario.mifi.MifiConfig;
import com.taltario.mifi.xmlData.XmlDataManager;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;

public class WebTool {

	/**
	 * Each constant pairs the lowercase method word placed in the xml_action.cgi query with the
	 * word hashed as the HTTP method in digest A2. POST maps to "set" in the URL but to "POST" in
	 * the digest.
	 */
	public enum WebRequestType {
        LOGIN("login", "LOGIN"), LOGOUT("logout", "LOGOUT"), GET("get", "GET"), POST("set", "POST");

		private String urlType;
		private String headType;

		WebRequestType(String urlType, String headType) {
			this.urlType = urlType;
			this.headType = headType;
		}

		public String getUrlRequestType() {
			return urlType;
		}

		public String getHeaderRequestType() {
			return headType;
		}
	}

	/**
	 * Shared by every caller. InitHttpClient replaces it and releaseHttpClient sets it to null.
	 */
	public static HttpClient httpClient = null;
	public static HttpGet httpGet = null;
	public static HttpPost httpPost = null;
	/**
	 * These three fields hold the digest challenge from the last successful getAuthType. A
	 * successful logout sets them to null, and getAuthHeader then returns null.
	 */
	public static String strAuthrealm = null;
	public static String strNonce = null;
	public static String strAuthQop = null;
	/**
	 * Supplies the nc field of each Authorization header. It starts at 1, is reset by
	 * InitHttpClient and clearAuthHeader, and rises by one for each header built.
	 */
	public static int nonceCount = 1;
	/**
	 * This account signs every digest. login overwrites it once the challenge has been read, even
	 * if the login request then fails.
	 */
	private static String strUserName = "admin";
	private static String strPWD = "admin";
	private static final SecureRandom secureRandom = new SecureRandom();

	/**
	 * Timeouts are in milliseconds: 3000 to connect and 15000 while waiting for data. The client
	 * is assigned first so setHttpClientTimeOut finds it.
	 */
	public static void InitHttpClient() {
		httpClient = new DefaultHttpClient();
		setHttpClientTimeOut(3000, 15000);
		nonceCount = 1;
	}

	/**
	 * Called before InitHttpClient, this only logs, and the values are not kept for a later
	 * client.
	 */
	public static void setHttpClientTimeOut(int timeOutConnection, int timeOutSocket) {
		if (httpClient == null) {
			Common.MyLog(Common.MifiTag.WEB, Common.LOG_WEB_HTTPCLIENT_NULL);
		} else {
			httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, timeOutConnection);
			httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, timeOutSocket);
		}
	}

	public static synchronized void releaseHttpClient() {
		if (httpClient != null) {
			// Shutting down the connection manager frees its connections. Afterwards every request
			// returns null until InitHttpClient runs again. Synchronized with login and
			// requestWebData: a shutdown while one of them aborts its previous request deadlocks
			// the client.
			httpClient.getConnectionManager().shutdown();
		}
		httpClient = null;
	}

	public static void releaseHttpRequest() {
		if (httpGet != null) {
			httpGet.abort();
		}
		if (httpPost != null) {
			httpPost.abort();
		}
		httpGet = null;
		httpPost = null;
	}

	/**
	 * Returns null when there is no client or execute throws. LOGIN and LOGOUT match no case, so
	 * they also return null. The last request is kept in a static field so releaseHttpRequest can
	 * abort it; it is aborted before the next one, which frees a connection whose response was
	 * not read to the end.
	 */
	public static HttpResponse requestByHttpClient(WebRequestType requestType, String url,
			Map<String, String> headers, String xml) {
		HttpResponse response = null;
		if (httpClient == null) {
			return null;
		}
		// Callers must finish reading a returned reply before the next call, because this aborts
		// the request that reply belongs to.
		releaseHttpRequest();

		switch (requestType) {
		case GET:
			httpGet = new HttpGet(url);
			if (headers != null) {
				Iterator<String> iterator = headers.keySet().iterator();
				while (iterator.hasNext()) {
					String key = iterator.next();
					String value = headers.get(key);
					httpGet.addHeader(key, value);
				}
			}
			try {
				response = httpClient.execute(httpGet);
			} catch (Exception e) {
				e.printStackTrace();
				response = null;
			}
			break;
		case POST:
			httpPost = new HttpPost(url);
			if (headers != null) {
				Iterator<String> iterator = headers.keySet().iterator();
				while (iterator.hasNext()) {
					String key = iterator.next();
					String value = headers.get(key);
					httpPost.addHeader(key, value);
				}
			}

			// A null or empty xml sends a POST with no body.
			if (xml != null && !xml.isEmpty()) {
				Common.MyLog(Common.MifiTag.WEB_POST, String.format(Common.LOG_WEB_POSTXMLSTRING, xml));
				StringEntity strEntity = null;
				try {
					// The body is encoded as US-ASCII, so characters outside that set are not sent
					// as written.
					strEntity = new StringEntity(xml, "US-ASCII");
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				httpPost.setEntity(strEntity);
			}

			try {
				response = httpClient.execute(httpPost);
			} catch (Exception e) {
				e.printStackTrace();
				response = null;
			}
			break;
		}
		return response;
	}

	public static synchronized int login(String userName, String password) {
		// 计算客户端参数
		if (!getAuthType()) {
			return -1;
		}
		// 客户端nonce
		long cnonceRandom = secureRandom.nextInt(100001);
		long cnonceTime = (new Date()).getTime();
		// The data requests that follow sign with the same account.
		strUserName = userName;
		strPWD = password;
		// The login digest signs GET on /cgi/protected.cgi, although /login.cgi is the URL
		// requested. A1 is MD5(user:realm:password) and A2 is MD5(GET:uri).
		String strUri = "/cgi/protected.cgi";
		String str = strUserName + ":" + strAuthrealm + ":" + strPWD;
		String strA1 = MD5Tool.GetMD5Code(str);
		String strUriTemp = "GET" + ":" + strUri;
		String strA2 = MD5Tool.GetMD5Code(strUriTemp);
		String strAuthCnonce = String.valueOf(cnonceRandom) + String.valueOf(cnonceTime);
		String md5Value = MD5Tool.GetMD5Code(strAuthCnonce);
		String strAuthCnonce_f = md5Value.substring(0, 16);
		// The login query uses a fixed nc of 00000001, separate from the nonceCount used by the
		// Authorization header.
		String strDigestRes = strA1 + ":" + strNonce + ":" + "00000001" + ":" + strAuthCnonce_f + ":"
				+ strAuthQop + ":" + strA2;
		String strDigestRes_MD5 = MD5Tool.GetMD5Code(strDigestRes);
		// The digest result and its inputs travel as plain query parameters and are not
		// URL-encoded.
		String strUrl = "http://" + MifiConfig.ipRouter + "/login.cgi?Action=Digest&" + "username="
				+ strUserName + "&" + "realm=" + strAuthrealm + "&" + "nonce=" + strNonce + "&"
				+ "response=" + strDigestRes_MD5 + "&" + "qop=" + strAuthQop + "&" + "cnonce="
				+ strAuthCnonce_f + "&" + "temp=marvell";
		Map<String, String> headers = new HashMap<String, String>();
		// This header also uses one nonceCount value. For a first login after InitHttpClient or
		// logout it carries nc 00000001, so the first data request afterwards uses 00000002.
		headers.put("Authorization", getAuthHeader(WebRequestType.GET.getHeaderRequestType().toUpperCase()));
		HttpResponse mifiResponse = requestByHttpClient(WebRequestType.GET, strUrl, headers, null);

		if (mifiResponse != null) {
			consumeResponse(mifiResponse);
			// Only HTTP 200 returns 1. Any other status, or no reply at all, gives -1.
			if (mifiResponse.getStatusLine().getStatusCode() == 200) {
				Common.MyLog(Common.MifiTag.WEB, Common.LOG_WEB_LOGIN_SUCCESSFULLY);
				return 1;
			}
		}
		Common.MyLog(Common.MifiTag.WEB, Common.LOG_WEB_LOGIN_NORESPONSE);
		return -1;
	}

	public static synchronized boolean logout() {
		// The request is sent without an Authorization header.
		String url = "http://" + MifiConfig.ipRouter + "/xml_action.cgi?Action=logout";
	    HttpResponse mifiResponse = requestByHttpClient(WebRequestType.GET, url, null, null);
	    if (mifiResponse != null) {
	    	if (mifiResponse.getStatusLine().getStatusCode() == 200) {
	    		Common.MyLog(Common.MifiTag.WEB, Common.LOG_WEB_LOGOUT_SUCCESSFULLY);
	    		// Digest state is cleared only on a 200 reply. After a failed logout, data
	    		// requests keep signing with the old realm, nonce and count.
	    		clearAuthHeader();
	    		// The body of the logout reply is never read, so its request is aborted here.
	    		releaseHttpRequest();
	    		return true;
	        }
	    }
	    Common.MyLog(Common.MifiTag.WEB, Common.LOG_WEB_LOGOUT_NORESPONSE);
	    return false;
	}

	/**
	 * Returns the id from XmlDataManager on HTTP 200, otherwise -1. Synchronized with login and
	 * logout: the services and screens share one client, and a request must not abort another's
	 * reply while it is read.
	 */
	public static synchronized int requestWebData(WebRequestType requestType, String xmlFileName, String xmlDataName, String postXml) {
		// For example, a POST for file "status" requests
		// /xml_action.cgi?method=set&module=duster&file=status, and a GET uses method=get.
		String strUrl = String.format("http://" + MifiConfig.ipRouter + "/xml_action.cgi?method=%s&module=duster&file=%s",
				requestType.getUrlRequestType().toLowerCase(), xmlFileName);
		
		Map<String, String> headers = new HashMap<String, String>();
		// The digest signs the uppercase HTTP method and the fixed uri /cgi/xml_action.cgi, not
		// the full query URL.
		headers.put("Authorization", getAuthHeader(requestType.getHeaderRequestType().toUpperCase()));
		
		HttpResponse mifiResponse = requestByHttpClient(requestType, strUrl, headers, postXml);
		
		if (mifiResponse != null) {
			if (mifiResponse.getStatusLine().getStatusCode() == 200) {
				try {
					// The body stream is passed on unread, and XmlDataManager's result is returned
					// as it is. If opening the stream throws, the method falls through to -1.
					return XmlDataManager.callBackRequestFromServer(requestType, xmlFileName, xmlDataName, mifiResponse.getEntity().getContent());
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		Common.MyLog(Common.MifiTag.WEB, Common.LOG_WEB_REQUESTDATA_NORESPONSE);
		return -1;
	}
	
	/**
	 * Splits the WWW-Authenticate value on single spaces and reads tokens 1 to 3 by position. The
	 * header must therefore begin with Digest and list realm, nonce and qop in that order. A
	 * missing header, a non-200 status or another scheme returns false and leaves the old fields
	 * unchanged.
	 */
	private static boolean getAuthType() {
		String strUrl = "http://" + MifiConfig.ipRouter + "/login.cgi";
		HttpResponse mifiResponse = requestByHttpClient(
				WebRequestType.GET, strUrl, null, null);

		if (mifiResponse != null) {
			consumeResponse(mifiResponse);
			if (mifiResponse.getStatusLine().getStatusCode() == 200) {
				Header authorHeader = mifiResponse.getLastHeader("WWW-Authenticate");
				if (authorHeader == null) {
					Common.MyLog(Common.MifiTag.WEB, Common.LOG_WEB_HEADER_NULL);
					return false;
				}
				String headerValue = authorHeader.getValue();
				if (headerValue == null) {
					Common.MyLog(Common.MifiTag.WEB, Common.LOG_WEB_HEADER_STRING_NULL);
					return false;
				}
				String[] strArrayAuth = headerValue.split(" ");
				if (strArrayAuth == null || strArrayAuth.length < 4) {
					Common.MyLog(Common.MifiTag.WEB, Common.LOG_WEB_HEADER_STRING_ARRAY_NULL);
					return false;
				}

				if (strArrayAuth[0].equals("Digest")) {
					strAuthrealm = getAuthValue(strArrayAuth[1]);	
					strNonce = getAuthValue(strArrayAuth[2]);
					strAuthQop = getAuthValue(strArrayAuth[3]);
				} else {
					Common.MyLog(Common.MifiTag.WEB, Common.LOG_WEB_GETAUTHENTICATION_WRONG);
					return false;
				}

				return true;
			}
		}
		Common.MyLog(Common.MifiTag.WEB, Common.LOG_WEB_GETAUTHENTICATION_NORESPONSE);
		return false;
	}

	private static String getAuthHeader(String strMethod) {
		// No header is built until getAuthType has filled all three challenge fields.
		if (strAuthrealm == null || strAuthrealm.isEmpty()) {
			return null;
		}
		if (strNonce == null || strNonce.isEmpty()) {
			return null;
		}
		if (strAuthQop == null || strAuthQop.isEmpty()) {
			return null;
		}

		String strUriTemp = String.format("%s:/cgi/xml_action.cgi", strMethod);
		// A1 is rebuilt from the current account on every call, so a new login changes the
		// signature at once.
		String str = strUserName + ":" + strAuthrealm + ":" + strPWD;
		String strA1 = MD5Tool.GetMD5Code(str);
		String strA2 = MD5Tool.GetMD5Code(strUriTemp);

		long cnonceRandom = secureRandom.nextInt(100001);
		long cnonceTime = (new Date()).getTime();
		String strAuthCnonce = String.valueOf(cnonceRandom) + String.valueOf(cnonceTime);
		String md5Value = MD5Tool.GetMD5Code(strAuthCnonce);
		String strAuthCnonce_f = md5Value.substring(0, 16);

		// Digest nc is eight hex digits. Left-padding with zeros and keeping the last 8 chars
		// gives, for nonceCount 26, "0000001a".
		String strAuthCount = "0000000000" + Integer.toHexString(nonceCount);
		strAuthCount = strAuthCount.substring(strAuthCount.length() - 8);
		String strDigestRes = strA1 + ":" + strNonce + ":" + strAuthCount
				+ ":" + strAuthCnonce_f + ":" + strAuthQop + ":" + strA2;
		String strDigestRes_MD5 = MD5Tool.GetMD5Code(strDigestRes);

		// The counter is incremented after hashing, so this header carries the value from before
		// the increment.
		nonceCount++;
		
		// qop and nc are written unquoted and the other fields quoted, and the uri here matches
		// the one hashed into A2.
		String strAuthHeader = "Digest " + "username=\"" + strUserName
				+ "\", " + "realm=\"" + strAuthrealm + "\", " + "nonce=\""
				+ strNonce + "\", " + "uri=\"/cgi/xml_action.cgi" + "\", "
				+ "response=\"" + strDigestRes_MD5 + "\", " + "qop=" + strAuthQop
				+ ", nc=" + strAuthCount + ", " + "cnonce=\"" + strAuthCnonce_f
				+ "\"";

		return strAuthHeader;
	}
	
	/** Reads a reply to its end, which hands its connection back to the client. */
	private static void consumeResponse(HttpResponse response) {
		try {
			if (response.getEntity() != null) {
				response.getEntity().consumeContent();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Puts the digest state back to how it was before the first login.
	 */
	private static void clearAuthHeader() {
		strAuthrealm = null;
		strNonce = null;
		strAuthQop = null;
		nonceCount = 1;
	}
	
	/**
	 * For example, with the token realm="Router", the split gives "Router", plus a trailing comma
	 * if one follows. The next quote at or after index 2 is at 7, so substring(1,7) yields Router
	 * and any trailing comma is dropped. Only the part after the first '=' and before the next '='
	 * is looked at.
	 */
	private static String getAuthValue(String value) {
		String[] strSubValue = value.split("=");
		int indexStart = 1;
		int indexEnd = strSubValue[1].indexOf("\"", 2);
		String strAuthValue = strSubValue[1].substring(indexStart, indexEnd);
		
		return strAuthValue;
	}
}
