/*
 * Posted once a 1v1 interview booking or queue place has changed: the interview list loads again.
 */
package com.bellevex.kxlapp.event

class InterViewRefresh
