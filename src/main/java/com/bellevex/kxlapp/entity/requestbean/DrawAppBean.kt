/*
 * The body of a lottery draw: the lottery's id.
 */
package com.bellevex.kxlapp.entity.requestbean

class DrawAppBean(val actId: String?)
