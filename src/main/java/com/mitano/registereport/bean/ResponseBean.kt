/*
 * Response body; only status is read, for the success log.
 */
package com.mitano.registereport.bean

data class ResponseBean(
    val status: String,
    val success: String
)
