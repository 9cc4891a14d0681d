/*
 * Shows an answer sheet as a six-column grid of question numbers built from the "answers" int
 * array extra, styling each cell by its value. It returns the user's choice to the caller as a
 * result code: -2 for back, -1 after a confirmed submit, or the tapped position. Submitting goes
 * through a confirmation popup, and optStatus "3" hides and blocks submission.
 */
package com.bellevex.kxlapp.activitys

import android.content.Intent
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.AdapterView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.kxlapp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.kxlapp.views.popwindow.ChooseNormalWindow
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.activity_answer_card.*

class  AnswerCardActivity : BaseActivity(),AdapterView.OnItemClickListener {
    // Kept so the popup buttons and onDestroy can dismiss the same window.
    private var popWindow: ChooseNormalWindow? = null
    var gridLayoutManager: GridLayoutManager? = null
    private lateinit var answers: IntArray
    // The caller's "optStatus" extra, compared with "3" to hide the submit button and skip the
    // confirmation popup.
    private var optStatus=""
    // Backs the adapter. initData refills it from the answers extra.
    private var list: MutableCollection<Int> = ArrayList()

    override fun initView() {
        setTitle("答题卡")

        isVisibleBack(true,0,this);

        // With six columns, question 7 starts the second row.
        gridLayoutManager= GridLayoutManager(this,6);
        gridLayoutManager?.orientation=GridLayoutManager.VERTICAL;

        rv_card.layoutManager=gridLayoutManager

        rv_card.adapter = object :
            BaseRecyclerAdapter<Int>(list, R.layout.item_answer_card, this@AnswerCardActivity) {
            override fun onBindViewHolder(
                holder: SmartViewHolder?,
                model: Int?,
                position: Int
            ) {
                Log.w("TVT adap",list.size.toString()+":"+model+":"+position.toString());
              if (optStatus=="3"){
                  // Labels are one-based, so position 0 shows "1".
                  holder?.text(R.id.tv_card, (position + 1).toString());
              }else{
                  holder?.text(R.id.tv_card, (position + 1).toString())
              }
                // Cells whose value is 3 get dark text on gray, and every other value gets white
                // text on orange.
                if (model == 3) {
                    holder?.textColorId(R.id.tv_card, R.color.color_ff333333);

                    holder?.backgroundResource(
                        R.id.tv_card,
                        R.drawable.shape_ellipse_solid_rectangle_gray
                    );

                } else {

                    holder?.textColorId(R.id.tv_card, R.color.white);

                    holder?.backgroundResource(
                        R.id.tv_card,
                        R.drawable.shape_ellipse_oval_ff4e00
                    );

                }
            }
        }

        loadingLayout.showContent()


    }

    override fun initListener() {
        tv_submit.setOnClickListener(this);
    }

    override fun initData() {
        optStatus = intent.getStringExtra("optStatus") ?: ""
        if (optStatus=="3")tv_submit.visibility=View.GONE;
        answers = intent.getIntArrayExtra("answers");

        // Clearing first keeps a repeated initData from duplicating cells.
        list.clear();
        answers.forEach{
            list.add(it)
        }

        (rv_card.adapter as BaseRecyclerAdapter<Int>).refresh(list)


    }

    override fun getContentView(): Int {
        return R.layout.activity_answer_card;
    }

    override fun onClick(p0: View?) {
        when (p0?.id) {
            R.id.iv_back -> {
                MobclickAgent.onEvent(this, "event110");
                // -2 tells the caller the card was closed without submitting or choosing a
                // question.
                setResult(-2, Intent());
                finish();
            }
            R.id.tv_submit -> {
                MobclickAgent.onEvent(this, "event112");
                if (optStatus!="3")showSureOrCancelPop()
            }
        }

    }

    private fun showSureOrCancelPop() {

        // Both buttons dismiss the popup. Only the left one (交卷, cancelTv) goes on to saveData and ends the activity.
        popWindow = ChooseNormalWindow(
            this,
            "是否确认交卷?",
            "交卷",
            ContextCompat.getColor(this,R.color.color_666666),
            "继续做题",
            ContextCompat.getColor(this,R.color.color_FF4E00),
            false,
            object : View.OnClickListener {
                override fun onClick(p0: View) {
                    when (p0.id) {
                        R.id.leftTv -> {
                            MobclickAgent.onEvent(this@AnswerCardActivity, "event113");
                            saveData()
                            if (popWindow != null) {
                                popWindow?.dismiss()
                            }
                        }
                        R.id.rightTv -> {
                            MobclickAgent.onEvent(this@AnswerCardActivity, "event114");
                            if (popWindow != null) {
                                popWindow?.dismiss()
                            }
                        }
                    }

                }

            }
        )

        if (popWindow != null) {
            popWindow?.showAtLocation(ll_parent, Gravity.CENTER, 0, 0)
        }
    }

    private fun saveData() {
        // -1 equals Activity.RESULT_OK, which marks a confirmed submission.
        setResult(-1,Intent());
        finish();
    }

    override fun onItemClick(p0: AdapterView<*>?, p1: View?, p2: Int, p3: Long) {
        MobclickAgent.onEvent(this, "event111");
        // The tapped position is both the result code and the "position" extra, so tapping the
        // third cell returns 2.
        setResult(p2, Intent().putExtra("position",p2));
        finish();
    }

    override fun onBackPressed() {
        setResult(-2, Intent());
        finish();
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closes a popup still showing when the activity is destroyed.
        if (popWindow != null) {
            if (popWindow?.isShowing!!) {
                popWindow?.dismiss()
            }
        }
    }

}
