/*
 * The body that asks for one redeemable goods item by its id.
 */
package com.bellevex.kxlapp.entity.requestbean

class AppPointDetailBean(val id: String?)
