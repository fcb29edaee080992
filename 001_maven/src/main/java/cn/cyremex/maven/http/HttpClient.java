package cn.cyremex.maven.http;

import cn.cyremex.maven.exception.ApiException;

/**
 * HTTP client interface for WeChat Work SDK.
 */
public interface HttpClient {
    /**
     * Executes an HTTP request.
     * 
     * @param request the HTTP request
     * @return the HTTP response
     * @throws ApiException if an error occurs during execution
     */
    HttpResponse execute(HttpRequest request) throws ApiException;

    /**
     * Closes the HTTP client.
     */
    void close();
}
