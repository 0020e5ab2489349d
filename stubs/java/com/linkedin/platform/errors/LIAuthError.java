// Stand-in for the LinkedIn SDK's LIAuthError (sign-in service, not rebuilt).
package com.linkedin.platform.errors;

public class LIAuthError {
}
