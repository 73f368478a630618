/*
 * Binds the table name "sms_center_state" to an entity that adds no fields to DBTableEntity.
 */
package com.valravia.education.base.store.db.table;

import com.android.api.database.annotation.Table;
import com.valravia.education.base.store.db.base.DBTableEntity;

@Table(name = "sms_center_state")
public class SMSCenterStateTable extends DBTableEntity {
}
