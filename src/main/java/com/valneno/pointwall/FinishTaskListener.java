package com.valneno.pointwall;

/** Set on AppStartListenService; nothing calls it yet. */
public interface FinishTaskListener {
}
