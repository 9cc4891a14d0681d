/*
 * One question of the user's list, changed: the list shows it in place.
 */
package com.bellevex.kxlapp.event

import com.bellevex.kxlapp.entity.MineAskMsgBean

class AskRefreshQuestionItemEvent(val dataBean: MineAskMsgBean.Data.Record)
