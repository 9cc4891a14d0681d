/*
 * The mock exam's sign-up screen reads the classroom session answer (cc/yunCreateSessionid) for
 * its access token: it is CcSessionBean.
 */
package com.bellevex.kxlapp.entity

typealias CCTokenBean = CcSessionBean
