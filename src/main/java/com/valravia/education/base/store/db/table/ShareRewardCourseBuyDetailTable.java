/*
 * Binds the table name "share_reward_course_buy_detail" to an entity that declares nothing beyond
 * DBTableEntity.
 */
package com.valravia.education.base.store.db.table;

import com.android.api.database.annotation.Table;
import com.valravia.education.base.store.db.base.DBTableEntity;

@Table(name = "share_reward_course_buy_detail")
public class ShareRewardCourseBuyDetailTable extends DBTableEntity {
}
