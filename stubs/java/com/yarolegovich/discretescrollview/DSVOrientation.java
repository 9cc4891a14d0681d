/*
 * Stand-in (the DiscreteScrollView library is not served): the way its cards page.
 */
package com.yarolegovich.discretescrollview;

public enum DSVOrientation {
    HORIZONTAL, VERTICAL
}
