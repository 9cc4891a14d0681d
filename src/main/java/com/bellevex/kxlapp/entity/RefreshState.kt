/*
 * Why a list is loaded: REFRESH starts again from the first page, LOADMORE appends the next one.
 */
package com.bellevex.kxlapp.entity

enum class RefreshState {
    REFRESH, LOADMORE
}
