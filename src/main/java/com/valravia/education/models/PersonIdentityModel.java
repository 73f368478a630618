/*
 * Identity record response with public fields: three image strings, a name, an integer type, an id
 * number kept as a string, and a Verify block. The failure reason in Verify is a two-level tree: a
 * reason group holds children, and each child holds a list of reason strings.
 */
package com.valravia.education.models;

import java.io.Serializable;
import java.util.List;

public class PersonIdentityModel extends BaseResultModel implements Serializable {

    public Result result;

    public static class Result implements Serializable {
        public String img;
        public String imga;
        public String imgb;
        public String name;
        public int type;
        public String idnumber;
        public Verify verify;
    }

    public static class Verify implements Serializable {
        public String cn;
        public String color;
        public FailedReason reason;
    }

    /**
     * Root of the reason tree; each child groups detailed reason strings under its own id and
     * name.
     */
    public static class FailedReason implements Serializable {
        public int id;
        public String name;
        public List<ChildrenReason> children;
    }

    public static class ChildrenReason implements Serializable {
        public int id;
        public String name;
        public List<String> reasons;
    }
}
