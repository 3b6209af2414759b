package com.pelnelio.base;

import android.content.Context;
import android.content.Intent;


import com.easyndk.classes.AndroidNDKHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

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

    /** Runs the main looper until the check finds something (not null), for ten seconds at most. */
    static <T> T await(Supplier<T> check, String what) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(getMainLooper()).idle();
            T found = check.get();
            if (found != null) {
                return found;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("waited in vain for " + what);
    }

    /** The parameters of the latest message of that name, once one has been sent. */
    static JSONObject await(final String name) throws InterruptedException {
        return await(() -> {
            List<JSONObject> found = sent(name);
            return found.isEmpty() ? null : found.get(found.size() - 1);
        }, name);
    }

    /** The parameters of each message of that name sent so far, in order ("{}" for null ones). */
    static List<JSONObject> sent(String name) {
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
