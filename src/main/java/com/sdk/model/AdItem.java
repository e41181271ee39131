/*
 * Immutable value holding an offer's ad id, subject and points. AdParser builds it, and it is read
 * when the offer is rewarded.
 */
package com.sdk.model;

/** The offer being rewarded. */
public class AdItem {
	private final String adId;
	private final String subject;
	private final int points;

	public AdItem(String adId, String subject, int points) {
		this.adId = adId;
		this.subject = subject;
		this.points = points;
	}

	public String getAdId() {
		return adId;
	}

	public String getSubject() {
		return subject;
	}

	public int getPoints() {
		return points;
	}
}
