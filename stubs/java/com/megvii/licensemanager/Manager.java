// Stand-in for the Megvii licence manager SDK (com.megvii.licensemanager), which no registry
// serves. Licences come from Megvii's licence server, which is not rebuilt: the stand-in always
// refuses, so no licence is ever stored and every checkCachedLicense() stays 0.
package com.megvii.licensemanager;

import android.content.Context;

public class Manager {
    public Manager(Context context) {
    }

    /** The managers would receive what the server grants; it grants nothing. */
    public void registerLicenseManager(ILicenseManager licenseManager) {
    }

    /** The licence server refuses: nothing is granted to the registered managers. */
    public void takeLicenseFromNetwork(String uuid) {
    }
}
