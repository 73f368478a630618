/*
 * A tab entry with a display name and an integer id.
 */
package com.valravia.education.models;

import java.io.Serializable;

public class TaskTabModel implements Serializable {

    public String name;
    public int id;
}
