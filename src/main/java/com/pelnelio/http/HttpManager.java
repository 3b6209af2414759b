/*
 * Connects the native game side to HTTP. addTask fetches a page on its own thread and posts the
 * result back through AndroidNDKHelper on the GL thread. postHttpAction sends a form-encoded log
 * on the caller's own thread. ACTION_LOG_URL is public and static, so the target can be changed
 * before posting.
 */
package com.pelnelio.http;

import com.pelnelio.base.AppActivity;
import com.easyndk.classes.AndroidNDKHelper;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpManager {
    /** Where postHttpAction sends the action log. */
    public static String ACTION_LOG_URL = "http://login.example/indiagame/actionlog.php";

    private AppActivity mActivity = null;

    public HttpManager(AppActivity activity) {
        mActivity = activity;
    }

    /**
     * Fetches "url" off the main thread, then answers native_http_get_content_callback on the GL
     * thread with {"url", "content"}, or {"url", "error": "1"} when the request fails.
     */
    public void addTask(JSONObject params) {
        final String url = params.optString("url");
        // One new thread per request, since Android throws on network calls made on the main
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String content = null;
                try {
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpResponse httpResponse = httpClient.execute(new HttpGet(url));
                    // The body is read before the status check; only a 200 response turns it into
                    // content.
                    String body = EntityUtils.toString(httpResponse.getEntity(), "utf-8");
                    if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                        content = body;
                    }
                } catch (Exception e) {
                    // Unreachable hosts and read errors leave content null, which becomes the
                    // error answer; a request to a port with nothing listening gives {"url",
                    // "error": "1"}.
                    e.printStackTrace();
                }
                final JSONObject result = new JSONObject();
                try {
                    result.put("url", url);
                    if (content != null) {
                        result.put("content", content);
                    } else {
                        result.put("error", "1");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The native callback has to run on the GL thread, not on this worker.
                mActivity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        AndroidNDKHelper.SendMessageWithParameters("native_http_get_content_callback", result);
                    }
                });
            }
        }).start();
    }

    /**
     * POSTs the form string, as UTF-8, to the action log; callers run it off the main thread.
     */
    public static void postHttpAction(StringBuffer params) {
        HttpPost httpPost = new HttpPost(ACTION_LOG_URL);
        // The string is sent unchanged, so the caller has to supply it already as encoded
        // name=value pairs.
        httpPost.setEntity(new StringEntity(params.toString(), ContentType.APPLICATION_FORM_URLENCODED.withCharset("utf-8")));
        try {
            HttpResponse httpResponse = new DefaultHttpClient().execute(httpPost);
            // Consuming the entity frees the connection; the response content is ignored, and
            // failures are only printed.
            EntityUtils.consume(httpResponse.getEntity());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
