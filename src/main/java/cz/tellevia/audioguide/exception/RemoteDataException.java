package cz.tellevia.audioguide.exception;

import cz.tellevia.audioguide.znojmo.R;

/**
 * Exception class for errors with getting data from server
 * 
 */
public final class RemoteDataException extends AudioguideException {
	public RemoteDataException() {
		// Both constructors end up with the remoteDataException resource, so callers can always
		// display getMessageResId().
		super(R.string.remoteDataException);
	}

	public RemoteDataException(final Exception e) {
		super(e);
	}
}
