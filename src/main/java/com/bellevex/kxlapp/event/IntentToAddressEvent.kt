/*
 * Asks the lottery screen to have a delivery address chosen for the prize just won.
 */
package com.bellevex.kxlapp.event

class IntentToAddressEvent
