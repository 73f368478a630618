// Stand-in for the Megvii licence manager SDK (com.megvii.licensemanager), which no registry
// serves. Licences come from Megvii's licence server, which is not rebuilt: the stand-in always
// refuses, so no licence is ever stored and every checkCachedLicense() stays 0.
package com.megvii.licensemanager;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class Manager {
    private final List<ILicenseManager> licenseManagers = new ArrayList<ILicenseManager>();

    public Manager(Context context) {
    }

    public void registerLicenseManager(ILicenseManager licenseManager) {
        licenseManagers.add(licenseManager);
    }

    /** The licence server refuses: nothing is granted to the registered managers. */
    public void takeLicenseFromNetwork(String uuid) {
    }
}
