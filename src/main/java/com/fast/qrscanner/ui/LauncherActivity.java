package com.fast.qrscanner.ui;

import net.fenvaro.android.xmlparser.activity.AbstractLaunchActivity;

/**
 * 启动App
 */
public class LauncherActivity extends AbstractLaunchActivity{
}
