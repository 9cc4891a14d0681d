/*
 * Whether a paged list is read again from its first page or its next page is added.
 */
package com.bellevex.kxlapp.entity

enum class RefreshState { REFRESH, LOADMORE }
