/*
 * No-op implementation of the document manager's talker-authorization listener. Every callback,
 * whether for authorization, teacher status, or teacher page and document changes, is accepted and
 * ignored.
 */
package com.bellevex.kxlapp.activitys

import com.bokecc.ccdocview.CCDocViewManager
import com.bokecc.ccdocview.model.DocInfo

class TalkerAuthDocListener : CCDocViewManager.OnTalkerAuthDocListener {
    override fun onAuth(userId: String?, authorized: Boolean) {
    }

    override fun onSetTeacherStatus(userId: String?, isTeacher: Boolean) {
    }

    override fun onTeacherToTalkerAuth(state: Int) {
    }

    override fun onSetTeacherToPage(docInfo: DocInfo?, page: Int) {
    }

    override fun onSetTeacherToDoc(docInfo: DocInfo?, index: Int) {
    }
}
