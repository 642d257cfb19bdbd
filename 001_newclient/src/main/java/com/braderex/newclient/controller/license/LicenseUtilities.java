package com.braderex.newclient.controller.license;

import com.braderex.common.license.ILicense;
import com.braderex.newclient.application.Version;

/**
 * This class is used for adjusting the behaviour of the client based on the license.
 */
class LicenseUtilities
{


    /**
     * With a license the code is never above 2, since higher codes become 0. Without one it comes
     * from the version, unclamped.
     */
    static int getOEMCode(ILicense license)
    {
        int code = 0;
        if (license != null) {
            code = license.getOEMCode();
            if (code > 2) {
                // OEM codes above 2 fall back to the default code.
                code = 0;
            }
        } else {
            code = Version.getOEMCodeFromVersion();
        }
        return code;
    }
}
