/*
 * Declares the lookup of Detection rows by one string key and the bulk insertion of Detection
 * lists.
 */
package net.pelvevik.android.core.database;

import net.pelvevik.android.core.modules.Detection;

import java.util.List;

public interface EntryDao {

  List<Detection> findByKey(String fingerprint);

  void insertAll(List<Detection> detections);

}
