// Stand-in for the Facebook SDK's Graph request method (sign-in service, not rebuilt here).
package com.facebook;

public enum HttpMethod {
    GET
}
