/*
 * Posted once the course contract has been signed: screens showing that order reload.
 */
package com.bellevex.kxlapp.event

class SignSuccessEvent
