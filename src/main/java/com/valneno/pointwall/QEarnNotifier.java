/*
 * PointsManager calls one of these per report, always on the main thread.
 */
package com.valneno.pointwall;

/** Hears the QuMi balance, or why it could not be had or changed. */
public interface QEarnNotifier {
	void earnedPoints(int total);

	void earnFailed(String error);
}
