/*
 * Runs a batch of XML request and response exchanges off the UI thread and reports one integer
 * status to a caller-supplied callback on the UI thread. The constructor fixes the context, the
 * request type, the post type and a list of maps that pair request file names with response file
 * names. doInBackground walks every pair in list order and hands each one to
 * XmlDataManager.requestFromServer, stopping at the first result other than 1. onPostExecute then
 * passes the outcome to AsyncTaskCallBack: 1 for full success, -2 for an unsupported type or a
 * null list, or else the first failing code.
 */
package com.taltario.mifi.asyncTask;

import android.content.Context;
import android.os.AsyncTask;

import com.taltario.mifi.utils.WebTool;
import com.taltario.mifi.xmlData.XmlDataManager;
import com.taltario.mifi.xmlData.XmlDataPostType;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RequestDataTask extends AsyncTask<Map<String, String>, Integer, Integer> {

    private Context context;
    private WebTool.WebRequestType webRequestType;
    private AsyncTaskCallBack asyncTaskCallBack;
    private List<Map<String, String>> xmlListMap;
    private XmlDataPostType xmlDataPostType;

    public RequestDataTask(Context context, WebTool.WebRequestType webRequestType,
                           AsyncTaskCallBack asyncTaskCallBack,
                           List<Map<String, String>> xmlListMap,
                           XmlDataPostType xmlDataPostType) {
        super();
        this.context = context;
        this.webRequestType = webRequestType;
        this.asyncTaskCallBack = asyncTaskCallBack;
        this.xmlListMap = xmlListMap;
        this.xmlDataPostType = xmlDataPostType;
    }

    @Override
    protected Integer doInBackground(Map<String, String>... params) {
        // -2 is returned when nothing was attempted; each server call overwrites it.
        Integer code = -2;
        if (!webRequestType.equals(WebTool.WebRequestType.GET) && !webRequestType.equals(WebTool.WebRequestType.POST)) {
            return code;
        }
        // 把xml数据都 put
        if (xmlListMap == null) {
            return code;
        }

        Map<String, String> dataMap = null;
        // For POST, the first execute argument is the form data shared by every request, so POST
        // needs at least one argument; GET always sends null.
        if (webRequestType.equals(WebTool.WebRequestType.POST) && params[0] != null) {
            dataMap = params[0];
        }
        for (int i = 0; i < xmlListMap.size(); i++) {
            Iterator<Map.Entry<String, String>> it =
                    xmlListMap.get(i).entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> entry = it.next();
                String xmlReqFile = entry.getKey();
                String xmlRspFile = entry.getValue();

                code = XmlDataManager.requestFromServer(context, webRequestType, xmlReqFile, xmlRspFile,
                        xmlDataPostType, dataMap);
                // Any code other than 1 skips the remaining pairs, including those in later maps
                // of the list.
                if (code != 1) {
                    return code;
                }
            }
        }
        return 1;
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);

        // Runs on the UI thread, so the callback can update views directly.
        this.asyncTaskCallBack.callBackRequestDataTask(result);
    }

    /**
     * @Function: 用以回调AsyncTask 放到 UI线程中的工作
     */
    public interface AsyncTaskCallBack {

        void callBackRequestDataTask(Integer result);
    }
}
