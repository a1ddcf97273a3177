/*
 * Checked exception with an optional message; when a venue load throws it, the fragment shows
 * tap-to-refresh.
 */
package com.selnenia.beiruting.data.exceptions;

public class DataException extends Exception {

	private static final long serialVersionUID = -8970583501194737349L;
	
	public DataException(String message){
		
		super(message);
		
	}

	public DataException() {
	}

}
