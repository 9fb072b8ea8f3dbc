/*
 * Stand-in for the Open Mobile API's reader (see SEService.java): a SIM slot with a card present.
 */
package org.simalliance.openmobileapi;

public class Reader {

	private final String name;

	Reader(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public boolean isSecureElementPresent() {
		return true;
	}

	public Session openSession() {
		return new Session();
	}
}
