/*
 * Shared log tag and base URL used by the report uploader.
 */
package com.mitano.registereport

const val TAG = "register"

const val REPORT_URL = "https://reports.example/applets-trd/vivo/"
