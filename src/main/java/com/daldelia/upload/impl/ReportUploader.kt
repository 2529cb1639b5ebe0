/*
 * Contract for delivering one built ReportBean to the reporting endpoint.
 */
package com.daldelia.upload.impl

import com.mitano.registereport.bean.ReportBean

interface ReportUploader {

    fun send(reportBean: ReportBean)

}
