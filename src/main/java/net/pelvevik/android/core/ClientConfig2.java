/*
 * Holds an immutable copy of one LocationFix's position, timestamp, label and status, plus min and
 * max distances that callers can set later. The constructor picks a ConfigVersion by comparing the
 * fix's tag, ignoring case, against one fixed string. The class also provides a static string
 * routine that XORs each character with a key that alternates from the end of the input, and other
 * classes in the package call it.
 */
package net.pelvevik.android.core;

import net.pelvevik.android.core.database.DaoProvider;
import net.pelvevik.android.core.modules.Snapshot;

public final class ClientConfig2 {

	private final double latitude;
	private final double longitude;
	private final double altitude;
	private final double accuracy;

	/**
	 * Filled from LocationFix.getStatus, not from the fix's rank, so it can be null.
	 */
	private final Integer priority;
	private final String label;
	private final long timestamp;

	/**
	 * Not final and zero until setMaxDistance or setMinDistance is called; toString prints
	 * whatever is current.
	 */
	private double maxDistance;
	private double minDistance;

	private final ConfigVersion sourceType;

	public ClientConfig2(LocationFix locationFix) {
		this.latitude = locationFix.getLatitude();
		this.longitude = locationFix.getLongitude();
		this.altitude = locationFix.getAltitude();
		this.accuracy = locationFix.getAccuracy();
		this.timestamp = locationFix.getTimestamp();
		this.label = locationFix.getLabel();
		this.priority = locationFix.getStatus();
		// Throws NullPointerException if the fix has no tag, because equalsIgnoreCase is called on
		// it.
		this.sourceType = locationFix.getTag().equalsIgnoreCase(DaoProvider.decodeXor("")) ? ConfigVersion.I : ConfigVersion.version1;
	}

	public String getLabel() {
		return label;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setMaxDistance(double distance) {
		maxDistance = distance;
	}

	public void setMinDistance(double distance) {
		minDistance = distance;
	}

	@Override
	public String toString() {
		return new StringBuilder().insert(0, Snapshot.decode("")).append(latitude).append(DaoProvider.decodeXor("")).append(longitude).append(Snapshot.decode("")).append(altitude).append(DaoProvider.decodeXor("")).append(accuracy).append(Snapshot.decode("")).append(timestamp).append(DaoProvider.decodeXor("")).append(label).append('\'').append(Snapshot.decode("")).append(priority).append(DaoProvider.decodeXor("")).append(maxDistance).append(Snapshot.decode("")).append(minDistance).append(DaoProvider.decodeXor("")).append(sourceType).append('}').toString();
	}

	/**
	 * Throws ClassCastException for a non-String argument and NullPointerException for null. The
	 * output has the same length as the input.
	 */
	public static String decodeString(Object obj) {
		String v = (String) obj;
		int l = v.length();
		char[] ca = new char[l];
		// Works from the last index down, alternating keys: for length 3, index 2 is XORed with
		// 64, index 1 with 3, and index 0 with 64. The last character always takes 64 and the
		// check after it stops odd lengths cleanly.
		int k = l - 1;
		while (k >= 0) {
			ca[k] = (char) (v.charAt(k) ^ 64);
			if (--k < 0)
				break;
			ca[k] = (char) (v.charAt(k) ^ 3);
			k--;
		}
		return new String(ca);
	}
}
