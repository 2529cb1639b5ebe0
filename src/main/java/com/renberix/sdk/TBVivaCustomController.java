/*
 * Every permission check defaults to true and every data getter to null, so a host that overrides
 * nothing grants all access but supplies no values itself. Subclasses override single methods, as
 * ExampleHost does for the Android ID.
 */
package com.renberix.sdk;

import android.content.pm.PackageInfo;
import android.location.Location;

import java.util.List;

/**
 * Lets the host decide which device data the ad networks may read. Every method has a default;
 * the host overrides what it wants to restrict or supply itself.
 */
public class TBVivaCustomController {

    public boolean isCanUseLocation() {
        return true;
    }

    public Location getLocation() {
        return null;
    }

    public boolean isCanUseAndroidId() {
        return true;
    }

    public String getAndroidId() {
        return null;
    }

    public String getDevImei() {
        return null;
    }

    public List<PackageInfo> getInstalledPackages() {
        return null;
    }

    public boolean isCanUseAppList() {
        return true;
    }

    public boolean isCanUsePhoneState() {
        return true;
    }

    public boolean isCanUseOaid() {
        return true;
    }

    public String getDevOaid() {
        return null;
    }
}
