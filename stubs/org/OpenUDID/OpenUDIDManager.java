// Stand-in for the OpenUDID library, which no registry serves: the id is made once at random and
// kept in SharedPreferences, so it stays the same on later starts.
package org.OpenUDID;

import android.content.Context;
import android.content.SharedPreferences;

import java.math.BigInteger;
import java.security.SecureRandom;

public class OpenUDIDManager {
    private static String sOpenUDID;

    public static void init(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("openudid_prefs", Context.MODE_PRIVATE);
        sOpenUDID = prefs.getString("openudid", null);
        if (sOpenUDID == null) {
            sOpenUDID = new BigInteger(64, new SecureRandom()).toString(16);
            prefs.edit().putString("openudid", sOpenUDID).apply();
        }
    }

    public static String getDeviceOpenUDID() {
        return sOpenUDID;
    }
}
