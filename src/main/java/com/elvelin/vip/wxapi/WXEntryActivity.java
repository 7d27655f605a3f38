package com.elvelin.vip.wxapi;

import com.elvelin.framework.boot.LoginActivity;

/**
 * The old generation's login entry (the WeChat SDK's entry class name): the screens that send the
 * user back to log in (guide, auto-login, registration done) start it; it is the login screen.
 */
public class WXEntryActivity extends LoginActivity {
}
