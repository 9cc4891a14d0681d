/*
 * Opens the homework exam screen in a mode chosen by the item's workStatus. Every launch targets
 * TakingExamActivity with subjectId "0", relationType "2" and catg "27". Status "1" starts a fresh
 * attempt keyed by examPaperId, while "2" and "4" reopen the user's attempt through
 * userExamPaperId with tips "1". Status "3" only shows a toast, and any other status or a null
 * model does nothing.
 */
package com.bellevex.kxlapp.activitys

import android.content.Intent
import android.view.View

import com.bellevex.kxlapp.entity.RespSpecialClassBean
import com.bellevex.kxlapp.utils.ButtonUtils

class ExamWorkClickListener(private val activity: MySpecialClassDetailActivity,private val model : RespSpecialClassBean.DataBean?) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Ignores taps that ButtonUtils reports as rapid repeats, so a double tap cannot open two
        // exam screens.
        if (ButtonUtils.isFastDoubleClick()) return
        if(model?.workStatus == "1"){ //开始答题
            val intent = Intent(activity,TakingExamActivity::class.java)
            // For a new attempt, relationId and id both carry examPaperId.
            intent.putExtra("relationId", model?.examPaperId)
            intent.putExtra("id", model?.examPaperId)
            intent.putExtra("subjectId", "0")
            intent.putExtra("type","0")
            intent.putExtra("relationType", "2")
            intent.putExtra("catg", "27")
            intent.putExtra("title", "课后作业")
            intent.putExtra("catgName","课后作业")
            activity.startActivity(intent)
        }else if(model?.workStatus == "2"){
            val intent = Intent(activity, TakingExamActivity::class.java)
            intent.putExtra("subjectId","0")
            intent.putExtra("reportId",model?.userExamPaperId)
            intent.putExtra("relationType", "2")
            intent.putExtra("catg", "27")
            intent.putExtra("title", "课后作业")
            intent.putExtra("id", model?.examPaperId)
            intent.putExtra("tips","1")
            activity.startActivity(intent)
        }else if(model?.workStatus == "3"){ //老师批注中
            activity.toast("老师批注中")
        }else if(model?.workStatus == "4"){

            val intent = Intent(activity,TakingExamActivity::class.java)
            intent.putExtra("subjectId","0")
            intent.putExtra("reportId",model?.userExamPaperId)
            intent.putExtra("relationType", "2")
            intent.putExtra("title", "课后作业")
            intent.putExtra("catg", "27")
            intent.putExtra("id", model?.examPaperId)
            intent.putExtra("tips","1")
            activity.startActivity(intent)
        }
    }

}
