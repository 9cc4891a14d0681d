/*
 * Posted once a delivery address has been set on an order: the address screens of that order close.
 */
package com.bellevex.kxlapp.event

class IncreaseAddressEvent
