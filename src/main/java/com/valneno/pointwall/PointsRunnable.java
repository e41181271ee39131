package com.valneno.pointwall;

class PointsRunnable implements Runnable {
	private final PointsManager2 pointsManager;

	PointsRunnable(PointsManager2 pointsManager) {
		this.pointsManager = pointsManager;
	}

	public void run() {
		pointsManager.report(PointsManager2.notifier);
	}
}
