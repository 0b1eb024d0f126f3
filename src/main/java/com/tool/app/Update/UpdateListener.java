/*
 * Four no-argument callbacks, each signalling a separate update outcome to an implementer.
 */
package com.tool.app.Update;

/**
 * 更新监听器
 */
public interface UpdateListener {
	public void breakUpdate();
	
	public void cancelUpdate();
	
	public void noUpdate();
	
	public void isUpdate();
}
