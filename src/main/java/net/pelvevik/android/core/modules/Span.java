/*
 * Ranked time interval with an optional Double value.
 */
package net.pelvevik.android.core.modules;

import net.pelvevik.android.core.Ranked;
import net.pelvevik.android.core.PollState;

public final class Span implements Ranked {

	private long start;

	private long end;

	private Double value;

	private int rank;

	public Span(long start, long end, Double value, int rank) {
		this.start = start;
		this.end = end;
		this.value = value;
		this.rank = rank;
	}

	@Override
	public int getRank() {
		return rank;
	}

	public Double getValue() {
		return value;
	}

	public long getStart() {
		return start;
	}

	public long getEnd() {
		return end;
	}

	@Override
	public String toString() {
		// A null value drops both the value and its separator, so the output starts with start;
		// otherwise value comes first. Separators come from PollState.xorString.
		return (value == null ? "" : value
							+
							PollState.xorString("")) + start + PollState.xorString("") + end + PollState.xorString("") + rank;
	}
}
