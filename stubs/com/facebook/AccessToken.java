// Stand-in for the Facebook SDK's access token (sign-in service, not rebuilt here): the token of
// the user signed in through the LoginManager stand-in.
package com.facebook;

public class AccessToken {
    private static final long LIFETIME_MS = 60L * 24 * 60 * 60 * 1000;
    private static AccessToken sCurrent;

    private final String userId;
    final String userName;
    private final long expires;

    public AccessToken(String userId, String userName) {
        this.userId = userId;
        this.userName = userName;
        this.expires = System.currentTimeMillis() + LIFETIME_MS;
    }

    public static AccessToken getCurrentAccessToken() {
        return sCurrent;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        sCurrent = token;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= expires;
    }
}
