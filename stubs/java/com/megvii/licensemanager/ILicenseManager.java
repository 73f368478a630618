// Stand-in for the Megvii licence manager SDK (com.megvii.licensemanager), which no registry
// serves: what Manager needs of each product's licence manager.
package com.megvii.licensemanager;

public interface ILicenseManager {
    /** The expiry of the licence held on this device, or 0 when there is none. */
    long checkCachedLicense();
}
