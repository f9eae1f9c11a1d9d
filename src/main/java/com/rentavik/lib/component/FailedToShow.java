package com.rentavik.lib.component;

/**
 * An ad that could not be shown, reported back to the server with the next ad request.
 */
public class FailedToShow {
	private final String publisher;
	private final String zone;
	private final String crid;

	public FailedToShow(String publisher, String zone, String crid) {
		this.publisher = publisher;
		this.zone = zone;
		this.crid = crid;
	}

	public String getCrid() {
		return crid;
	}

	@Override
	public String toString() {
		return publisher + "/" + zone + "/" + crid;
	}
}
