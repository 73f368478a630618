/*
 * Stores list items of many kinds in one list_data table. Each ListDataModel is written with
 * fastjson as JSON into an entity's content column, keyed by a type string and the item's seq id,
 * with a timestamp column used for ordering. Writes build entities through covetyEntity, which
 * starts from the stored row for the same type and seq id when there is one, and then call the
 * database's saveOrUpdate. Reads select by type, and by seq id for find, then parse content back
 * into the requested class. Every operation fetches the database for this instance's mDBType from
 * AppContext and does nothing when it is null; DbException is printed rather than thrown.
 */
package com.valravia.social.listdata.dbutil;

import com.alibaba.fastjson.JSON;
import com.valravia.plugins.database.DbUtils;
import com.android.api.database.exception.DbException;
import com.valravia.plugins.database.sqlite.Selector;
import com.valravia.plugins.database.sqlite.WhereBuilder;
import com.valravia.social.application.AppContext;
import com.valravia.social.common.Const;
import com.valravia.social.listdata.entity.ListDataEntity;
import com.valravia.social.listdata.entity.ListDataModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库操作工具类
 */
public class ListDataDBUtil {

    /**
     * A single shared instance serves the common database; other database types get their own
     * instance from getInstance(int).
     */
    private static ListDataDBUtil mInstance = new ListDataDBUtil();
    /**
     * Picks which database AppContext.getDB returns for every operation of this instance; the
     * default is the common database.
     */
    private int mDBType = Const.DB_TYPE_COMMON;
    /**
     * 静态获取实例
     *
     * @param dbType
     *         数据库类型
     * @return
     */
    public static ListDataDBUtil getInstance(int dbType) {
        // Each call gets its own instance, so the type does not affect other callers.
        ListDataDBUtil util = new ListDataDBUtil();
        util.mDBType = dbType;
        return util;
    }

    /**
     * 获取默认实例
     *
     * @return
     */
    public static ListDataDBUtil getInstance() {
        return mInstance;
    }

    /**
     * 保存或更新数据
     *
     * @param list
     *         列表数据
     * @param type
     *         列表数据类型
     * @param <T>
     *         列表数据类型参数,其子类都可以用这个方法
     */
    public <T extends ListDataModel> void saveOrUpdateAll(List<T> list,
                                                          String type) {
        try {
            DbUtils db = AppContext.getInstance().getDB(mDBType);
            if (db != null) {
                // convertEntity also writes type into each model's listDataModelType, so the
                // caller's objects are changed as a side effect.
                List<ListDataEntity> listEntity = convertEntity(list, type);
                // Each entity was built with its own lookup query in covetyEntity, so saving N
                // items costs N selects before this one batch save.
                db.saveOrUpdateAll(listEntity);
            }

        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存或更新数据,列表数据类型用方法{@link ListDataModel#getModelType()}获取
     *
     * @param t
     * @param <T>
     */
    public <T extends ListDataModel> void saveOrUpdate(T t) {
        // getModelType returns null unless the subclass overrides it, so for such a subclass this
        // call ends in the NullPointerException thrown by the overload below.
        saveOrUpdate(t, t.getModelType());
    }

    /**
     * 更新数据列表,SeqId相同被覆盖
     *
     * @param model
     *         被更新的数据
     * @param <T>
     *         ListDataModel 的子类型
     */
    public <T extends ListDataModel> void saveOrUpdate(T model, String modelType) {
        // A null type is rejected before any database work.
        if (modelType == null) throw new NullPointerException();
        try {
            DbUtils db = AppContext.getInstance().getDB(mDBType);
            if (db != null) {
                ListDataEntity entity = covetyEntity(model, modelType);
                // For a new row covetyEntity takes the type from model.listDataModelType, which
                // may differ from modelType. For example, a model still holding "DEFAULT" saved as
                // "chat" first gets "DEFAULT", and this line makes the row "chat".
                entity.type = modelType;
                db.saveOrUpdate(entity);
            }

        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存或更新数据到顶部,列表数据类型用方法{@link ListDataModel#getModelType()}获取
     *
     * @param t
     * @param <T>
     */
    public <T extends ListDataModel> void saveOrUpdate2Top(T t) {
        saveOrUpdate2Top(t, t.getModelType());
    }

    /**
     * 保存或更新数据到顶部(修改数据的时间),SeqId相同被覆盖
     *
     * @param model
     *         被更新的数据
     * @param <T>
     *         ListDataModel 的子类型
     */
    public <T extends ListDataModel> void saveOrUpdate2Top(T model, String modelType) {
        if (modelType == null) throw new NullPointerException();
        try {
            DbUtils db = AppContext.getInstance().getDB(mDBType);
            if (db != null) {
                ListDataEntity entity = covetyEntity(model, modelType);
                // Set after covetyEntity, so it replaces whatever timestamp the model carried.
                // With findAll's default descending order the item then lists first.
                entity.listItemTimestemp = System.currentTimeMillis();
                entity.type = modelType;
                db.saveOrUpdate(entity);
            }

        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    /**
     * 找到类型和ID匹配的数据
     *
     * @param clzz
     *         返回的数据类型
     * @param listDataType
     *         匹配的列表数据类型
     * @param seqId
     *         数据的seqId
     * @param <T>
     *         数据类型参数
     * @return T or null
     */
    public <T extends ListDataModel> T find(Class<T> clzz,
                                            String listDataType, String seqId) {
        ListDataModel entity = null;
        try {
            DbUtils db = AppContext.getInstance().getDB(mDBType);
            if (db != null) {
                // When no row matches, result is null and the conversion below throws, which the
                // broad catch absorbs, so find returns null.
                ListDataEntity result = db.findFirst(Selector.from(ListDataEntity.class)
                        .where("type", "=", listDataType).and("seq_item_id", "=", seqId));
                // Unlike the list conversion, this one does not copy the type and timestamp
                // columns onto the model, so those fields hold whatever the stored JSON had.
                entity = convertModel(result, clzz);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (T) entity;
    }

    /**
     * 查找某类型的所有数据,时间倒序的排序
     *
     * @param clzz
     *         返回的数据类型
     * @param listDataType
     *         查找的列表数据类型
     * @param <T>
     *         数据类型泛型
     * @return List<T>
     */
    public <T extends ListDataModel> List<T> findAll(Class<T> clzz,
                                                     String listDataType) {
        return findAll(clzz, listDataType, true);
    }

    /**
     * 查找某类型的所有数据,按时间排序
     *
     * @param clzz
     *         返回的数据类型
     * @param listDataType
     *         查找的列表数据类型
     * @param desc
     *         是否时间倒序
     * @param <T>
     *         数据类型泛型
     * @return List<T>
     */
    public <T extends ListDataModel> List<T> findAll(Class<T> clzz,
                                                     String listDataType, boolean desc) {
        List<T> list = null;
        try {
            DbUtils db = AppContext.getInstance().getDB(mDBType);
            // Returns null when there is no database or the table does not exist yet, but an empty
            // list when the table exists with no rows of this type.
            if (db != null && db.tableIsExist(ListDataEntity.class)) {
                List<ListDataEntity> result = db.findAll(Selector.from(ListDataEntity.class)
                        .where("type", "=", listDataType)
                        .orderBy("listitem_timestemp", desc));
                list = convertModel(result, clzz);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 删除数据的所有数据
     *
     * @param model
     *         包含类型
     * @param <T>
     *         泛型
     */
    public <T extends ListDataModel> void deleteAll(T model) {
        deleteAll(model.getModelType());
    }

    /**
     * 删除数据的所有数据
     *
     * @param listDataType
     *         删除的数据类型
     * @param <T>
     *         数据类型泛型
     */
    public <T extends ListDataModel> void deleteAll(String listDataType) {
        if (listDataType == null) throw new NullPointerException();
        try {
            DbUtils db = AppContext.getInstance().getDB(mDBType);
            // Removes every row of the type, whatever its seq id.
            if (db != null)
                db.delete(ListDataEntity.class, WhereBuilder.b("type", "=", listDataType));

        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    /**
     * 删除数据
     *
     * @param model
     *         包含类型
     * @param <T>
     *         泛型
     */
    public <T extends ListDataModel> void delete(T model) {
        // The type comes from getModelType, not from listDataModelType. A model read back by
        // findAll still needs an overriding getModelType here.
        delete(model.getModelType(), model);
    }

    /**
     * 删除数据
     *
     * @param listDataType
     *         删除的数据类型
     * @param seq_id
     *         删除的数据seqId
     * @param <T>
     *         数据类型泛型
     */
    public <T extends ListDataModel> void delete(String listDataType, String seq_id) {
        if (listDataType == null) throw new NullPointerException();
        try {
            DbUtils db = AppContext.getInstance().getDB(mDBType);
            if (db != null)
                db.delete(ListDataEntity.class, WhereBuilder.b("type", "=", listDataType).and("seq_item_id", "=", seq_id));

        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除数据
     *
     * @param listDataType
     *         删除的数据类型
     * @param model
     *         被删除的数据
     * @param <T>
     *         数据类型泛型
     */
    public <T extends ListDataModel> void delete(String listDataType, T model) {
        if (listDataType == null) throw new NullPointerException();
        try {
            DbUtils db = AppContext.getInstance().getDB(mDBType);
            if (db != null)
                db.delete(ListDataEntity.class, WhereBuilder.b("type", "=", listDataType).and("seq_item_id", "=", model.getListItemSeqId()));

        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    /**
     * 解析成DBEntity用来保存进数据库
     *
     * @param list
     * @param <T>
     * @return List<ListDataEntity>
     */
    private <T extends ListDataModel> List<ListDataEntity> convertEntity(List<T> list, String type) {
        List<ListDataEntity> entityList = new ArrayList<>();
        for (T model : list) {
            // Written first because covetyEntity takes a new row's type from this field.
            model.listDataModelType = type;
            entityList.add(covetyEntity(model, type));
        }
        return entityList;
    }


    /**
     * 解析成之前对象的entiy
     *
     * @param model
     * @return
     */
    private ListDataEntity covetyEntity(ListDataModel model, String type) {
        ListDataEntity entity = null;
        try {
            Selector selector = Selector.from(ListDataEntity.class);
            selector.where("type", "=", type);
            selector.and("seq_item_id", "=", model.getListItemSeqId());
            DbUtils db = AppContext.getInstance().getDB(mDBType);
            entity = db.findFirst(selector);
            // With no stored row, a fresh entity gets the seq id and type. An existing row is
            // reused as is, so columns this method does not set, such as des, keep their stored
            // values.
            if (entity == null) {
                entity = new ListDataEntity();
                entity.seqItemId = model.getListItemSeqId();
                entity.type = model.listDataModelType;
            }
            // A model that was read back through findAll carries its row's timestamp, which wins.
            // Zero falls back to getTimestemp, which is 0 unless overridden. Example: a new item
            // whose getTimestemp returns 1500 stores 1500, while an item read back with 2000 keeps
            // 2000.
            if (model.listDataModelTimeStemp == 0) {
                entity.listItemTimestemp = model.getTimestemp();
            } else {
                entity.listItemTimestemp = model.listDataModelTimeStemp;
            }
            // content holds the whole model as JSON; the type, seq id and timestamp columns are
            // copies kept for querying and ordering.
            entity.content = JSON.toJSONString(model);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return entity;
    }

    /**
     * 从数据库中获取数据并正常解析...
     *
     * @param list
     * @param clzz
     * @param <T>
     * @return
     */
    private <T extends ListDataModel> List<T> convertModel(List<ListDataEntity> list, Class<T> clzz) {
        List<T> modelList = null;
        // A null list gives null, not an empty list.
        if (list != null) {
            modelList = new ArrayList<>();
            for (ListDataEntity entiy : list) {
                T model = (T) convertModel(entiy, clzz);
                // The columns are copied over the JSON values because saveOrUpdate2Top changes
                // only the timestamp column. Keeping that value on the model means a later save
                // takes the nonzero branch in covetyEntity and preserves the order.
                model.listDataModelType = entiy.type;
                model.listDataModelTimeStemp = entiy.listItemTimestemp;
                modelList.add(model);
            }
        }

        return modelList;
    }

    /**
     * 从数据库中获取单个数据
     *
     * @param entity
     * @param clzz
     */
    private <T extends ListDataModel> ListDataModel convertModel(ListDataEntity entity, Class<T> clzz) {
        // Only the JSON content is parsed here, into an object of clzz.
        ListDataModel model = JSON.parseObject(entity.content, clzz);
        return model;
    }


}
