/*
 * Holds one task's id, name, description and help text, plus a button with its label, link, color
 * and disabled flag.
 */
package com.valravia.education.models;

public class BJTask {
    public String help;
    public long id;
    public String name;
    public String description;
    public BJTaskButton button;

    public static class BJTaskButton {
        public String name;
        public String url;
        public String color;
        public boolean disabled;
    }
}
