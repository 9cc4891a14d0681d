/*
 * Posted when a mock exam is to be handed in: its answers are sent.
 */
package com.bellevex.kxlapp.event

class SendMockEvent
