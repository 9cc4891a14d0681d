/*
 * Posted when a mock exam's time is over: the sign-up screen reloads it.
 */
package com.bellevex.kxlapp.event

class MockExamEndEvent
