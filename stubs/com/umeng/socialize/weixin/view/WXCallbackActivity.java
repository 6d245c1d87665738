// Stand-in for the social SDK's callback screen; only its class name is used.
package com.umeng.socialize.weixin.view;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
