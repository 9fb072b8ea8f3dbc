/*
 * Stand-in for the Open Mobile API's logical channel (see SEService.java): carries the select
 * response and passes commands to the card, refuses once closed.
 */
package org.simalliance.openmobileapi;

public class Channel {

	private final byte[] selectResponse;
	private boolean closed = false;

	Channel(byte[] selectResponse) {
		this.selectResponse = selectResponse;
	}

	public byte[] getSelectResponse() {
		return selectResponse;
	}

	public byte[] transmit(byte[] command) {
		if (closed) {
			throw new IllegalStateException("channel is closed");
		}
		return Card.process(command);
	}

	public boolean isClosed() {
		return closed;
	}

	public void close() {
		closed = true;
	}
}
