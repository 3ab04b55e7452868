/*
 * Ranked labelled point in time.
 */
package net.pelvevik.android.core.modules;

import net.pelvevik.android.core.Ranked;
import net.pelvevik.android.core.database.DaoProvider;
import net.pelvevik.android.core.events.Subscription2;

public final class Stamp implements Ranked {

	private String label;

	private long time;

	private int rank;

	public Stamp(String label, long time, int rank) {
		this.label = label;
		this.time = time;
		this.rank = rank;
	}

	@Override
	public int getRank() {
		return rank;
	}

	public String getLabel() {
		return label;
	}

	public long getTime() {
		return time;
	}

	@Override
	public String toString() {
		// Prints time, label and rank in that order, with separators from Subscription2.decode and
		// DaoProvider.decodeXor; time comes first even though the constructor takes label first.
		return time
				+
				Subscription2.decode("")
				+
				label
				+
				DaoProvider.decodeXor("")
				+
				rank;
	}
}
