/*
 * Empty subclass of Umeng's WXCallbackActivity that inherits all of its behavior unchanged.
 */
package com.welteza.wwbike.wxapi;

import com.umeng.weixin.callback.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
