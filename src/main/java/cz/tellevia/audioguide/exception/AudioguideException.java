package cz.tellevia.audioguide.exception;

import cz.tellevia.audioguide.znojmo.R;

/**
 * Parent class for all application specific exceptions
 * 
 */
public class AudioguideException extends Exception {
	/**
	 * Null only when built from a custom message string; the other two constructors always set a
	 * resource ID.
	 */
	protected final Integer messageResId;

	/**
	 * Constructor taking ID of a message from string resources
	 * 
	 * @param messageResId
	 *            ID of text in Resources
	 */
	public AudioguideException(final int messageResId) {
		super();
		this.messageResId = messageResId;
	}

	/**
	 * Wrap another exception, using the remote data error message
	 */
	public AudioguideException(final Exception e) {
		// Keeps the wrapped exception as the cause and always shows the remote data message,
		// whatever the wrapped type is.
		super(e);
		messageResId = R.string.remoteDataException;
	}

	/**
	 * Custom message without a message resource
	 */
	public AudioguideException(final String msg) {
		super(msg);
		// Null tells callers such as showError to fall back to the custom text from getMessage().
		messageResId = null;
	}

	/**
	 * Get the ID of the message resource to display
	 * 
	 * @return resource ID of the message, or null if a custom message is used
	 */
	public final Integer getMessageResId() {
		return messageResId;
	}
}
