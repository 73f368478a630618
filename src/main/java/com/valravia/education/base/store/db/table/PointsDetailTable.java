/*
 * Binds the table name "points_detail" to an entity that declares nothing beyond DBTableEntity.
 */
package com.valravia.education.base.store.db.table;

import com.android.api.database.annotation.Table;
import com.valravia.education.base.store.db.base.DBTableEntity;

@Table(name = "points_detail")
public class PointsDetailTable extends DBTableEntity {
}
