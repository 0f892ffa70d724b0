/*
 * Three-way outcome of an HTTP post: the success data, an HTTP error status with its body, or a
 * failure with a code and a message.
 */
package payn.http;

/**
 * The outcome of PayUtil.postJson, delivered on the main thread. A response with an error status
 * gets onError and then onFailure; a request that fails without a response gets onFailure.
 */
public interface ResponseCallback {

    void onSuccess(Object data);

    void onError(int errorCode, String message, int responseCode);

    void onFailure(int errorCode, String message);

    /**
     * Gets the response body as a String in onSuccess.
     */
    abstract class StringResponseCallback implements ResponseCallback {
    }
}
