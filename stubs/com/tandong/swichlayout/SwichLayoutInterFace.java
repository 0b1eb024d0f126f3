// Stand-in for the SwitchLayout library's screen hooks (not served): the enter and exit animations.
package com.tandong.swichlayout;

public interface SwichLayoutInterFace {

	void setEnterSwichLayout();

	void setExitSwichLayout();
}
