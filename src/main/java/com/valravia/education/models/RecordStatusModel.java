/*
 * Carries one public flag, can_click, with no accessors or logic.
 */
package com.valravia.education.models;

public class RecordStatusModel {

    public boolean can_click;
}
