/*
 * Plain result holder filled by HttpConnector: the status, the body or error streams, or the
 * exception that stopped the request.
 */
package com.transsion.pay.paysdk.pay.net.urlhttp;

import java.io.InputStream;

public class HttpResponse {

    public int statusCode;
    public InputStream stream;
    public InputStream errorStream;
    public Exception exception;

}
