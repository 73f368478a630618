/*
 * Persists ListDataModel objects as list_data rows and reads them back. Each model is serialized
 * whole to JSON in the content column, and its item id, list type and timestamp are copied into
 * their own columns so rows can be filtered and ordered. Reading a type back parses each row's
 * JSON into the requested class, then overwrites the model's type and timestamp with the row's
 * columns. The single-model overloads take the list type from getModelType and throw
 * NullPointerException when it is null. Database failures are printed and otherwise swallowed.
 */
package com.valravia.education.list.manager;

import com.alibaba.fastjson.JSON;
import com.android.api.database.exception.DbException;
import com.android.api.database.sqlite.Selector;
import com.android.api.database.sqlite.WhereBuilder;
import com.valravia.education.application.AppContext;
import com.valravia.education.list.entity.ListDataEntity;
import com.valravia.education.list.entity.ListDataModel;

import java.util.ArrayList;
import java.util.List;

public class ListDataDBUtil {

    /**
     * Writes the models as rows of listType; convertEntity also sets listType on each model passed
     * in, so callers see their own objects changed.
     */
    public static <T extends ListDataModel> void saveOrUpdateAll(List<T> ls, String listType) {
        try {
            List<ListDataEntity> co = convertEntity(ls, listType);
            AppContext.getInstance().userDB.saveOrUpdateAll(co);
        } catch (DbException e) {
            e.printStackTrace();
        }

    }

    public static <T extends ListDataModel> void saveOrUpdate(T t) {
        saveOrUpdate(t, t.getModelType());
    }

    /**
     * 根据id 查询 如果存在修改 不存在新增 
     */
    public static <T extends ListDataModel> void saveOrUpdate(T t, String listModelType) {
        if(listModelType == null)throw new NullPointerException();
        try {
            ListDataEntity co = covetyEntity(t);
            // Set after conversion because covetyEntity copied the model's own listDataModelType.
            // The model object keeps its old type, and that old type also stays in the JSON
            // content.
            co.type = listModelType;
            AppContext.getInstance().userDB.saveOrUpdate(co);
        } catch (DbException e) {
            e.printStackTrace();
        }

    }

    public static <T extends ListDataModel> void saveOrUpdate2Top(T t) {
        saveOrUpdate2Top(t, t.getModelType());
    }

    /**
     * 根据id 查询 如果存在修改 不存在新增 设置最新时间戳
     */
    public static <T extends ListDataModel> void saveOrUpdate2Top(T t, String listModelType) {
        if(listModelType == null)throw new NullPointerException();
        try {
            ListDataEntity co = covetyEntity(t);
            // The current time replaces the timestamp copied from the model, so in findAll's
            // timestamp ordering this row sits at the newest end.
            co.listItemTimestemp = System.currentTimeMillis();
            co.type = listModelType;
            AppContext.getInstance().userDB.saveOrUpdate(co);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据type 返回按时间戳排序的list
     */
    public static <T extends ListDataModel> List<T> findAll(Class<T> clzz, String listDataType) {
        List<ListDataEntity> sm = null;
        try {
            // On DbException sm stays null, so the caller gets null rather than an empty list.
            sm = AppContext.getInstance().userDB.findAll(Selector.from(ListDataEntity.class).where("type", "=", listDataType)
                    .orderBy("listitem_timestemp", true));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return convertModel(sm, clzz);
    }

    public static <T extends ListDataModel> void deleteAll(T t) {
        deleteAll(t.getModelType());
    }

    public static <T extends ListDataModel> void deleteAll(String listDataType) {
        if(listDataType == null)throw new NullPointerException();
        try {
            AppContext.getInstance().userDB.delete(ListDataEntity.class, WhereBuilder.b("type", "=", listDataType));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public static <T extends ListDataModel> void delete(T t) {
        delete(t.getModelType(), t);
    }

    public static <T extends ListDataModel> void delete(String type, T t) {
        if(type == null)throw new NullPointerException();
        try {
            // Matches only the row with this type and this model's item id; rows of other types
            // that share the id are kept.
            AppContext.getInstance().userDB.delete(ListDataEntity.class,
                    WhereBuilder.b("type", "=", type).and("seq_item_id", "=", t.getListItemSeqId()));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    private static <T extends ListDataModel> List<ListDataEntity> convertEntity(List<T> ss, String listType) {
        List<ListDataEntity> ls = new ArrayList<ListDataEntity>();
        for (T s : ss) {
            s.listDataModelType = listType;
            ls.add(covetyEntity(s));
        }
        return ls;
    }

    private static ListDataEntity covetyEntity(ListDataModel s) {
        ListDataEntity co = new ListDataEntity();
        co.seqItemId = s.getListItemSeqId();
        co.type = s.listDataModelType;
        co.listItemTimestemp = s.listDataModelTimeStemp;
        co.content = JSON.toJSONString(s);
        return co;
    }

    private static <T extends ListDataModel> List<T> convertModel(List<ListDataEntity> cs, Class<T> clzz) {
        if (cs == null) {
            return null;
        }
        List<T> ls = new ArrayList<T>();
        for (ListDataEntity strCo : cs) {
            T s = covertModel(strCo, clzz);
            // The row columns take precedence over the JSON values, which can be stale:
            // saveOrUpdate2Top stamps only the row, so a model saved with timestamp 0 reads back
            // with the save time.
            s.listDataModelType = strCo.type;
            s.listDataModelTimeStemp = strCo.listItemTimestemp;
            ls.add(s);
        }
        return ls;
    }

    private static <T extends ListDataModel> T covertModel(ListDataEntity co, Class<T> clzz) {
        return JSON.parseObject(co.content, clzz);
    }

}
