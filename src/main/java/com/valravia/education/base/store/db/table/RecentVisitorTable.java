/*
 * Binds the table name "recent_visitor" to an entity that declares nothing beyond DBTableEntity.
 */
package com.valravia.education.base.store.db.table;

import com.android.api.database.annotation.Table;
import com.valravia.education.base.store.db.base.DBTableEntity;

@Table(name = "recent_visitor")
public class RecentVisitorTable extends DBTableEntity {
}
