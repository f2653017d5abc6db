/*
 * Declares an empty marker interface for listener types, with no methods.
 */
package com.dorretec.android.listener;

public interface ListenerMarker {}
