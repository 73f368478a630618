// Stand-in for the Megvii liveness SDK's licence manager (com.megvii.livenessdetection), which
// no registry serves. No licence is ever granted here, so it always refuses.
package com.megvii.livenessdetection;

import android.content.Context;

import com.megvii.licensemanager.ILicenseManager;

public class LivenessLicenseManager implements ILicenseManager {
    public LivenessLicenseManager(Context context) {
    }

    @Override
    public long checkCachedLicense() {
        return 0;
    }
}
