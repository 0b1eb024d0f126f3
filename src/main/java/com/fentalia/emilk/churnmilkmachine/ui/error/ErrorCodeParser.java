/*
 * Converts an ErrorCode from an input stream and back to a string; both may throw.
 */
package com.fentalia.emilk.churnmilkmachine.ui.error;

import com.fentalia.emilk.churnmilkmachine.ui.bean.ErrorCode;

import java.io.InputStream;

public interface ErrorCodeParser {
	public ErrorCode parse(InputStream is) throws Exception;
	public String serialize(ErrorCode errorCode) throws Exception;
}
