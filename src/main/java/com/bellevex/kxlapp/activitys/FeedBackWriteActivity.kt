/*
 * Sends a new feedback entry: its category (one of the six that the feedback list shows), text,
 * contact line and photos. Each photo picked goes to OSS through OssTokenGetObserver and
 * UploadPhotoRunnable, which hand its address back to addPhoto; 提交 sends the entry with the
 * addresses joined by commas, then tells the list (AddFeedBackEvent) and closes.
 */
package com.bellevex.kxlapp.activitys

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton

import androidx.core.content.ContextCompat

import com.bellevex.kxlapp.Glide.GlideEngine
import com.bellevex.kxlapp.Glide.GlideImageLoader
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.entity.RespBaseInfo
import com.bellevex.kxlapp.entity.requestbean.AppQuestionBean
import com.bellevex.kxlapp.event.AddFeedBackEvent
import com.bellevex.kxlapp.utils.ToolUtils
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.RetrofitFactory
import com.bellevex.kxlapp.utils.http.exception.ApiException
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_feedback_write.*

import org.greenrobot.eventbus.EventBus

/**
 * Photos upload one by one while the form is open; submit sends only the addresses that have come
 * back by then.
 */
class FeedBackWriteActivity : BaseActivity() {
    /** The uploaded photos' addresses, in the order they were picked. */
    private val photos = arrayListOf<String>()

    override fun getContentView(): Int {
        return R.layout.activity_feedback_write
    }

    override fun initView() {
        setTitle(getString(R.string.feedback_write_title))
        isVisibleBack(true)
        // The categories' order gives their type (1 to 5, and 6 for 其他); the first is chosen.
        for ((index, name) in resources.getStringArray(R.array.feedback_types).withIndex()) {
            typeRg.addView(RadioButton(this).apply {
                // The group tracks its checked button by view id, so each button gets a unique id
                // before it is added; submit maps that id back to a position.
                id = View.generateViewId()
                text = name
                textSize = 13f
                // There is no radio circle; the text and its qa_choice_text colour state list show
                // which category is checked.
                buttonDrawable = null
                setPadding(0, 0, ToolUtils.dip2px(context, 8f), 0)
                setTextColor(ContextCompat.getColorStateList(context, R.color.qa_choice_text))
                // Only the first button starts checked, so a category is chosen even if the user
                // never taps one.
                isChecked = index == 0
            })
        }
    }

    override fun initListener() {
        addIv.setOnClickListener(this)
        submitTv.setOnClickListener(this)
    }

    override fun initData() {
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Single pick with compression, so onActivityResult reads exactly one result and its
            // compressPath.
            R.id.addIv -> PictureSelector.create(this).openGallery(PictureMimeType.ofImage())
                .selectionMode(PictureConfig.SINGLE).imageEngine(GlideEngine.createGlideEngine())
                .isCompress(true).forResult(PictureConfig.CHOOSE_REQUEST)
            R.id.submitTv -> submit()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            // In SINGLE mode the result list holds one item, so index 0 is the picked photo.
            val path = PictureSelector.obtainMultipleResult(data)[0].compressPath
            // Each pick asks for a fresh OSS token, and the local path goes with the observer so
            // that it is at hand when the token arrives.
            RetrofitFactory.getFactory().createService().ossTokenGet("0")
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(OssTokenGetObserver(this, path, "", this))
        }
    }

    fun uploadPhoto(filePath: String, accessKeyId: String, accessKeySecret: String, securityToken: String,
                    bucketName: String, specs: String, endpoint: String) {
        // A plain thread keeps the upload off the main thread; there is one thread per photo, so
        // several picks can upload side by side.
        Thread(UploadPhotoRunnable(this, accessKeyId, accessKeySecret, securityToken, bucketName, filePath, specs, endpoint)).start()
    }

    /** Shows an uploaded photo before the add button and keeps its address for the entry. */
    fun addPhoto(url: String) {
        photos.add(url)
        val photo = ImageView(this)
        // The photo is inserted at childCount - 1, just before the last child, so photos keep
        // their order with the add button last. Each gets the add button's current pixel size and
        // a 10 px end margin.
        photosLl.addView(photo, photosLl.childCount - 1, LinearLayout.LayoutParams(addIv.width, addIv.height).apply { marginEnd = 10 })
        GlideImageLoader().displayImageView(this, url, photo)
    }

    private fun submit() {
        // The checked button's place in the group plus one: the third category sends 3, and 其他
        // sends 6.
        val type = typeRg.indexOfChild(typeRg.findViewById(typeRg.checkedRadioButtonId)) + 1
        // No photos join to an empty string; two photos give "a,b". The contact line is sent as
        // typed, even when empty.
        RetrofitFactory.getFactory().createService().addZcyxQuestion(AppQuestionBean(null, type, contentEt.text.toString(),
            photos.joinToString(","), phoneEt.text.toString(), null, null, null, null, null, null, null, null, null, null, null))
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespBaseInfo>(this) {
                override fun onSuccess(t: RespBaseInfo?) {
                    // Only code 0 posts AddFeedBackEvent and closes the screen. Otherwise the form
                    // stays open with its text and photos, and a non-blank message is shown.
                    if (t?.code == 0) {
                        EventBus.getDefault().post(AddFeedBackEvent())
                        finish()
                    } else if (!t?.message.isNullOrBlank()) {
                        toast(t?.message!!)
                    }
                }

                // A failed request leaves the form as it was, so the user can send again.
                override fun onFail(e: ApiException?) {
                }
            })
    }
}
