/*
 * Stand-in for the phone's Open Mobile API service (org.simalliance.openmobileapi), the secure
 * element service of a device that no registry serves. It connects at once and offers one reader,
 * "SIM1", holding the plain card of Card.java. Only the members that OpenMobile calls.
 */
package org.simalliance.openmobileapi;

import android.content.Context;

public class SEService {

	public interface CallBack {
		void serviceConnected(SEService service);
	}

	private boolean connected = true;
	private final Reader[] readers = { new Reader("SIM1") };

	public SEService(Context context, CallBack listener) {
		listener.serviceConnected(this);
	}

	public boolean isConnected() {
		return connected;
	}

	public Reader[] getReaders() {
		return readers;
	}

	public void shutdown() {
		connected = false;
	}
}
