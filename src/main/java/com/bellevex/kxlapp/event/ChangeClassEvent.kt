/*
 * Posted once an order's class has been changed: screens showing that order's classes reload.
 */
package com.bellevex.kxlapp.event

class ChangeClassEvent
