package com.obtalia.reloaded.push.c2dm;

/**
 * A push server call that failed: no connection, an error answer, or no stored registration.
 */
public class PushException extends Exception {

	private static final long serialVersionUID = 1L;

	public PushException(String message) {
		super(message);
	}

	public PushException(String message, Throwable cause) {
		super(message, cause);
	}

}
