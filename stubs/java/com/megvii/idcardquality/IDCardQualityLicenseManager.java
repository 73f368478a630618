// Stand-in for the Megvii ID-card quality SDK's licence manager (com.megvii.idcardquality),
// which no registry serves. No licence is ever granted here, so it always refuses.
package com.megvii.idcardquality;

import android.content.Context;

import com.megvii.licensemanager.ILicenseManager;

public class IDCardQualityLicenseManager implements ILicenseManager {
    public IDCardQualityLicenseManager(Context context) {
    }

    @Override
    public long checkCachedLicense() {
        return 0;
    }
}
