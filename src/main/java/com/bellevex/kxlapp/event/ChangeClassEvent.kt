/*
 * Posted once an order has moved to another class: the screens showing what is bought look again.
 */
package com.bellevex.kxlapp.event

class ChangeClassEvent
