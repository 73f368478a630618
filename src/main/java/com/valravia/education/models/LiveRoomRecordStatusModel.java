/*
 * Serializable pair of an integer status code and a reason string.
 */
package com.valravia.education.models;

import java.io.Serializable;

public class LiveRoomRecordStatusModel implements Serializable{
    public int status;
    public String reason;
}
