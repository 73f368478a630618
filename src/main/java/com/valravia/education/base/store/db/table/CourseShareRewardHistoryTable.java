/*
 * Keeps DBTableEntity's seq id, content and timestamp rows in table "course_share_reward_history",
 * adding no columns.
 */
package com.valravia.education.base.store.db.table;

import com.android.api.database.annotation.Table;
import com.valravia.education.base.store.db.base.DBTableEntity;

@Table(name = "course_share_reward_history")
public class CourseShareRewardHistoryTable extends DBTableEntity {
}
