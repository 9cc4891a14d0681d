/*
 * Posted when a mock exam is handed in with subjective questions: the self-scoring starts at the first of them (its index).
 */
package com.bellevex.kxlapp.event

class MockScoreEvent(val position: Int)
