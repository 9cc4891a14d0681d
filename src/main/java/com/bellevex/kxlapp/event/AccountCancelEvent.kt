/*
 * Posted once the account has been cancelled and the session cleared: screens of that account close.
 */
package com.bellevex.kxlapp.event

class AccountCancelEvent
