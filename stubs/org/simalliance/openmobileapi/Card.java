/*
 * Stand-in for the SIM card behind the Open Mobile API (see SEService.java): a plain card that
 * holds the ISD, the CRS and the applets installed on it. A select answers 9000 for a held AID and
 * 6A82 otherwise; an INSTALL (80E6) whose data holds 4F, length, AID adds that AID, a DELETE (80E4)
 * removes it (6A88 when it isn't held); any other command answers 9000.
 */
package org.simalliance.openmobileapi;

import java.util.HashSet;
import java.util.Set;

class Card {

	private static final byte[] SW_OK = { (byte) 0x90, 0x00 };
	private static final byte[] SW_NOT_FOUND = { 0x6A, (byte) 0x82 };
	private static final byte[] SW_REFERENCED_DATA_NOT_FOUND = { 0x6A, (byte) 0x88 };

	private static final Set<String> aids = new HashSet<String>();

	static {
		aids.add("A000000151000000");
		aids.add("A00000015143525300");
	}

	static synchronized byte[] select(byte[] aid) {
		return aids.contains(hex(aid, 0, aid.length)) ? SW_OK : SW_NOT_FOUND;
	}

	static synchronized byte[] process(byte[] command) {
		String aid = command.length > 5 ? findAid(command) : null;
		if (aid == null || (command[0] & 0x80) == 0) {
			return SW_OK;
		}
		if (command[1] == (byte) 0xE6) {
			aids.add(aid);
		} else if (command[1] == (byte) 0xE4 && !aids.remove(aid)) {
			return SW_REFERENCED_DATA_NOT_FOUND;
		}
		return SW_OK;
	}

	/** the AID of the first 4F tag in the command's data, or null */
	private static String findAid(byte[] command) {
		int end = Math.min(command.length, 5 + (command[4] & 0xff));
		for (int i = 5; i + 1 < end; i++) {
			int length = command[i + 1] & 0xff;
			if (command[i] == 0x4F && i + 2 + length <= end) {
				return hex(command, i + 2, length);
			}
		}
		return null;
	}

	private static String hex(byte[] bytes, int offset, int length) {
		StringBuilder sb = new StringBuilder();
		for (int i = offset; i < offset + length; i++) {
			sb.append(String.format("%02X", bytes[i] & 0xff));
		}
		return sb.toString();
	}
}
