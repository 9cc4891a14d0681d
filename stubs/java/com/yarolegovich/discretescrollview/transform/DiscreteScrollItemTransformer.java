/*
 * Stand-in (the DiscreteScrollView library is not served): changes a card by how far it is from
 * the centre (0 centred, -1 or 1 a whole card away).
 */
package com.yarolegovich.discretescrollview.transform;

import android.view.View;

public interface DiscreteScrollItemTransformer {
    void transformItem(View item, float position);
}
