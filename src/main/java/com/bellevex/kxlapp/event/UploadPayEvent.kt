/*
 * Posted once a bank-transfer voucher has been submitted: screens showing that order reload.
 */
package com.bellevex.kxlapp.event

class UploadPayEvent
