package com.valravia.education.base.store.db.base;

/**
 * A model that CustomerDBUtil keeps as one row of its table class: the row is found by
 * getSeqId() and holds the model as JSON.
 */
public interface DBDataModel<T extends DBTableEntity> {

    String getSeqId();

    Class getDataClass();

    /**
     * May return null; CustomerDBUtil then creates the row from getDBClass().
     */
    T convertToDBEntity();

    Class getDBClass();
}
