/*
 * An invoice was applied for: the order picker closes.
 */
package com.bellevex.kxlapp.event

class InvoiceSuccessEvent
