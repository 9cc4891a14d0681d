/*
 * Plays downloaded lessons offline: the JiaoZi player over the list of stored courses and their
 * lessons (ReplayLocalClassFragment), the course of the "skuId" extra open. A class replay plays
 * here (nextVideo); a recorded lesson closes this screen for its own player
 * (RePlayLocalRecordingActivity), as the list does.
 */
package com.bellevex.kxlapp.activitys

import android.view.View
import cn.jzvd.Jzvd
import com.arialyy.aria.core.Aria
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.entity.MyCourseBean
import com.bellevex.kxlapp.entity.MyCourseLessonBean
import com.bellevex.kxlapp.fragments.ReplayLocalClassFragment
import kotlinx.android.synthetic.main.activity_replay_local.*

class RePlayLocalActivity : BaseActivity() {
    private val fragment by lazy { supportFragmentManager.findFragmentById(R.id.replayListFl) as? ReplayLocalClassFragment ?: ReplayLocalClassFragment() }
    private val lessons = ArrayList<MyCourseLessonBean>()

    override fun getContentView(): Int = R.layout.activity_replay_local

    override fun initView() {
        setTitle(getString(R.string.replay_local_title))
        isVisibleBack(true)
        if (!fragment.isAdded) supportFragmentManager.beginTransaction().add(R.id.replayListFl, fragment).commitNow()
    }

    override fun initListener() {
    }

    /** The finished lesson downloads (not courseware), one course each per sku, in download order. */
    override fun initData() {
        val courses = LinkedHashMap<String, MyCourseBean>()
        (Aria.download(this).allCompleteTask ?: emptyList()).mapNotNullTo(lessons) { MyCourseLessonBean.from(it) }
        lessons.removeAll { it.type == 3 }
        for (lesson in lessons) {
            courses.getOrPut(lesson.courseId) {
                MyCourseBean().apply { isCheck = lesson.courseId == intent.getStringExtra("skuId") }
            }.dataList.add(lesson)
        }
        fragment.setList(courses.values.toMutableList())
    }

    fun nextVideo(filePath: String, courseId: String, lesperiod: String) {
        val lesson = lessons.firstOrNull { it.courseId == courseId && it.lesperiod == lesperiod }
        jz_video.setUp(filePath, lesson?.lesperiodName ?: "")
        jz_video.startVideo()
    }

    fun finishActivity() {
        finish()
    }

    override fun onPause() {
        super.onPause()
        Jzvd.releaseAllVideos()
    }

    override fun onClick(v: View?) {
    }
}
