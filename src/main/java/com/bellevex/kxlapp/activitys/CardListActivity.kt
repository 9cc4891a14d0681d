/*
 * The card centre: the questions of the user's check-ins, one at a time, as cards that page
 * sideways (CardListAdapter). A question's card comes first; answering it (ReCheckinCallback)
 * adds the result's card and a card that leads on: to the question before or after, from the
 * first again, or out. The route /app/class/course/CardCenterActivity opens it.
 */
package com.bellevex.kxlapp.activitys

import android.view.View
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.entity.CheckInRecordBean
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.RetrofitFactory
import com.bellevex.kxlapp.utils.http.exception.ApiException
import com.yarolegovich.discretescrollview.transform.ScaleTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_card_list.*

class CardListActivity : BaseActivity() {
    internal var examList: MutableList<CheckInRecordBean.DataBean>? = mutableListOf()
    private var adapter: CardListAdapter? = null

    override fun getContentView(): Int = R.layout.activity_card_list

    override fun initView() {
        isVisibleBack(true)
        examRv.setOffscreenItems(2)
        examRv.setItemTransformer(ScaleTransformer.Builder().setMinScale(0.92f).build())
        adapter = CardListAdapter(this, examList, R.layout.item_card_list, null)
        examRv.adapter = adapter
    }

    override fun initListener() {
    }

    override fun initData() {
        getRecord("")
    }

    override fun onClick(v: View) {
    }

    /** The title tells a question's card from the cards after it. */
    fun setTitleInfo(bean: CheckInRecordBean.DataBean) {
        setTitle(if (bean.cardType == 0) "打卡中心" else "答案解析")
    }

    /** Shows the question of that id ("" the latest) from its first card; an answered one with its result. */
    fun getRecord(id: String?) {
        RetrofitFactory.getFactory().createService().getCheckinRecord(id ?: "")
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<CheckInRecordBean>(this) {
                override fun onSuccess(t: CheckInRecordBean?) {
                    if (t != null && t.code == 0 && t.data != null) {
                        examList!!.clear()
                        examList!!.add(t.data)
                        if (!t.data.userOption.isNullOrBlank()) addResult(0)
                        adapter!!.refresh(examList!!)
                        examRv.scrollToPosition(0)
                        setTitleInfo(t.data)
                    } else if (t != null && !t.message.isNullOrBlank()) {
                        toast(t.message)
                    }
                }

                override fun onFail(e: ApiException?) {
                }
            })
    }

    /** Sends the option chosen on the question at position, as the check-in's answer. */
    fun answer(model: CheckInRecordBean.DataBean, optionName: String, position: Int) {
        val map = HashMap<String, String>()
        map["day"] = model.day ?: ""
        map["isAnswer"] = "1"
        map["isRight"] = if (model.answer == optionName) "1" else "2"
        map["userOption"] = optionName
        map["topicId"] = model.id ?: ""
        map["checkinId"] = model.checkinId ?: ""
        RetrofitFactory.getFactory().createService().answer(map)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ReCheckinCallback(this, position, optionName))
    }

    /** Puts the result's card and the card that leads on after the question at position. */
    internal fun addResult(position: Int) {
        val list = examList!!
        while (list.size > position + 1) list.removeAt(list.size - 1)
        for (type in 1..2) {
            val card = CheckInRecordBean.DataBean()
            val question = list[position]
            card.cardType = type
            card.id = question.id
            card.previousId = question.previousId
            card.nextId = question.nextId
            card.answer = question.answer ?: ""
            card.userOption = question.userOption ?: ""
            card.important = question.important
            card.parsing = question.parsing ?: ""
            card.videoParsingNew = question.videoParsingNew ?: ""
            card.videoImg = question.videoImg
            list.add(card)
        }
    }

    internal fun refresh() {
        adapter!!.refresh(examList!!)
    }
}
