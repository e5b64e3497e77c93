/*
 * Contract for building the follow-up request from a redirect response.
 */
package com.elralio.update.internet;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpRequestBase;

public interface HttpRedirectHandler {
    /**
     * 返回重定向后的request
     * @param response
     * @return
     */
    HttpRequestBase getDirectRequest(HttpResponse response);
}
