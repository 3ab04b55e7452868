/*
 * Holds a ranked entry with a name, start and end times as longs, a weight and a rank; getRank
 * satisfies the Ranked interface.
 */
package net.pelvevik.android.core.modules;

import net.pelvevik.android.core.Ranked;
import net.pelvevik.android.core.database.DaoProvider;

public final class Record implements Ranked {

	private String name;

	private long start;

	private long end;

	private int weight;

	private int rank;

	public Record(String name, long start, long end, int weight, int rank) {
		this.name = name;
		this.start = start;
		this.end = end;
		this.weight = weight;
		this.rank = rank;
	}

	@Override
	public int getRank() {
		return rank;
	}

	public long getStart() {
		return start;
	}

	public String getName() {
		return name;
	}

	public long getEnd() {
		return end;
	}

	public int getWeight() {
		return weight;
	}

	@Override
	public String toString() {

		// Joins name, weight, start, end and rank in that order, with separator text from the
		// DaoProvider and ModuleEntry decode helpers; weight comes before start even though the
		// constructor takes it after.
		return name
				+
				DaoProvider.decodeXor("")
				+
				weight
				+
				ModuleEntry.decode("")
				+
				start
				+
				DaoProvider.decodeXor("")
				+
				end
				+
				ModuleEntry.decode("")
				+
				rank;

	}
}
