/*
 * Posted when the user leaves a mock exam from its pause screen: the exam closes.
 */
package com.bellevex.kxlapp.event

class OutMockEvent
