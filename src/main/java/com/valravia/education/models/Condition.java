package com.valravia.education.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One choice of a filter tree: key tells the level it belongs to, id and name the choice.
 */
public class Condition implements Serializable {

    protected int key;

    protected String id;

    protected String name;

    public Condition(int key, String id, String name) {
        this.key = key;
        this.id = id;
        this.name = name;
    }

    public int getKey() {
        return key;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * A choice that holds the choices of the level below it.
     */
    public static class Selector<T extends Condition> extends Condition {

        private List<T> items = new ArrayList<T>();

        public Selector(int key, String id, String name) {
            super(key, id, name);
        }

        public List<T> getItems() {
            return items;
        }

        public void addItem(T item) {
            items.add(item);
        }
    }
}
