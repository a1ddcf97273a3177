/*
 * Checked exception that carries only a message; the venue fragment turns it into a retry prompt.
 */
package com.selnenia.beiruting.data.exceptions;

public class ConnectivityException extends Exception {


	private static final long serialVersionUID = 1L;
	
	public ConnectivityException(String message){
		
		super(message);
		
		
	}
	
	
	}
