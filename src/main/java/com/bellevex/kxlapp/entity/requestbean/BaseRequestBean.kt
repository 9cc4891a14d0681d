/*
 * The body of a call that sends nothing but a placeholder parameter.
 */
package com.bellevex.kxlapp.entity.requestbean

class BaseRequestBean(val param: String?)
