package com.pelvirio.zoop.lockscreen.activity;

/** Never started: stands for "open the Mezzo ad's page" after the pattern unlock. */
abstract class DummyMezzoActivity extends BaseActivity {
}
