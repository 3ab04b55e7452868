/*
 * Compares two Bundles key by key, recursing into nested Bundles; two nulls are equal, and a
 * single null is not.
 */
package com.allevan.android.goevent.gcframework.util;

import android.os.Bundle;

import java.util.Set;

public class BundleUtils {

	public static boolean areBundlesEqual(Bundle left, Bundle right) {
		if (left == null) {
			return right == null;
		}

		if (right == null) {
			return left == null;
		}

		if (left.size() != right.size()) {
			return false;
		}

		Set<String> keys = left.keySet();

		for (String key : keys) {
			Object leftValue = left.get(key);
			Object rightValue = right.get(key);

			// Non-Bundle values are compared with equals, so arrays match only when they are the
			// same instance.
			if (leftValue instanceof Bundle && rightValue instanceof Bundle) {
				if (!areBundlesEqual((Bundle) leftValue, (Bundle) rightValue)) {
					return false;
				}
			} else if (leftValue == null) {
				// A null on the left matches only a key that exists on the right with a null
				// value; with the size check, this makes both key sets equal.
				if (rightValue != null || !right.containsKey(key)) {
					return false;
				}
			} else if (!leftValue.equals(rightValue)) {
				return false;
			}
		}

		return true;
	}

}
