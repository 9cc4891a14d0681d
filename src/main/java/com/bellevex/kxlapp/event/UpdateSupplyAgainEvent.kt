/*
 * A request to send textbooks again was made or changed.
 */
package com.bellevex.kxlapp.event

class UpdateSupplyAgainEvent
