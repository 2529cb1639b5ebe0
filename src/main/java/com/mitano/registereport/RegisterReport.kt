/*
 * Builds a ReportBean from device identifiers, the package name and caller arguments, then passes
 * it to one shared uploader.
 */
package com.mitano.registereport

import android.text.TextUtils
import com.mitano.registereport.bean.ReportBean
import com.daldelia.upload.impl.ReportUploader
import com.daldelia.upload.impl.ReportUploaderImpl
import com.ym.sdk.utils.AppUtils

object RegisterReport {

    private val sender: ReportUploader = ReportUploaderImpl()

    /**
     * The user id falls back from oaId (type 3) to IMEI (type 1) to Android ID (type 4); blank
     * values and the literal string "null" are skipped at each step.
     */
    private fun generateReportBean(oaId:String,adId: Long, cvType: Int, expand: String,channelInfo:String): ReportBean {
        val androidId = AppUtils.getAndroidID().toString()
        val userIdType: Int
        val userId: String
        if (!TextUtils.isEmpty(oaId) && "null" != oaId) {
            userIdType = 3
            userId = oaId
        } else {
            // A null IMEI becomes an empty string, so it fails the check below and the Android ID
            // is used.
            val deviceId =  AppUtils.getImei()?:""
            if (!TextUtils.isEmpty(deviceId) && "null" != deviceId) {
                userIdType = 1
                userId = deviceId
            } else {
                userIdType = 4
                userId = androidId
            }
        }
        val ua = System.getProperty("http.agent")
        val appId = AppUtils.getPkgName()
        // channel type from the package-name suffix
        val channelType: Int = when {
            // The first matching suffix wins, so a package ending in "tt" gets 7, one ending in
            // "huawei" gets 3, and an unmatched name gets 6.
            appId.endsWith("mi") -> 5
            appId.endsWith("mig") -> 4
            appId.endsWith("vivo") -> 1
            appId.endsWith("gamecenter") -> 2
            appId.endsWith("huawei") -> 3
            appId.endsWith("toutiao") || appId.endsWith("tt") -> 7
            appId.endsWith("mtg") -> 8
            appId.endsWith("uc") -> 9
            appId.endsWith("bqt") -> 10

            else -> 6
        }

        return ReportBean(
            srcType = 1,
            pkgName = appId,
            userIdType = userIdType,
            userId = userId,
            androidId = androidId,
            cvType = cvType,
            adId = adId,
            channelType = channelType,
            ua = ua,
            expand = expand,
            channelInfo = channelInfo
        )
    }

    /**
     * JvmOverloads lets Java callers omit trailing arguments; with no arguments oaId is empty, so
     * the id comes from the IMEI or the Android ID.
     */
    @JvmOverloads
    fun register(oaId: String = "",
                 adId: Long = 0,
                 cvType: Int = 1,
                 expand: String = "",
                 channelInfo: String = "") {

        // Each call builds and sends a new report, and nothing here skips repeated calls.
        sender.send(generateReportBean(oaId,adId, cvType, expand,channelInfo))
    }

}
