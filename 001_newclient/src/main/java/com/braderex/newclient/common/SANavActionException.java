package com.braderex.newclient.common;

import com.braderex.common.exception.ChainedException;

/**
 * SANavActionException is an exception that indicates a problem with
 * an action.
 */
 
public class SANavActionException extends ChainedException {
	
    /**
     * Fixed so the serialization ID does not change when the class is edited.
     */
    static final long serialVersionUID = 1L;

    /**
     * Default constructor for a SANavActionException.
     */
    public SANavActionException() { 
    	// Every constructor only passes its arguments on to ChainedException; this one carries no
    	// message and no cause.
    	super();
    }

    /**
     * Constructor for a SANavActionException that inserts a detail message.
     * @param message a detail message for this exception
     */
    public SANavActionException(String message) {
		super(message);
    }

    /**
     * Constructor for a SANavActionException that inserts a chained exception.
     * @param cause the Exception that is the cause of this exception
     */
    public SANavActionException(Throwable cause) {
    	// The message, if any, is left to ChainedException to derive from the cause.
    	super(cause);
    }
    
    /**
     * Constructor for a SANavActionException that inserts a detail message
     * and a chained exception.
     * @param message a detail message for this exception
     * @param cause the exception that is the cause of this exception
     */
    public SANavActionException(String message, Throwable cause) {
	super(message, cause);
    }
       
}
