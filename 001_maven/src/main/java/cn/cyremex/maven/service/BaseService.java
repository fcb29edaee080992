package cn.cyremex.maven.service;

import cn.cyremex.maven.QYWXClient;
import cn.cyremex.maven.exception.ApiException;
import cn.cyremex.maven.http.HttpRequest;
import cn.cyremex.maven.util.LogUtils;

import java.util.Map;

/**
 * 基础 Service.
 */
public abstract class BaseService {

	/**
	 * Can be null. request() checks it and throws ApiException before anything is logged or sent.
	 */
	protected final QYWXClient client;
	
	/**
	 * Logging is on by default. This flag controls the three log helpers here and the request and
	 * error logging in request().
	 */
	protected boolean enableLogging = true;

	protected BaseService(QYWXClient client) {
		this.client = client;
	}
	
	/**
	 * Enables or disables logging.
	 *
	 * @param enableLogging Whether to enable logging
	 */
	public void setLogging(boolean enableLogging) {
		this.enableLogging = enableLogging;
	}
	
	/**
	 * Checks if logging is enabled.
	 *
	 * @return true if logging is enabled, false otherwise
	 */
	public boolean isLoggingEnabled() {
		return this.enableLogging;
	}
	
	/**
	 * Logs a method call with parameters.
	 *
	 * @param methodName The name of the method being called
	 * @param params The parameters passed to the method
	 */
	protected void logMethodCall(String methodName, Map<String, Object> params) {
		if (!enableLogging) {
			return;
		}
		
		System.out.println("\n===== Service Method Call: " + this.getClass().getSimpleName() + "." + methodName + " =====");
		// A null map and an empty map both print "Parameters: None".
		if (params != null && !params.isEmpty()) {
			System.out.println("Parameters:");
			// Only keys are inspected, case-insensitively, for "secret", "password" or "token".
			// For example, "accessToken" and "client_secret" print as ******. Any other value is
			// printed with its toString().
			params.forEach((key, value) -> {
				// Mask sensitive values
				if (key.toLowerCase().contains("secret") || key.toLowerCase().contains("password") || 
					key.toLowerCase().contains("token")) {
					System.out.println("  " + key + ": ******");
				} else {
					System.out.println("  " + key + ": " + value);
				}
			});
		} else {
			System.out.println("Parameters: None");
		}
		System.out.println("==============================================");
	}
	
	/**
	 * Logs the result of a method call.
	 *
	 * @param methodName The name of the method that was called
	 * @param result The result of the method call
	 */
	protected void logMethodResult(String methodName, Object result) {
		if (!enableLogging) {
			return;
		}
		
		System.out.println("\n===== Service Method Result: " + this.getClass().getSimpleName() + "." + methodName + " =====");
		if (result != null) {
			System.out.println("Result Type: " + result.getClass().getSimpleName());
			System.out.println("Result: " + result);
		} else {
			System.out.println("Result: null");
		}
		System.out.println("==============================================");
	}
	
	/**
	 * Logs an error that occurred during a method call.
	 *
	 * @param methodName The name of the method that was called
	 * @param e The exception that was thrown
	 */
	protected void logMethodError(String methodName, Exception e) {
		if (!enableLogging) {
			return;
		}
		
		System.out.println("\n===== Service Method Error: " + this.getClass().getSimpleName() + "." + methodName + " =====");
		// The exception detail goes through LogUtils.logError, while the surrounding banners go
		// straight to System.out.
		LogUtils.logError("Error in " + this.getClass().getSimpleName() + "." + methodName, e);
		System.out.println("==============================================");
	}

	protected <T> T create(String path, Object params, Class<T> responseClass)
			throws ApiException {
		return request(HttpRequest.Method.POST, path, params, responseClass);
	}

	protected <T> T retrieve(String path, Class<T> responseClass)
			throws ApiException {
		return request(HttpRequest.Method.GET, path, null, responseClass);
	}

	/**
	 * POST, the same as create. The two differ only in name.
	 */
	protected <T> T update(String path, Object params, Class<T> responseClass)
			throws ApiException {
		return request(HttpRequest.Method.POST, path, params, responseClass);
	}

	/**
	 * This is a GET with no body, the same as retrieve, so any id must already be in the path's
	 * query string.
	 */
	protected <T> T delete(String path, Class<T> responseClass)
			throws ApiException {
		return request(HttpRequest.Method.GET, path, null, responseClass);
	}

	protected <T> T request(HttpRequest.Method method, String path, Object params,
			Class<T> responseClass) throws ApiException {
		if (client == null) {
			throw new ApiException("No client was set for this service.");
		}
		
		if (enableLogging) {
			LogUtils.logRequest(method.toString(), path, params);
		}
		
		// Only ApiException is logged here, and the same instance is rethrown, so callers see it
		// unchanged. Other exceptions pass through without being logged.
		try {
			return client.request(method, path, params, responseClass);
		} catch (ApiException e) {
			if (enableLogging) {
				LogUtils.logError("API request failed: " + e.getMessage(), e);
			}
			throw e;
		}
	}
}
