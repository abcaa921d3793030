package com.DorroRix.WXJW;

/**
 * 微信登录后的首页，即应用首页
 */
public class MainActivity extends com.dorrorix.dlibrary.c_main.Activity.MainActivity {
}
