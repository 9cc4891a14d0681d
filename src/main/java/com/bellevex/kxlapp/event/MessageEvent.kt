/*
 * A message between parts of the app: its type (200: WeChat sign-in), a code (201: data is the
 * WeChat auth code, else an error text) and the data.
 */
package com.bellevex.kxlapp.event

class MessageEvent<T>(val type: Int, val code: Int, val data: T)
