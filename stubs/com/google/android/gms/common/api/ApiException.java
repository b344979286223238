// Stand-in for Google Play services' ApiException (sign-in service), which is not served here.
package com.google.android.gms.common.api;

public class ApiException extends Exception {

    public ApiException(int statusCode) {
        super("Status " + statusCode);
    }
}
