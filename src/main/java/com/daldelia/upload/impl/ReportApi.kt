/*
 * Declares a Retrofit POST to the relative path report, sending the ReportBean as the request body
 * and emitting the ResponseBean through an RxJava Observable.
 */
package com.daldelia.upload.impl

import com.mitano.registereport.bean.ReportBean
import com.mitano.registereport.bean.ResponseBean
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The report endpoint under REPORT_URL: the bean goes as JSON, the server answers a ResponseBean.
 */
interface ReportApi {

    @POST("report")
    fun report(@Body reportBean: ReportBean): Observable<ResponseBean>
}
