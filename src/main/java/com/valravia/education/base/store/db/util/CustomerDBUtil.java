/*
 * Persists DBDataModel objects in one of two databases held by AppContext, picked per instance by
 * DBType, by wrapping each model in a DBTableEntity row keyed by seq_id whose content column holds
 * the model as fastjson JSON. Writes go through convertEntity, which looks up any existing row
 * first so that updates reuse it, while reads select rows and parse content back into the
 * requested class. Most methods create a throwaway model with newInstance only to ask getDBClass
 * for the table class, so model classes need an accessible no-argument constructor. Database and
 * reflection errors are printed and swallowed, so reads return null and writes do nothing.
 */
package com.valravia.education.base.store.db.util;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.android.api.database.DbUtils;
import com.android.api.database.exception.DbException;
import com.android.api.database.sqlite.Selector;
import com.android.api.database.sqlite.WhereBuilder;
import com.valravia.education.application.AppContext;
import com.valravia.education.base.store.db.base.DBDataModel;
import com.valravia.education.base.store.db.base.DBTableEntity;
import com.valravia.education.views.dialog.BJToast;

import java.util.ArrayList;
import java.util.List;

public class CustomerDBUtil {


	/**
	 * Selects which AppContext database getDB returns: TYPE_USER maps to userDB and TYPE_COMMON to
	 * commonDB.
	 */
	public enum DBType{
		
		TYPE_USER,TYPE_COMMON;
	}
	
	/**
	 * Set only by the constructors, so newInstance() with no argument always works on the common
	 * database.
	 */
	private  DBType mDBType=DBType.TYPE_COMMON;

	private CustomerDBUtil() {
		mDBType = DBType.TYPE_COMMON;
	}

	private CustomerDBUtil(DBType dbType) {
		mDBType = dbType;
	}

	public static CustomerDBUtil newInstance(DBType dbType) {
		CustomerDBUtil dbUtil = new CustomerDBUtil(dbType);
		return dbUtil;
	}

	public static CustomerDBUtil newInstance() {
		CustomerDBUtil dbUtil = new CustomerDBUtil();
		return dbUtil;
	}

	/**
	 * Read from AppContext on every call rather than cached, so it follows whichever database
	 * object AppContext holds at that moment; callers treat a null result as nothing to do.
	 */
	public DbUtils getDB() {
		return mDBType == DBType.TYPE_COMMON ? AppContext.getInstance().commonDB : AppContext
				.getInstance().userDB;
	}

	/**
	 * Each model costs one seq_id lookup in convertEntity before the single saveOrUpdateAll call.
	 */
	public <T extends DBDataModel> void saveOrUpdate(List<T> list) {
		try {
			DbUtils db = getDB();
			if (db != null) {
				List<DBTableEntity> listEntity = convertEntity(list);
				db.saveOrUpdateAll(listEntity);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Null models are ignored, and an existing row keeps its stored timestamp because
	 * convertEntity only replaces content.
	 */
	public <T extends DBDataModel> void saveOrUpdate(T t) {
		if (t != null) {
			try {
				DbUtils db = getDB();
				if (db != null) {
					DBTableEntity entity = convertEntity(t);
					db.saveOrUpdate(entity);
				}
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	}

	public <T extends DBDataModel> void saveOrUpdate2Top(T t){
		if(t!=null){
			try {
				DbUtils db=getDB();
				if(db!=null){
					DBTableEntity entity=convertEntity(t);
					// Overwriting the timestamp with the current time makes listings ordered on
					// the timestamp column treat this row as the most recent entry.
					entity.timestamp=System.currentTimeMillis();
					db.saveOrUpdate(entity);
				}
				
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Matches seq_id against id and returns null when no row matches or any step fails, since
	 * every exception is caught here.
	 */
	public <T extends DBDataModel> T find(Class<T> clzz, String id) {
		T model = null;
		try {
			DbUtils db = getDB();
			if (db != null) {
				T  dataModel= clzz.newInstance();
				DBTableEntity entity = (DBTableEntity) db
						.findFirst(Selector.from(dataModel.getDBClass()).where("seq_id", "=",
								id));
				model = (T) convertModel(entity,clzz);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return model;
	}


	/**
	 * Same as passing true as the ordering flag, which gives the default timestamp order.
	 */
	public <T extends DBDataModel> List<T> findALL(Class<T> clzz) {
		return this.findALL(clzz, true);
	}

	/**
	 * 获得没有分类的全部表记录
	 */
	public <T extends DBDataModel> List<T> findALL(Class<T> clzz, boolean updateByTimestamp) {
		List<T> modelList = null;
		try {
			DbUtils db = getDB();
			if (db != null) {
				List<DBTableEntity> list = null;
				T dataModel = clzz.newInstance();
				// Returns null without querying when the model reports no table class or the table
				// has not been created yet.
				if(dataModel.getDBClass()!=null&&db.tableIsExist(dataModel.getDBClass())){
					list = db.findAll(Selector.from(dataModel.getDBClass()).orderBy(
							"timestamp", updateByTimestamp));
					modelList = convertModel(list,clzz);
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return modelList;
	}

	public <T extends DBDataModel> List<T> findALL(Class<T> clzz, String type) {
		return findALL(clzz, type, true);
	}

	/**
	 * Filters on the type column; a missing table leaves list null, which convertModel turns into
	 * a null result rather than an empty list.
	 */
	public <T extends DBDataModel> List<T> findALL(Class<T> clzz, String type,
			boolean updateByTimestamp) {
		List<T> modelList = null;
		try {
			DbUtils db = getDB();
			if (db != null) {
				T dataModel = clzz.newInstance();
				List<DBTableEntity> list = null;
				if (db.tableIsExist(dataModel.getDBClass())) {
					list = db.findAll(Selector.from(dataModel.getDBClass()).where("type", "=",
							type).orderBy("timestamp", updateByTimestamp));
				}
				modelList = convertModel(list,clzz);
			}
		} catch (DbException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return modelList;
	}

	/**
	 * The caller's WhereBuilder is applied as given, and a missing table again yields null.
	 */
	public <T extends DBDataModel> List<T> find(Class<T> clzz, WhereBuilder where) {
		List<T> modelList = null;
		try {
			DbUtils db = getDB();
			if (db != null) {
				T dataModel = clzz.newInstance();
				List<DBTableEntity> list = null;
				if (db.tableIsExist(dataModel.getDBClass())) {
					list = db.findAll(Selector.from(dataModel.getDBClass()).where(where));
				}
				modelList = convertModel(list,clzz);
			}
		} catch (DbException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return modelList;
	}

	/**
	 * Unlike the other methods here, a null class throws at once instead of being ignored.
	 */
	public <T extends DBDataModel> void deleteAll(Class<T> clzz) {
		if (clzz == null)
			throw new NullPointerException();
		try {
			DbUtils db = getDB();
			if (db != null) {
				T dataModel = clzz.newInstance();
				db.deleteAll(dataModel.getDBClass());
			}
		} catch (DbException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Needs no reflection, because the model instance supplies both its table class and its
	 * seq_id; null models are ignored.
	 */
	public <T extends DBDataModel> void delete(T t) {
		if (t != null) {
			try {
				DbUtils db = getDB();
				if (db != null) {
					db.delete(t.getDBClass(), WhereBuilder.b("seq_id", "=", t.getSeqId()));
				}
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Deletes by seq_id for callers that hold only the id, instantiating the class just to find
	 * its table.
	 */
	public <T extends DBDataModel> void delete(Class<T> clzz, String seqId) {
		if (clzz == null)
			throw new NullPointerException();
		try {
			DbUtils db = getDB();
			if (db != null) {
				T  dataModel= clzz.newInstance();
				db.delete(dataModel.getDBClass(), WhereBuilder.b("seq_id", "=", seqId));
			}
		} catch (DbException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The where clause is handed to the database unchanged.
	 */
	public <T extends DBDataModel> void delete(Class<T> clzz, WhereBuilder where) {
		if (clzz == null)
			throw new NullPointerException();
		try {
			DbUtils db = getDB();
			if (db != null) {
				T dataModel = clzz.newInstance();
				db.delete(dataModel.getDBClass(), where);
			}
		} catch (DbException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Keeps input order and performs one lookup per model.
	 */
	private <T extends DBDataModel> List<DBTableEntity> convertEntity(List<T> list) {
		List<DBTableEntity> entityList = new ArrayList<DBTableEntity>();
		for (T model : list) {
			entityList.add(convertEntity(model));
		}
		return entityList;
	}

	/**
	 * Reuses the stored row with the model's seq_id, or creates a new one, and stores the model as JSON content.
	 */
	private DBTableEntity convertEntity(DBDataModel model) {
		DBTableEntity entity = null;
		try {
			Selector selector = Selector.from(model.getDBClass());
			selector.where("seq_id", "=", model.getSeqId());
			entity = (DBTableEntity) (getDB().findFirst(selector));
			// A new row comes from the model's own convertToDBEntity when it supplies one,
			// otherwise from reflectively instantiating the table class; seq_id is set only here,
			// since a found row already carries it.
			if (entity == null) {
				entity = model.convertToDBEntity();
				if(entity==null){
					entity = (DBTableEntity) model.getDBClass().newInstance();
				}
				entity.seq_id = model.getSeqId();
			}
			// Content is rewritten on every save for found and new rows alike, while other columns
			// of a found row keep their stored values. Example: saving a model with seq_id "a1"
			// twice updates the one "a1" row instead of adding a second.
			entity.content = JSON.toJSONString(model);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return entity;
	}

	/**
	 * A null list gives null, an empty list gives an empty list, and element order is kept.
	 */
	private <T extends DBDataModel> List<T> convertModel(List<DBTableEntity> list, Class<T> clzz) {
		   List<T> modelList=null;
		if(list==null)return null;
		   else{
			   modelList=new ArrayList<T>();

		   for(DBTableEntity entiy:list){
			   T model=(T) convertModel(entiy,clzz);
			   modelList.add(model);
		   }
		   
		   return modelList;
		}
			
	}

	private <T extends DBDataModel> DBDataModel convertModel(DBTableEntity entity, Class<T> clzz) {
		// Only content is read, so seq_id and timestamp reach the model only through whatever was
		// serialized into that JSON.
		return JSON.parseObject(entity.content, clzz);
	}

	/**
	 * Logs the table name and columns mapped for the given class.
	 */
	public void showTabColumns(Class clzz) {
		DbUtils db = getDB();
		if (db == null) {
			// A null database is reported to the user with a toast instead of being logged.
			BJToast.makeToastAndShow("db 为空！");
			return;
		}
		com.android.api.database.table.Table table = com.android.api.database.table.Table.get(db,
				clzz);

		Log.e("devuser", table.tableName + "****" + table.columnMap);
	}
}
