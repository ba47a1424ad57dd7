package org.cytoscape.pepper.internal;

/**
 * This class customizes the Exceptions that might occur during the
 * implementation of the different steps of the search.
 */

public class ExperimentException extends Exception {

	/**
	 * Constructor with error message
	 */
	public ExperimentException(String msg) {
		// The message is passed to Exception and is returned by getMessage().
		super(msg);
	}

}
