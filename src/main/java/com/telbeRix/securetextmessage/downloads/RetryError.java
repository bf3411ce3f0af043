package com.telbeRix.securetextmessage.downloads;

/**
 * Thrown by RetryPolicy.retry when no further retry is possible.
 */
public class RetryError extends Exception {
    /**
     * Always the same message; no cause or attempt count is carried.
     */
    public RetryError() {
        super("Maximum retry exceeded");
    }
}
