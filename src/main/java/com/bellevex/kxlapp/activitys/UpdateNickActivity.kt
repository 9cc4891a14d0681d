/*
 * Lets the user change their nickname and returns it to the calling screen. Tapping commit hides
 * the keyboard, rejects blank input, then sends updatePersonInfo. On a zero response code the
 * activity sets RESULT_OK with the new name under "data" and closes.
 */
package com.bellevex.kxlapp.activitys

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View

import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.entity.RespBaseInfo
import com.bellevex.kxlapp.utils.ToolUtils
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.RetrofitFactory
import com.bellevex.kxlapp.utils.http.exception.ApiException

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_update_nick.*

class UpdateNickActivity : BaseActivity() {

    override fun getContentView() = R.layout.activity_update_nick

    override fun initView() {
        setTitle("修改昵称")
        isVisibleBack(true)
    }

    override fun initListener() {
        // The activity itself handles the click, and onClick dispatches on the view id.
        tv_commit.setOnClickListener(this)
    }

    override fun initData() {
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_commit->{
                ToolUtils.HideKeyboard(v)
                if(isInput()){
                    commit()
                }
            }
        }
    }

    private fun isInput():Boolean{
        val nickName = et_nickName.text.toString()
        // Because of the trim, input made only of spaces counts as empty and shows the prompt
        // toast.
        if(TextUtils.isEmpty(nickName.trim())){
            toast("请输入昵称")
            return false
        }
        return true
    }

    private fun commit(){
        // The request sends the trimmed text, and the result extra returned on success holds
        // the same trimmed text.
        RetrofitFactory.getFactory().createService().updatePersonInfo(et_nickName.text.toString().trim())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object: BaseObserver<RespBaseInfo>(this){
                    override fun onFail(e: ApiException?) {
                    }

                    override fun onSuccess(t: RespBaseInfo?) {
                        // A non-zero code leaves the activity open and returns no result.
                        if(t!=null && t.code==0){
                            val intent= Intent()
                            intent.putExtra("data",et_nickName.text.toString().trim())
                            setResult(Activity.RESULT_OK,intent)
                            finish()
                        }
                    }
                })
    }

}
