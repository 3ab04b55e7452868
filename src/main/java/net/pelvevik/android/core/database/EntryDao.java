package net.pelvevik.android.core.database;

import net.pelvevik.android.core.modules.Entry;

import java.util.List;

public interface EntryDao {

  List<Entry> findByKey(String fingerprint);

  void insertAll(List<Entry> detections);

}
