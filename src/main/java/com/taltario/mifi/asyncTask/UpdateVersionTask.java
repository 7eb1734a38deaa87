/*
 * Checks a server for a newer app version and downloads its APK, in two separate runs of the task
 * chosen by stepAsync. Step 0 fetches the XML at MifiConfig.urlVersionUpdate and parses it into a
 * VersionInfo. Step 1 takes a VersionInfo as the first execute argument and streams its APK to
 * external storage, yielding the File. Either result, or null on any failure, reaches the caller's
 * AsyncTaskUpdateVersionCallback on the UI thread. Because an AsyncTask instance can run only
 * once, a caller runs step 0 first and then starts a new task at step 1 with the returned
 * VersionInfo.
 */
package com.taltario.mifi.asyncTask;

import android.os.AsyncTask;
import android.os.Environment;
import android.util.Xml;

import com.taltario.mifi.MifiConfig;
import com.taltario.mifi.updateversion.VersionInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class UpdateVersionTask extends AsyncTask<Object, Integer, Object> {
    private AsyncTaskUpdateVersionCallback asyncTaskCallBack;
    /**
     * Selects the work done by doInBackground: 0 checks the version, 1 downloads, and any other
     * value makes the task return null.
     */
    private int stepAsync;

    public UpdateVersionTask(AsyncTaskUpdateVersionCallback asyncTaskCallBack, int stepAsync) {
        super();
        this.asyncTaskCallBack = asyncTaskCallBack;
        this.stepAsync = stepAsync;
    }

    @Override
    protected Object doInBackground(Object... params) {
        Object obj = null;
        switch (stepAsync) {
            case 0:
                obj = getUpdateVersionInfo();
                break;
            case 1:
                // The VersionInfo must be the first execute argument; a missing one ends the task
                // with a null result.
                if (params == null || params[0] == null) {
                    return null;
                }

                VersionInfo versionInfo = (VersionInfo) params[0];
                if (versionInfo == null) {
                    return null;
                }

                obj = downloadApk(versionInfo);
                break;
        }
        return obj;
    }


    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);

        // result is a VersionInfo for step 0 and a File for step 1, and null means failure in
        // either step, so the callback must cast according to the step it started.
        this.asyncTaskCallBack.callBackUpdateVersion(result);
    }

    /**
     * @Function: 获取网络文件对象
     */
    private static VersionInfo getUpdateVersionInfo() {
        // Stays null if the request fails, the status is not 200, the body is empty, or any
        // exception is thrown, since all of these are caught below.
        VersionInfo versionInfo = null;
        try {
            // get网络中的xml文件，以web的形式
            HttpClient httpClient = new DefaultHttpClient();
            // A 3 second connect timeout and an 8 second read timeout stop an unreachable server
            // from holding the background thread.
            httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 3000);
            httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 8 * 1000);

            HttpGet get = new HttpGet(MifiConfig.urlVersionUpdate);
            HttpResponse response = httpClient.execute(get);

            if (response != null && response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                HttpEntity httpEntity = response.getEntity();
                if (httpEntity != null) {
                    InputStream inputStream = httpEntity.getContent();
                    // parseVersionXML closes the stream itself on every path.
                    versionInfo = parseVersionXML(inputStream);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return versionInfo;
    }


    /**
     * @Function: 加载xml中的内容到VersionInfo内容中
     */
    private static VersionInfo parseVersionXML(InputStream inputStream) {
        if (inputStream == null) {
            return null;
        }

        XmlPullParser parser = Xml.newPullParser();
        // Filled in tag by tag; tags not matched below are skipped, so fields absent from the XML
        // keep whatever VersionInfo starts with.
        VersionInfo versionInfo = new VersionInfo();

        try {
            parser.setInput(inputStream, "utf-8");
            int eventType = parser.getEventType();
            VersionInfo.versionRange versionRange = null;// 作为versionRangeList的中间结构
            // Tags match by name at any nesting depth. A repeated scalar tag overwrites the
            // earlier value, while item and range entries are appended.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if (parser.getName().equals("name")) {
                            versionInfo.setVersionName(parser.nextText());

                        } else if (parser.getName().equals("apkname")) {
                            // Only the last part of the name is kept, so the download stays in the
                            // storage folder.
                            versionInfo.setVersionApkName(new File(parser.nextText()).getName());

                        } else if (parser.getName().equals("code")) {
                            // A non-numeric code makes parseInt throw; getUpdateVersionInfo
                            // catches that and returns null.
                            versionInfo.setVersionCode(Integer.parseInt(parser.nextText()));

                        } else if (parser.getName().equals("url")) {
                            versionInfo.setVersionUrl(parser.nextText());

                        } else if (parser.getName().equals("force_update")) {
                            // Boolean.parseBoolean gives true only for the text true in any letter
                            // case, so for example 1 or yes gives false.
                            versionInfo.setForceUpdate(Boolean.parseBoolean(parser.nextText()));

                        } else if (parser.getName().equals("item")) {
                            // Only items whose first attribute equals "1" are added to the point
                            // list; for example, <item x="1">42</item> adds 42, while x="0" is
                            // ignored.
                            String val = parser.getAttributeValue(0);
                            if (val.equals("1")) {
                                versionInfo.addPointList(Integer.parseInt(parser.nextText()));
                            }

                        } else if (parser.getName().equals("start")) {
                            // Each start tag opens a new range, and the next end tag completes it
                            // and adds it to the list, so start and end must come in pairs with
                            // start first.
                            versionRange = new VersionInfo.versionRange();
                            versionRange.setVersionRangeStart(Integer.parseInt(parser.nextText()));

                        } else if (parser.getName().equals("end")) {
                            versionRange.setVersionRangeEnd(Integer.parseInt(parser.nextText()));
                            versionInfo.addVersionRangeList(versionRange);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                // next() moves past the text that nextText() already consumed, so each value is
                // read once.
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            // A malformed document discards everything parsed so far, and the method returns null.
            versionInfo = null;

        } catch (IOException e) {
            e.printStackTrace();
            versionInfo = null;
        } finally {
            try {
                // The stream is closed here on every path, so callers must not read it afterwards.
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return versionInfo;
    }


    /**
     * @Function: 网络下载，并写入SDCard/apkname
     */
    private File downloadApk(VersionInfo versionInfo) {
        File file = null;
        if (versionInfo == null) {
            return null;
        }

        // The file goes directly into the external storage root under the parsed APK name, and
        // FileOutputStream replaces any existing file with that name.
        file = new File(Environment.getExternalStorageDirectory(), versionInfo.getVersionApkName());
        HttpClient httpClient = new DefaultHttpClient();
        HttpGet getApk = new HttpGet(versionInfo.getVersionUrl());

        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            HttpResponse response = httpClient.execute(getApk);
            if (response != null && response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                HttpEntity httpEntity = response.getEntity();
                if (httpEntity != null) {
                    inputStream = httpEntity.getContent();
                    outputStream = new FileOutputStream(file);
                    // Reads use a 1 MiB buffer, and count holds the bytes actually read, so a
                    // final short chunk of 300 KB writes only those 300 KB.
                    byte[] buffer = new byte[1024 * 1024];
                    int count = -1;
                    while ((count = inputStream.read(buffer, 0, buffer.length)) != -1) {
                        outputStream.write(buffer, 0, count);
                    }
                    outputStream.flush();
                } else {
                    // These early returns still run the finally block, which shuts down the
                    // connection manager.
                    return null;
                }
            } else {
                return null;
            }

        } catch (ClientProtocolException e) {
            // After a network or write failure the result is null, even if part of the file was
            // already written.
            file = null;
            e.printStackTrace();

        } catch (IOException e) {
            file = null;
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Each download creates its own client, so shutting it down here releases all of its
            // connections.
            httpClient.getConnectionManager().shutdown();
        }

        return file;
    }


    /**
     * @Function: 用以回调AsyncTask 放到 UI线程中的工作
     */
    public interface AsyncTaskUpdateVersionCallback {

        void callBackUpdateVersion(Object obj);
    }
}
