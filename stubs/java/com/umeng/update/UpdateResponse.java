// Stand-in for the Umeng update SDK (com.umeng.update), which no registry serves: the answer of
// an update check. The stand-in never finds an update, so no response carries one; it is
// Serializable because the app keeps the last one in its preferences.
package com.umeng.update;

import java.io.Serializable;

public class UpdateResponse implements Serializable {
    private static final long serialVersionUID = 1L;
}
