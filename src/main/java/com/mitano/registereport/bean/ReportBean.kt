/*
 * Request body for one report; ua holds the http.agent system property, and expand and channelInfo
 * pass through unchanged.
 */
package com.mitano.registereport.bean

data class ReportBean(
    val srcType: Int,
    val pkgName: String,
    val userIdType: Int,
    val userId: String,
    val androidId: String,
    val cvType: Int,
    val adId: Long,
    val channelType: Int,
    val ua: String,
    val expand: String,
    val channelInfo: String
)
