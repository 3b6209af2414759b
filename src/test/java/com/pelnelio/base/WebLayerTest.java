/*
 * Checks the web layer that AppActivity keeps over the game: an H5 view addressed by an extra int,
 * a plain view without one, and the in-app browser activity. Calls that change a view post their
 * work, so each is followed by idle() before the view is inspected. webView() finds the view
 * through the activity's content tree.
 */
package com.pelnelio.base;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.pelnelio.cocos2dx.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebLayerTest {

    /** The web view the web layer holds over the game, null when there is none. */
    private static WebView webView(AppActivity activity) {
        // Takes the web layer to be the last child of the content and its view to be the layer's
        // first child.
        ViewGroup content = activity.findViewById(android.R.id.content);
        ViewGroup layer = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        return layer.getChildCount() == 0 ? null : (WebView) layer.getChildAt(0);
    }

    private static void idle() {
        // Advances the main looper 200 ms so that posted and delayed view work runs.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    @Test
    public void anH5ViewIsShownUpdatedHiddenClosedAndRemoved() throws Exception {
        AppActivity activity = NativeSide.launch().get();
        // The last argument, 5, is passed again by each later call on the same view.
        activity.displayWebViewEx(10, 20, 300, 200, 5);
        idle();
        WebView view = webView(activity);
        // Width 300 becomes the view's layout width.
        assertEquals(300, view.getLayoutParams().width);
        activity.updateWebViewExURL("http://127.0.0.1/shop", 5);
        idle();
        assertEquals("http://127.0.0.1/shop", shadowOf(view).getLastLoadedUrl());
        activity.updateWebViewExContent("<b>sale</b>", 5);
        idle();
        assertEquals("<b>sale</b>", shadowOf(view).getLastLoadDataWithBaseURL().data);
        activity.setWebViewExVisible(false, 5);
        idle();
        assertEquals(View.INVISIBLE, view.getVisibility());
        activity.setWebViewExVisible(true, 5);
        idle();

        shadowOf(view).setCanGoBack(true);
        // With history, back goes back in the web view and the key is consumed.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(view).getGoBackInvocations());
        shadowOf(view).setCanGoBack(false);
        // Without history, back sends WebBrowser_Close instead.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        assertEquals(1, NativeSide.sent("WebBrowser_Close").size());
        // A URL containing bailingCloseWebview is intercepted and also sends WebBrowser_Close.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://127.0.0.1/pay?bailingCloseWebview"));
        idle();
        assertEquals(2, NativeSide.sent("WebBrowser_Close").size());

        // Removal empties the layer and destroys the web view.
        activity.removeWebViewEx(5);
        idle();
        assertNull(webView(activity));
        assertTrue(shadowOf(view).wasDestroyCalled());
    }

    @Test
    public void thePlainViewLoadsTheHelpPageAndIsRemoved() throws Exception {
        AppActivity activity = NativeSide.launch().get();
        // The overloads without the int act on the plain view.
        activity.displayWebViewEx(0, 0, 400, 300);
        activity.loadLocalUrl("file:///android_asset/webCache/zjh_help.webarchive");
        idle();
        WebView view = webView(activity);
        assertEquals("file:///android_asset/webCache/zjh_help.webarchive", shadowOf(view).getLastLoadedUrl());
        // The help asset exists and holds HTML.
        assertTrue(new String(activity.getAssets().open("webCache/zjh_help.webarchive").readAllBytes()).contains("<html>"));
        activity.updateWebViewExContent("<i>news</i>");
        idle();
        assertEquals("<i>news</i>", shadowOf(view).getLastLoadDataWithBaseURL().data);
        activity.setWebViewExVisible(false);
        idle();
        assertEquals(View.INVISIBLE, view.getVisibility());
        activity.removeWebViewEx();
        idle();
        assertNull(webView(activity));
    }

    @Test
    public void theInAppBrowserOpensTheUrl() throws Exception {
        NativeSide.launch();
        // Launch may start other activities first, so intents are skipped until one targets
        // MyWebView; if none does, started becomes null and the loop throws.
        NativeSide.call("openUrlInAppBrowser", "{\"url\":\"http://127.0.0.1/notice\"}");
        Intent started = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (!new ComponentName(RuntimeEnvironment.getApplication(), MyWebView.class).equals(started.getComponent())) {
            started = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        // The intent is replayed into a built MyWebView, whose web view should load the url.
        MyWebView browser = Robolectric.buildActivity(MyWebView.class, started).setup().get();
        assertEquals("http://127.0.0.1/notice", shadowOf((WebView) browser.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
