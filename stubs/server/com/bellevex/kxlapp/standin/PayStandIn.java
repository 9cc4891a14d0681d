/*
 * Stand-in for the payment services' answer (WeChat Pay and Alipay, billing that is not rebuilt
 * here): whether the user pays. It answers unpaid; only code among the tests may set paid.
 */
package com.bellevex.kxlapp.standin;

public class PayStandIn {
    /** False: the user leaves the payment unpaid (cancels). Set only by tests. */
    public static boolean paid = false;
}
