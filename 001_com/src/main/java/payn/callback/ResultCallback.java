/*
 * Single-result callback that receives the resolved identifier as a string.
 */
package payn.callback;

/**
 * Receives the id (advertising id, or device info in its place) once it is known.
 */
public interface ResultCallback {

    void onResult(String result);
}
