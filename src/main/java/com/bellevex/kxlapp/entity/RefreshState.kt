/*
 * Why a list is being fetched: a refresh from the first page, or one more page.
 */
package com.bellevex.kxlapp.entity

enum class RefreshState {
    REFRESH, LOADMORE
}
