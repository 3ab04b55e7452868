/*
 * Three database kinds, each carrying an int code; NONE uses -1.
 */
package com.allevan.android.goevent.goframework.sqlite;

public enum DatabaseType {
	DETAIL(0),
	SCHEDULE(1),
	NONE(-1);
	
	private final int type;

	public int getType() {
		return type;
	}
	
	DatabaseType(int type) {
		this.type = type;
	}
}
