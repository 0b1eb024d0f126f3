/*
 * Generic over the result type T; failure carries no result, only the error code.
 */
package com.ixralin.listener;

/**
 * The reply of one SDK call: success with its result, or failure with the error code.
 */
public interface ResponseMethod<T> {

	void success(int retCode, T retObject);

	void failure(int errorCode);
}
