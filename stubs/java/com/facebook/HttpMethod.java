// Stand-in for the Facebook SDK's HttpMethod (sign-in service, not rebuilt).
package com.facebook;

public enum HttpMethod {
    GET
}
