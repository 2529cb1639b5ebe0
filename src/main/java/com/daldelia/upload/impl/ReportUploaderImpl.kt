/*
 * Sends a report through a RequestCenter-created ReportApi bound to REPORT_URL and only logs the
 * outcome; send returns before any response arrives, so callers never see success or failure.
 */
package com.daldelia.upload.impl

import com.mitano.registereport.REPORT_URL
import com.mitano.registereport.TAG
import com.mitano.registereport.bean.ReportBean
import com.mitano.registereport.bean.ResponseBean
import com.ym.network.RequestCenter
import com.ym.sdk.utils.LogUtil

class ReportUploaderImpl : ReportUploader {
    override fun send(reportBean: ReportBean) {
        RequestCenter.getInstance()
            .create(REPORT_URL, ReportApi::class.java)
            .report(reportBean)
            .compose(RequestCenter.getInstance().applySchedulers())
            .subscribe({ onSuccess(it) }) { onError(it) }
    }

    /**
     * A null response is ignored; otherwise only its status is logged.
     */
    private fun onSuccess(bean: ResponseBean?) {
        bean?.let { LogUtil.d(TAG, "激活上报成功:${bean.status}") }
    }

    /**
     * Failures are logged and not rethrown.
     */
    private fun onError(e: Throwable?) {
        LogUtil.e(TAG, "激活上报失败:$e")
    }
}
