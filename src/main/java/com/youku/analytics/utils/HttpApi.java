/*
 * Contract for an HTTP helper that posts form parameters or a file, or runs a GET. Each outcome is
 * reported through an HttpRequest callback: requestOK with the response text, or requestFAIL with
 * a code and an error message.
 */
package com.youku.analytics.utils;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public interface HttpApi {

    static interface HttpRequest {
        void requestOK(Context context, String response);

        void requestFAIL(Context context, int code, String error);
    }

    /**
     * Constants in an interface are implicitly public static final; SO_TIMEOUT is written as 1000
     * * 60, which is 60000.
     */
    public static final int CONNECTION_TIMEOUT = 10000;  //新建连接时间
    public static final int SO_TIMEOUT = 1000 * 60;    //每个数据包间隔时间
    public static final int SOCKET_BUFFER_SIZE = 8192;  //缓存大小
    public static final int RETRY_COUNT = 2; //重试2次

    public void addHeaders(Map<String, String> mHeaders);

    public DefaultHttpClient getDefaultHttpClient();

    public void doHttpPost(final Context context, final String url, final HttpRequest mRequest, final ArrayList<BasicNameValuePair> params);

    public void doPostFile(final String url, final File filetoUpload, final HttpRequest mRequest);

    public void doHttpGet(final String url, final HttpRequest mRequest);

}
