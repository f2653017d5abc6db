package com.pelvirio.zoop.lockscreen.activity;

/** A screen that the generated subclass gives its own layout. */
public abstract class BaseLayoutActivity extends BaseActivity {
}
