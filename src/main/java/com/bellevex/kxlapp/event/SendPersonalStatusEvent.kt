/*
 * Tells that the student's status was sent, so the points tasks are to be read again.
 */
package com.bellevex.kxlapp.event

class SendPersonalStatusEvent
