package com.valravia.education.models;

import java.io.Serializable;

/**
 * A tip of the rankings ticker and the action url that a tap opens.
 */
public class RankingsTipsItem implements Serializable {
    public String title;
    public String action;
}
