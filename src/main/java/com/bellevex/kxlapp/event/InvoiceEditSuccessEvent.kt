/*
 * An invoice record was edited.
 */
package com.bellevex.kxlapp.event

class InvoiceEditSuccessEvent
