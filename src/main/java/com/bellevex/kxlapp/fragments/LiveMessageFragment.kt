/*
 * The message list of a lesson screen: chat, private messages, broadcasts, questions and answers
 * as one line each, the announcement above them and, on a live lesson, a field to chat or ask
 * through the room (the room relays what is sent back to the list). For a replay it shows the
 * recorded questions and chat, and the document pages when there are any.
 */
package com.bellevex.kxlapp.fragments

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.kxlapp.adapter.baseAdapter.SmartViewHolder
import com.bokecc.sdk.mobile.live.DWLive
import com.bokecc.sdk.mobile.live.pojo.Answer
import com.bokecc.sdk.mobile.live.pojo.Question
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayPageInfo
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayQAMsg
import java.util.TreeSet

/**
 * Keeps every message line in one list for the fragment's lifetime. The room's callbacks format
 * each event as a line through addLine, while the input field sends text into the room rather than
 * into the list.
 */
class LiveMessageFragment : BaseFragment() {
    /**
     * The same list is handed to the adapter, and addLine appends to it before refreshing.
     */
    private val lines = ArrayList<String>()
    private var adapter: BaseRecyclerAdapter<String>? = null
    /**
     * The number of replay document pages known, set by onDataRequst; it is 0 until then.
     */
    private var pageCount = 0

    override fun getContentView(): Int = R.layout.fragment_live_message

    override fun initView() {
        val rv = requireView().findViewById<RecyclerView>(R.id.messageRv)
        rv.layoutManager = LinearLayoutManager(activity)
        adapter = object : BaseRecyclerAdapter<String>(lines, R.layout.item_live_message, null) {
            override fun onBindViewHolder(holder: SmartViewHolder?, model: String?, position: Int) {
                holder!!.text(R.id.messageTv, model)
            }
        }
        rv.adapter = adapter
        // The chat and question field shows only when the argument "live" is true; a missing
        // argument hides it.
        requireView().findViewById<View>(R.id.inputLl).visibility =
            if (arguments?.getBoolean("live") == true) View.VISIBLE else View.GONE
    }

    override fun initListener() {
        requireView().findViewById<View>(R.id.sendTv).setOnClickListener(this)
        requireView().findViewById<View>(R.id.askTv).setOnClickListener(this)
    }

    override fun initData() {
    }

    /**
     * Shared by the send and ask buttons; text that is empty after trimming sends nothing and
     * leaves the field as it is.
     */
    override fun onClick(v: View?) {
        val et = requireView().findViewById<EditText>(R.id.chatEt)
        val text = et.text.toString().trim()
        if (text.isEmpty()) return
        when (v?.id) {
            R.id.sendTv -> DWLive.getInstance().sendPublicChatMsg(text)
            R.id.askTv -> DWLive.getInstance().sendQuestionMsg(text)
        }
        // The field is cleared after sending, and the sent line appears only when the room relays
        // it back.
        et.setText("")
    }

    fun addLine(line: String) {
        lines.add(line)
        adapter?.refresh(lines)
    }

    fun onAnnouncement(show: Boolean, content: String?) {
        val tv = requireView().findViewById<TextView>(R.id.announcementTv)
        tv.text = content ?: ""
        // Visibility depends only on whether the content is empty.
        tv.visibility = if (content.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    fun onPrivateMessage(name: String?, content: String?, isSelected: Int, userId: String?) {
        addLine("私聊 $name：$content")
    }

    fun onPublishQuestion(question: Question?) {
        if (question != null) addLine("问 ${question.questionUserName}：${question.content}")
    }

    fun onPublishQuestion(questionId: String?) {
    }

    fun onAnswer(answer: Answer?) {
        if (answer != null) addLine("答 ${answer.answerUserName}：${answer.content}")
    }

    /**
     * All questions are added first and then all answers, so an answer does not sit next to its
     * question.
     */
    fun onHistoryQuestionAnswer(questions: List<Question>?, answers: List<Answer>?) {
        questions?.forEach { onPublishQuestion(it) }
        answers?.forEach { onAnswer(it) }
    }

    /**
     * Disables the field and shows the reason as its hint; onUnBanChat undoes both.
     */
    fun onBanChat(userId: Int) {
        requireView().findViewById<EditText>(R.id.chatEt).isEnabled = false
        requireView().findViewById<EditText>(R.id.chatEt).hint = "您已被禁言"
    }

    fun onUnBanChat(userId: Int) {
        requireView().findViewById<EditText>(R.id.chatEt).isEnabled = true
        requireView().findViewById<EditText>(R.id.chatEt).hint = ""
    }

    fun refreshListViewTime() {
        // Rebinds every row without changing the list.
        adapter?.notifyDataSetChanged()
    }

    fun onQuestion(questions: TreeSet<ReplayQAMsg>) {
        // Lines are added in the set's iteration order.
        questions.forEach { addLine("问：${it.content}") }
    }

    fun onDataRequst(pages: ArrayList<ReplayPageInfo>?) {
        pageCount = pages?.size ?: 0
    }

    fun smoothMoveToPosition(position: Int) {
        // Positions count from 0 but pages are shown from 1: with 5 pages, position 4 adds "文档第5页"
        // and position 5 adds nothing. Before onDataRequst every position is out of range.
        if (position in 0 until pageCount) addLine("文档第${position + 1}页")
    }

    fun smoothMoveToPosition(position: Int, pages: ArrayList<ReplayPageInfo>?) {
        // Stores the page count first, so the range check uses the new pages.
        onDataRequst(pages)
        smoothMoveToPosition(position)
    }
}
