/*
 * Asks the given PointsManager to report the current balance to the shared static notifier.
 */
package com.valneno.pointwall;

class PointsRunnable implements Runnable {
	private final PointsManager pointsManager;

	PointsRunnable(PointsManager pointsManager) {
		this.pointsManager = pointsManager;
	}

	public void run() {
		pointsManager.report(PointsManager.notifier);
	}
}
