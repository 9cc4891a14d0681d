/*
 * The body of a paged call: the page asked for (from 1) and its size.
 */
package com.bellevex.kxlapp.entity.requestbean

class AppPointBean(val current: Int, val size: Int)
