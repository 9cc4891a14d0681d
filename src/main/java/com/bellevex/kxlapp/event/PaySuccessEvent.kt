/*
 * Posted once an order is paid: the screens showing what is bought look again.
 */
package com.bellevex.kxlapp.event

class PaySuccessEvent
