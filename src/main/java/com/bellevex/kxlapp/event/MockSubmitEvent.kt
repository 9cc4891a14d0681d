/*
 * Posted once a mock exam's paper is saved: the screens listing it reload.
 */
package com.bellevex.kxlapp.event

class MockSubmitEvent
