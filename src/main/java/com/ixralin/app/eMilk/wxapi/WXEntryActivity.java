/*
 * Empty subclass of WXCallbackActivity, so all its behaviour is inherited from that class.
 */
package com.ixralin.app.eMilk.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
