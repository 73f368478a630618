// Stand-in for the Megvii ID-card scan screen (com.megvii.idcardlib), which no registry serves.
// The app opens it only once the licence is granted, which the licence stand-in never does; if
// it is opened all the same, it scans nothing and returns at once as cancelled.
package com.megvii.idcardlib;

import android.app.Activity;
import android.os.Bundle;

public class IDCardScanActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
