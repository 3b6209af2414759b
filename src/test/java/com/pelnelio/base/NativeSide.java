package com.pelnelio.base;

import android.content.Context;
import android.content.Intent;


import com.easyndk.classes.AndroidNDKHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/** The native game's side in tests: launches AppActivity as Android does, calls it and reads what it sends back. */
final class NativeSide {

    static ActivityController<AppActivity> launch() {
        AndroidNDKHelper.sent.clear();
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return Robolectric.buildActivity(AppActivity.class, launcher).setup();
    }

    static void call(String method, String json) throws Exception {
        AndroidNDKHelper.ReceiveCppMessage(method, json == null ? null : new JSONObject(json));
        shadowOf(getMainLooper()).idle();
    }

    /** Runs the main looper until a message of that name has been sent, for ten seconds at most. */
    static JSONObject await(String name) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(getMainLooper()).idle();
            List<JSONObject> found = sent(name);
            if (!found.isEmpty()) {
                return found.get(found.size() - 1);
            }
            Thread.sleep(20);
        }
        throw new AssertionError("nothing sent as " + name);
    }

    /** The parameters of each message of that name sent so far, in order ("{}" for null ones). */
    static List<JSONObject> sent(String name) throws JSONException {
        List<JSONObject> found = new ArrayList<JSONObject>();
        synchronized (AndroidNDKHelper.sent) {
            for (AndroidNDKHelper.Message message : AndroidNDKHelper.sent) {
                if (message.name.equals(name)) {
                    found.add(message.params == null ? new JSONObject() : message.params);
                }
            }
        }
        return found;
    }
}
