// Stand-in of the Cytoscape host API (not the real library): only what the app calls.
package org.cytoscape.work;

/**
 * A task; each subclass says what a cancel request does.
 */
public abstract class AbstractTask implements Task {
}
