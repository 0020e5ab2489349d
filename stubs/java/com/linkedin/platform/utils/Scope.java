// Stand-in for the LinkedIn SDK's Scope (sign-in service, not rebuilt): the permissions asked for
// at sign-in; whoever plays the user at the provider answers with name and email anyway.
package com.linkedin.platform.utils;

public class Scope {
    public static final String R_BASICPROFILE = "r_basicprofile";
    public static final String R_EMAILADDRESS = "r_emailaddress";
    public static final String R_CONTACTINFO = "r_contactinfo";

    public static Scope build(String... permissions) {
        return new Scope();
    }
}
