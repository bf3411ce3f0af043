package com.telbeRix.securetextmessage.downloads;

/**
 * Decides whether and how a failed download is retried, with timeouts growing by the backoff
 * multiplier.
 */
public interface RetryPolicy {
    /**
     * Returns the backoff multiplier for the policy.
     */
    float getBackOffMultiplier();

    /**
     * Returns the current retry count.
     */
    int getCurrentRetryCount();

    /**
     * Returns the current timeout.
     */
    int getCurrentTimeout();

    /**
     * Prepares for the next retry.
     *
     * @throws RetryError if no further retry is possible
     */
    void retry() throws RetryError;
}
