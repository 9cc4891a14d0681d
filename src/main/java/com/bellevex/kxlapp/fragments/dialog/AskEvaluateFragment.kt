/*
 * Rates an ended question: how satisfied the asker is (1 very satisfied … 5 very dissatisfied),
 * whether the question was solved (1 yes, 2 no) and an optional comment. Submitting saves the
 * rating as the question's state 4 (updateAskMeg); on success it posts AskCommentEvent, so the
 * question screen shows the rating, and AskRefreshQuestionListEvent for the lists, and closes.
 */
package com.bellevex.kxlapp.fragments.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.entity.RespBaseInfo
import com.bellevex.kxlapp.event.AskCommentEvent
import com.bellevex.kxlapp.event.AskRefreshQuestionListEvent
import com.bellevex.kxlapp.utils.ToastUtil
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.RetrofitFactory
import com.bellevex.kxlapp.utils.http.exception.ApiException
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus

class AskEvaluateFragment : DialogFragment() {
    /**
     * The position in this array fixes the value sent: veryGoodTv is index 0 and sends 1, and
     * veryBadTv is index 4 and sends 5.
     */
    private val satisfactionIds = intArrayOf(R.id.veryGoodTv, R.id.goodTv, R.id.normalTv, R.id.badTv, R.id.veryBadTv)
    private val solveIds = intArrayOf(R.id.solvedTv, R.id.unsolvedTv)
    /**
     * Both choices start at 1. A rating submitted without any tap therefore sends "very satisfied"
     * and "solved", and showChoices marks those two at start.
     */
    private var satisfaction = 1
    private var isSolve = 1

    /**
     * This builds a new fragment and does not touch the receiver. The ask id stored under "mAskId"
     * is read back in evaluate, which sends "" if it is missing.
     */
    fun newInstance(askId: String): AskEvaluateFragment {
        val fragment = AskEvaluateFragment()
        fragment.arguments = Bundle().apply { putString("mAskId", askId) }
        return fragment
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_ask_evaluate, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Each tap stores index + 1 and then redraws both groups, so the tapped view becomes the
        // only selected one in its row.
        satisfactionIds.forEachIndexed { index, id ->
            view.findViewById<View>(id).setOnClickListener { satisfaction = index + 1; showChoices(view) }
        }
        solveIds.forEachIndexed { index, id ->
            view.findViewById<View>(id).setOnClickListener { isSolve = index + 1; showChoices(view) }
        }
        view.findViewById<View>(R.id.submitTv).setOnClickListener {
            evaluate(view.findViewById<EditText>(R.id.evaluateEt).text.toString())
        }
        showChoices(view)
    }

    /**
     * In each group exactly one view is selected, the one whose index + 1 equals the stored value.
     * For example, satisfaction 3 selects only normalTv.
     */
    private fun showChoices(view: View) {
        satisfactionIds.forEachIndexed { index, id -> view.findViewById<TextView>(id).isSelected = index + 1 == satisfaction }
        solveIds.forEachIndexed { index, id -> view.findViewById<TextView>(id).isSelected = index + 1 == isSolve }
    }

    /**
     * The comment text is sent as typed and may be empty. The request runs on the io scheduler and
     * its result arrives on the main thread, so dismiss and the toast touch views safely.
     */
    private fun evaluate(evaluate: String) {
        RetrofitFactory.getFactory().createService()
            .updateAskMeg("1", evaluate, requireArguments().getString("mAskId", ""), satisfaction.toString(), isSolve.toString(), "4", "")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespBaseInfo?>(activity) {
                override fun onSuccess(result: RespBaseInfo?) {
                    // Only code 0 counts as success. Both events are posted before dismiss. Any
                    // other code leaves the dialog open, and it shows a toast only when the server
                    // sent a non-blank message.
                    if (result != null && result.code == 0) {
                        EventBus.getDefault().post(AskCommentEvent())
                        EventBus.getDefault().post(AskRefreshQuestionListEvent())
                        dismiss()
                    } else if (!result?.message.isNullOrBlank()) {
                        ToastUtil.showShort(activity, result?.message)
                    }
                }

                // A failure does nothing here, so the dialog stays open for another try.
                override fun onFail(e: ApiException?) {
                }
            })
    }
}
