package com.pelvirio.zoop.lockscreen.activity;

/** Never started: stands for "open the rewarded GIF" after the pattern unlock. */
abstract class DummyZoopActivity extends BaseActivity {
}
