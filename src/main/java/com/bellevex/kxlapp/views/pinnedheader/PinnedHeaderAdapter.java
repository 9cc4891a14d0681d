/* An adapter whose rows include section titles, which PinnedHeaderItemDecoration pins. */
package com.bellevex.kxlapp.views.pinnedheader;

public interface PinnedHeaderAdapter {
    boolean isPinnedPosition(int position);
}
