/*
 * Listener for the success or failure outcome of a payment attempt.
 */
package com.ellalio.healthbus.common.auth;

/**
 * Pay callbacks
 */
public interface PayCallback {

    void onPaySuccess();

    void onPayFailure();

}
