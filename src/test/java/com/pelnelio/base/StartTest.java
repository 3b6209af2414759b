/*
 * Checks what launching AppActivity leaves behind: a device OpenUDID, two stored preferences, the
 * activity registered as the static Java activity, and a working showToast call.
 */
package com.pelnelio.base;

import android.content.Context;


import com.easyndk.classes.AndroidNDKHelper;
import com.pelnelio.base.tools.BailinRes;

import org.OpenUDID.OpenUDIDManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launchedAppActivityIsTheNativeSidesReceiverWithItsConfigStored() throws Exception {
        AppActivity activity = NativeSide.launch().get();
        Context context = RuntimeEnvironment.getApplication();

        assertNotNull(OpenUDIDManager.getDeviceOpenUDID());
        // Launch records the name of the generated R class in the MainClassPackage preferences.
        assertEquals("com.pelnelio.cocos2dx.R", context.getSharedPreferences("MainClassPackage", 0).getString("className", null));
        assertTrue(context.getSharedPreferences("Cocos2dxPrefsFile", 0).contains("isWeiXinInstall"));
        // The key is written even when its value is false, as it is here with no such app
        // installed.
        assertFalse(context.getSharedPreferences("Cocos2dxPrefsFile", 0).getBoolean("isWeiXinInstall", true));
        // getJavaActivity returns the very instance that was launched.
        assertEquals(activity, AppActivity.getJavaActivity());

        NativeSide.call("showToast", "{\"message\":\"hello\"}");
        assertEquals("hello", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
