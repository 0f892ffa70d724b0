/*
 * Receives HttpResponse objects on a worker thread and delivers results on the main thread.
 * dispatchResult parses on the calling thread and then posts onSuccess through mainHandler.
 * handleResponse builds an error message and posts onFailure. StringResponseHandler supplies
 * parsing that reads the body as UTF-8 text.
 */
package com.transsion.pay.paysdk.pay.net.urlhttp;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * URLConnection async http handler.
 */
public abstract class ResponseHandler<T> {

    public abstract T parseResponse(HttpResponse response);

    public abstract void onSuccess(T t);

    public abstract void onFailure(int statusCode, String errorMsg);


    public static abstract class StringResponseHandler extends ResponseHandler<String> {

        /**
         * readStream swallows read errors and returns null, so onSuccess may receive null instead
         * of this method throwing.
         */
        @Override
        public String parseResponse(HttpResponse response) {
            try {
                return readStream(response.stream);
            } catch (Exception e) {
                throw new RuntimeException("failure");
            }
        }
    }

    static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Appends '\n' after every line, so "a\r\nb" becomes "a\nb\n". The stream is closed only when
     * reading succeeds, and any exception yields null.
     */
    private static String readStream(InputStream stream) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "utf-8"));
            StringBuilder builder = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                builder.append(line + '\n');
            }
            stream.close();
            return builder.toString();
        } catch (Exception e) {
        }
        return null;
    }

     /**
      * Uses the body stream first, then the error stream, then the exception message, and an empty
      * message if none exists. For a connection failure the posted statusCode is 0.
      */
     void handleResponse(HttpResponse response) {
        String errorMsg = "";
        if (response.stream != null) {
            errorMsg = readStream(response.stream);
        } else if (response.errorStream != null) {
            errorMsg = readStream(response.errorStream);
        } else if (response.exception != null) {
            errorMsg = response.exception.getMessage();
        }
         final String finalErrorMsg = errorMsg;
         mainHandler.post(new Runnable() {
             @Override
             public void run() {
                 onFailure(response.statusCode, finalErrorMsg);
             }
         });

    }

     void dispatchResult(HttpResponse response) {
        // Parsing happens here on the worker thread, so reading the body never blocks the main
        // thread; only onSuccess is posted.
        final T result = parseResponse(response);
         mainHandler.post(new Runnable() {
             @Override
             public void run() {
                 onSuccess(result);
             }
         });
    }

}
