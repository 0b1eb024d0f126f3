// Stand-in for Umeng's WeChat callback screen (closed, not served): a plain Activity; no WeChat sign-in here.
package com.umeng.socialize.weixin.view;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
