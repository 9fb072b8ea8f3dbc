/*
 * Stand-in for the Open Mobile API's session (see SEService.java): opens logical channels on the
 * card, refuses once closed.
 */
package org.simalliance.openmobileapi;

public class Session {

	private boolean closed = false;

	public Channel openLogicalChannel(byte[] aid) {
		if (closed) {
			throw new IllegalStateException("session is closed");
		}
		return new Channel(Card.select(aid));
	}

	public boolean isClosed() {
		return closed;
	}

	public void close() {
		closed = true;
	}
}
