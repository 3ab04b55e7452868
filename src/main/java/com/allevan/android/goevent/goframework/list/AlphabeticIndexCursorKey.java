/*
 * Groups cursor rows by the first letter of one text column and labels the first row of each group
 * with that letter. readKey copies the column into a reused buffer and runs its first character
 * through CharUtils.normalizeToUpperCase. Any result outside A to Z becomes '#'. The base class's
 * isFirstInGroup then compares that key with the previous row's.
 */
package com.allevan.android.goevent.goframework.list;

import android.content.Context;
import android.database.CharArrayBuffer;
import android.database.Cursor;
import android.text.TextUtils;

import com.allevan.android.goevent.gcframework.util.CharUtils;

public class AlphabeticIndexCursorKey extends CursorRowKey<String> {

	/**
	 * Shared by every readKey call; only its first character is read after each copy.
	 */
	private CharArrayBuffer buffer;
	private int columnIndex;

	public AlphabeticIndexCursorKey(Cursor cursor, String columnTitle) {
		super(cursor);
		buffer = new CharArrayBuffer(128);
		columnIndex = cursor.getColumnIndexOrThrow(columnTitle);
	}

	private String readFirstLetter(Cursor cursor, int columnIndex) {
		cursor.copyStringToBuffer(columnIndex, buffer);

		char[] buff = new char[1];
		buff[0] = buffer.data[0];

		buff[0] = CharUtils.normalizeToUpperCase(buff[0]);
		if ("ABCDEFGHIJKLMNOPQRSTUVWXYZ".indexOf(buff[0]) < 0)
			buff[0] = '#';

		return new String(buff);
	}

	@Override
	public boolean isSameKey(String key1, String key2) {
		// A null first key never matches, so such a row always starts a new group.
		return key1 != null && key1.equals(key2);
	}

	@Override
	public String readKey(Cursor cursor) {
		return readFirstLetter(cursor, columnIndex);
	}

	@Override
	public StringBuilder appendLabel(Context context, Cursor cursor,
			StringBuilder builder) {
		// Cleared first so rows that don't start a group hand back an empty label.
		builder.setLength(0);
		if (isFirstInGroup()) {
			String text = readKey(cursor);
			if (!TextUtils.isEmpty(text))
				builder.append(text);
		}
		return builder;
	}
}
