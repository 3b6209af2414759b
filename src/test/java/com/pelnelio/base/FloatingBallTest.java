/*
 * Checks the floating assistive ball, which AppActivity adds as a window of its own through the
 * window manager rather than inside its content. One test toggles the ball, shows a chat bubble
 * and taps the ball; the other follows the activity lifecycle. The helpers read Robolectric's
 * window manager and registered receivers, so each test calls NativeSide.launch() first.
 */
package com.pelnelio.base;

import android.app.Application;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelnelio.cocos2dx.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FloatingBallTest {

    /**
     * Every view added through the application's window manager, read from its Robolectric shadow;
     * the ball is looked for here, not in the activity's view tree.
     */
    private static List<View> windows() {
        ShadowWindowManagerImpl windowManager = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(WindowManager.class));
        return windowManager.getViews();
    }

    /**
     * Returns the first window holding the ass_btn button, or null before the ball is added, in
     * which case the getVisibility calls that follow would throw.
     */
    private static View ball() {
        for (View window : windows()) {
            if (window.findViewById(R.id.ass_btn) != null) {
                return window;
            }
        }
        return null;
    }

    /**
     * True while any registered receiver is a NetWorkBroadcastReceiver, so the test can see it
     * present at launch and gone after destroy.
     */
    private static boolean networkWatched() {
        for (ShadowApplication.Wrapper receiver : shadowOf((Application) RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (receiver.broadcastReceiver instanceof NetWorkBroadcastReceiver) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theBallShowsHidesCarriesChatAndTellsOfATap() throws Exception {
        NativeSide.launch();
        // As asserted here, "hidden":1 makes the ball visible and "hidden":0 makes it invisible.
        NativeSide.call("recvAssistiveVisible", "{\"hidden\":1}");
        View ball = ball();
        assertEquals(View.VISIBLE, ball.getVisibility());
        NativeSide.call("recvAssistiveVisible", "{\"hidden\":0}");
        assertEquals(View.INVISIBLE, ball.getVisibility());
        NativeSide.call("recvAssistiveVisible", "{\"hidden\":1}");
        assertEquals(View.VISIBLE, ball.getVisibility());

        NativeSide.call("recvClubNewChatCome", "{\"content\":\"new message\"}");
        // The bubble is the latest popup window shown, and the chat text sits in its ass_btn_chat
        // view.
        PopupWindow bubble = shadowOf((Application) RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(bubble.isShowing());
        assertEquals("new message", ((TextView) bubble.getContentView().findViewById(R.id.ass_btn_chat)).getText().toString());

        ball.findViewById(R.id.ass_btn).performClick();
        assertEquals(1, NativeSide.sent("notifyOpenClubChat").size());
    }

    @Test
    public void theBallFollowsPauseAndResumeAndDestroyRemovesItAndTheNetworkWatch() throws Exception {
        ActivityController<AppActivity> controller = NativeSide.launch();
        NativeSide.call("recvAssistiveVisible", "{\"hidden\":1}");
        View ball = ball();
        controller.pause();
        assertEquals(View.INVISIBLE, ball.getVisibility());
        controller.resume();
        assertEquals(View.VISIBLE, ball.getVisibility());

        assertTrue(networkWatched());
        // Destroy is reached through pause and stop, in the order Android uses; after it the
        // ball's window must be gone and the network receiver unregistered.
        controller.pause().stop().destroy();
        assertFalse(windows().contains(ball));
        assertFalse(networkWatched());
    }
}
