/*
 * Manages shelf book groups: lookup by name, a map keyed by group ID, saves and batch deletes.
 * saveGroup uses findByName to avoid a second group with the same name, and all methods share one
 * lazily fetched Dao.
 */
package com.pelverix.db;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.pelverix.model.BookGroup;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 书籍分组数据表操作
 */
@Singleton
public class BookGroupDao {

    @Inject
    DatabaseHelper dbHelper;

    Dao<BookGroup, Integer> dao = null;

    public List<BookGroup> findAll() throws Exception {
        return getDao().queryForAll();
    }

    public List<BookGroup> findByName(String groupName) throws Exception {
        // SelectArg binds the name as a query parameter, so the text is matched exactly, quotes
        // included.
        return getDao().queryForEq("groupName", new SelectArg(groupName));
    }

    /**
     * @return 分组ID(字符串) -> 分组
     */
    public Map<String, BookGroup> getGroupMap() throws Exception {
        Map<String, BookGroup> map = new HashMap<String, BookGroup>();
        for (BookGroup group : findAll()) {
            // Keys are the ID as text, e.g. group ID 3 is stored under "3", so callers look groups
            // up with strings.
            map.put(String.valueOf(group.getGroupId()), group);
        }
        return map;
    }

    public void save(BookGroup group) throws Exception {
        getDao().createOrUpdate(group);
    }

    /**
     * 同名分组已存在时返回已有的分组，否则新建
     */
    public BookGroup saveGroup(BookGroup group) throws Exception {
        List<BookGroup> list = findByName(group.getGroupName());
        // With several same-named rows the first one returned wins; the passed group is then not
        // inserted, so use the returned object.
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        getDao().create(group);
        return group;
    }

    public void deleteGroups(List<Integer> groupIds) throws Exception {
        getDao().deleteIds(groupIds);
    }

    private Dao<BookGroup, Integer> getDao() throws Exception {
        if (dao == null) {
            dao = dbHelper.getDao(BookGroup.class);
        }
        return dao;
    }
}
