/*
 * Callbacks through which worker threads display alerts and keep-alives and toggle vRSU.
 */
package fr.drarotra.ratcom;

public interface Ratcom {
	public void showNewMessage(String msg, int id);


	public void showEmptyMessage();


	public void enableVRSU();


	public void disableVRSU();

}
