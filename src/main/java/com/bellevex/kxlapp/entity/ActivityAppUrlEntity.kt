/*
 * Holds a URL with an integer type code; both properties stay mutable.
 */
package com.bellevex.kxlapp.entity

data class ActivityAppUrlEntity(var url: String, var type: Int)
