/* Stand-in for the AVOS cloud SDK: a failure of the cloud call. */
package com.avos.avoscloud;

public class AVException extends Exception {
    public AVException(String message) {
        super(message);
    }
}
