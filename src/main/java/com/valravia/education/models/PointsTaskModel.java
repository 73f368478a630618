/*
 * Describes one named group of point tasks and plugs it into the database list cache through
 * DBDataModel, with PointsTaskTable as its table. Each group holds items, and each item holds a
 * button record with a label, a disabled flag and a url.
 */
package com.valravia.education.models;

import com.valravia.education.base.store.db.base.DBDataModel;
import com.valravia.education.base.store.db.base.DBTableEntity;
import com.valravia.education.base.store.db.table.PointsTaskTable;

import java.io.Serializable;
import java.util.List;

/**
 * A group of point tasks: its name, how its tasks are laid out ("horizontal" or one a row) and
 * the tasks. ListDataManager caches the list in its own table.
 */
public class PointsTaskModel implements DBDataModel, Serializable {
    public String name;
    public String style;
    /**
     * items may hold any number of tasks, and each task carries its own button.
     */
    public List<ItemsEntity> items;

    public String getName() {
        return name;
    }

    public String getStyle() {
        return style;
    }

    public List<ItemsEntity> getItems() {
        return items;
    }

    @Override
    public String getSeqId() {
        // The group name is the sequence id. Two groups with the same name get the same id, and a
        // null name gives a null id.
        return name;
    }

    @Override
    public Class getDataClass() {
        return PointsTaskModel.class;
    }

    @Override
    public DBTableEntity convertToDBEntity() {
        return null;
    }

    @Override
    public Class getDBClass() {
        return PointsTaskTable.class;
    }

    public static class ItemsEntity implements Serializable {
        /**
         * id is a long, while the other item fields are strings.
         */
        public long id;
        public String name;
        public String description;
        public String help;
        public ButtonEntity button;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }

        public String getHelp() {
            return help;
        }

        public ButtonEntity getButton() {
            return button;
        }

        public static class ButtonEntity implements Serializable {
            public String name;
            /**
             * disabled is a plain boolean, so a missing key leaves the button enabled.
             */
            public boolean disabled;
            public String url;

            public String getName() {
                return name;
            }

            public boolean isDisabled() {
                return disabled;
            }

            public String getUrl() {
                return url;
            }

            /**
             * Only name and disabled have setters, so the button's label and state can change
             * after parsing while url stays as received.
             */
            public void setName(String name) {
                this.name = name;
            }

            public void setDisabled(boolean disabled) {
                this.disabled = disabled;
            }
        }
    }
}
