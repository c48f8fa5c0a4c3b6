// Stand-in for the Facebook Android SDK (only what this project calls): an SDK error.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
