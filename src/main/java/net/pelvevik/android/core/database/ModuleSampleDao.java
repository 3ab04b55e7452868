package net.pelvevik.android.core.database;

import java.util.List;

import net.pelvevik.android.core.modules.Span;

public interface ModuleSampleDao {
    int count();

    void deleteByIds(List<Integer> ids);

    List<Span> getAll();
}
