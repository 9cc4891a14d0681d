/*
 * Ends an invoice step: isCloseTag true closes the order picker, false shows it the agreement
 * pop-up again.
 */
package com.bellevex.kxlapp.event

class InvoiceSuccessCloseEvent(val isCloseTag: Boolean)
