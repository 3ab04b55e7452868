package net.pelvevik.android.core.database;

import java.util.List;

import net.pelvevik.android.core.modules.Record;

public interface TagDao {
    int countTags();
    List<Record> getAllTags();
    void deleteTagsByIds(List<Integer> ids);
}
