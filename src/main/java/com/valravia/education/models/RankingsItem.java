/*
 * A ranking row whose note template is filled in with the city, percentage and subject, and whose
 * subject name is broken into short lines. Both getters compute their text once and keep it in a
 * private field. Later changes to the public fields therefore do not reach the cached text.
 */
package com.valravia.education.models;

import android.text.TextUtils;

public class RankingsItem {

    private static final String CITY_TAG = "#CityName#";
    private static final String NAME_TAG = "#SubjectName#";
    private static final String PERCENT_TAG = "#Percentage#";

    public String title;
    public String subject_name;
    public String city_name;
    public String percentage;
    public String score;
    public String note;

    public int colorId;

    private String finalNote;
    private String finalSubjectName;

    /**
     * Fills the template on the first call and caches it; if the result is empty it is rebuilt on
     * every call. note, city_name and percentage must be non-null or replaceAll throws. Because
     * replaceAll treats its replacement as a pattern, '$' or '\' in a value is read as a group
     * reference. For example, "#CityName#: #SubjectName#" with city "Paris" and subject "Math"
     * becomes "Paris: " followed by "Math" wrapped in a font tag with a fixed color.
     */
    public String getContent() {
        if (TextUtils.isEmpty(finalNote)) {
            finalNote = note.replaceAll(CITY_TAG, city_name);
            finalNote = finalNote.replaceAll(PERCENT_TAG, percentage);
            finalNote = finalNote.replaceAll(NAME_TAG, "<font color=\"#3ec2ff\">" + subject_name + "</font>");
        }
        return finalNote;
    }


    /**
     * Adds line breaks by length. Up to 3 characters are kept as they are; 4 or 5 get a break
     * after the 2nd character; 6 gets one after the 3rd; 7 gets breaks after the 2nd and 5th; 8 or
     * more are kept as they are. An empty or null name returns null and is not cached.
     */
    public String getSubjectName() {
        if (TextUtils.isEmpty(finalSubjectName)) {
            if (TextUtils.isEmpty(subject_name)) return null;
            int length = subject_name.length();
            if (length > 3) {
                StringBuilder builder = new StringBuilder(subject_name);
                switch (length) {
                    case 4:
                    case 5:
                        builder.insert(2, "\n");
                        break;
                    case 6:
                        builder.insert(3, "\n");
                        break;
                    case 7:
                        // The later break goes in first so that index 2 is still valid: "ABCDEFG"
                        // becomes "ABCDE\nFG" and then "AB\nCDE\nFG".
                        builder.insert(5, "\n");
                        builder.insert(2, "\n");
                        break;
                    default:
                        break;
                }
                finalSubjectName = builder.toString();
            } else {
                finalSubjectName = subject_name;
            }
        }
        return finalSubjectName;
    }
}
