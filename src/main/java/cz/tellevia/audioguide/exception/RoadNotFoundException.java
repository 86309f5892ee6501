package cz.tellevia.audioguide.exception;

import cz.tellevia.audioguide.znojmo.R;

/**
 * Exception for errors while trying to find a route
 * 
 */
public final class RoadNotFoundException extends AudioguideException {
	/**
	 * Message loaded from strings.xml
	 */
	public RoadNotFoundException() {
		super(R.string.roadNotFound);
	}

	/**
	 * Custom exception message specific to the error
	 * 
	 * @param msg
	 *            message custom exception message
	 */
	public RoadNotFoundException(final String msg) {
		// Leaves the resource ID null, so showError prefixes this text with the roadNotFound
		// message.
		super(msg);
	}
}
