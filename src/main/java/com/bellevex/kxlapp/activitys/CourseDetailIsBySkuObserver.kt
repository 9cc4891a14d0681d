/*
 * Updates CourseDetailActivity's bottom purchase area from the server's answer on whether the
 * current SKU is already bought. A null response, a non-zero code or isData() false all lead to
 * the not-bought layout, and isData() true leads to the bought layout. Along the way it writes
 * buyFlag and actFlag on the activity. It then calls getVipSku or getSkuActivityConfig, forwarding
 * isSelectToBuy. Branches that do not return end by pushing skuId and the resulting buyFlag into
 * courseTaskFragment, so buyFlag must be settled before that final call.
 */
package com.bellevex.kxlapp.activitys

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.entity.RespStudyBean
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.exception.ApiException

//查询是否已购买该 SKU，并刷新购买区域
    class CourseDetailIsBySkuObserver(private val activity: CourseDetailActivity, private val isSelectToBuy: Boolean, context: Context) : BaseObserver<RespStudyBean>(context) {
        /**
         * A response counts as bought only when it is non-null, its code is 0 and isData() is
         * true; every other success case falls into one of the two not-bought branches.
         */
        override fun onSuccess(respStudyBean: RespStudyBean?) {
            // Null or non-zero code takes the not-bought layout, which matches the isData() false
            // branch below except that courseDescriptionFragment is not told setIsBuy(false) here.
            if (respStudyBean == null || respStudyBean!!.code != 0) {
                activity.buyFlag = false;
                activity.findViewById<TextView>(R.id.tv_buy).setVisibility(View.VISIBLE)
                activity.findViewById<LinearLayout>(R.id.collectLl).setVisibility(View.VISIBLE)
                activity.findViewById<TextView>(R.id.goTv).setVisibility(View.GONE)
                // When shelfFlag is set, the button shows the suspended-sale text on a grey
                // background. The method then returns, so neither getVipSku nor the
                // courseTaskFragment update at the end runs.
                if (activity.shelfFlag) {
                    activity.findViewById<TextView>(R.id.tv_buy).setText("已暂停售卖")
                    activity.findViewById<TextView>(R.id.shelfTv).setVisibility(View.VISIBLE)
                    activity.findViewById<TextView>(R.id.tv_buy).setBackgroundColor(ContextCompat.getColor(activity, R.color.color_cccccc))
                    return
                } else {
                    // Only spuType "8" gets the "0元加入" label; every other type, including "12",
                    // gets "立刻报名".
                    if (activity.spuType == "8") {
                        activity.findViewById<TextView>(R.id.tv_buy).setText("0元加入")
                    } else {
                        activity.findViewById<TextView>(R.id.tv_buy).setText("立刻报名")
                    }
                    activity.findViewById<TextView>(R.id.shelfTv).setVisibility(View.GONE)
                    activity.findViewById<TextView>(R.id.tv_buy).setBackgroundColor(ContextCompat.getColor(activity, R.color.color_FF4E00))
                    // Asks the activity for VIP SKU data for the same skuId, carrying
                    // isSelectToBuy through unchanged.
                    activity.getVipSku(activity.skuId, isSelectToBuy)
                }
            } else {
                // updateLl is hidden for any code-0 response, whether or not the SKU turns out to
                // be bought.
                activity.findViewById<LinearLayout>(R.id.updateLl).setVisibility(View.GONE)
                if (respStudyBean!!.isData()) {
                    activity.findViewById<LinearLayout>(R.id.collectLl).setVisibility(View.GONE)
                    activity.findViewById<TextView>(R.id.tv_buy).setVisibility(View.GONE)
                    activity.findViewById<LinearLayout>(R.id.laytouDefultState).setVisibility(View.VISIBLE)
                    activity.findViewById<ImageView>(R.id.imageSubmit).setVisibility(View.GONE)
                    activity.findViewById<TextView>(R.id.goTv).setVisibility(View.VISIBLE)
                    // For spuType "12" the bought layout is partly undone: goTv is hidden again
                    // while tv_buy and collectLl stay visible. Types "8" and the rest only differ
                    // in goTv's background colour.
                    if (activity.spuType == "8") {
                        activity.findViewById<TextView>(R.id.goTv).setBackground(ContextCompat.getDrawable(activity, R.color.color_FA911B))
                    } else if (activity.spuType == "12") {
                        activity.findViewById<TextView>(R.id.goTv).setVisibility(View.GONE)
                        activity.findViewById<TextView>(R.id.tv_buy).setVisibility(View.VISIBLE)
                        activity.findViewById<LinearLayout>(R.id.collectLl).setVisibility(View.VISIBLE)
                        activity.findViewById<TextView>(R.id.tv_buy).setEnabled(true)
                    } else {
                        activity.findViewById<TextView>(R.id.goTv).setBackground(ContextCompat.getDrawable(activity, R.color.color_FF4E00))
                    }
                    // buyFlag becomes true for every spuType here, including "12", even though
                    // that type keeps the buy button on screen.
                    activity.buyFlag = true
                    activity.findViewById<TextView>(R.id.tv_buy).setEnabled(true)

                    // The !! asserts that courseDescriptionFragment and courseBean are already
                    // set; a null here throws NullPointerException.
                    activity.courseDescriptionFragment!!.setIsBuy(true)
                    if (!TextUtils.isEmpty(activity.courseBean!!.actId)) {
                        if (!TextUtils.isEmpty(activity.courseBean!!.actId)) {
                            // actFlag is only ever set to true in this class, for actType "3", and
                            // never cleared. getSkuActivityConfig runs for any non-empty actId
                            // regardless of actType.
                            if (activity.courseBean!!.actType == "3") {
                                activity.actFlag = true
                            }
                        }
                        activity.getSkuActivityConfig(activity.courseBean!!.actId, activity.courseBean!!.id, activity.courseBean!!, isSelectToBuy)
                    }
                } else {
                    activity.buyFlag = false;
                    activity.findViewById<TextView>(R.id.tv_buy).setVisibility(View.VISIBLE)
                    activity.findViewById<LinearLayout>(R.id.collectLl).setVisibility(View.VISIBLE)
                    activity.findViewById<TextView>(R.id.goTv).setVisibility(View.GONE)
                    if (activity.shelfFlag) {
                        activity.findViewById<TextView>(R.id.tv_buy).setText("已暂停售卖")
                        activity.findViewById<TextView>(R.id.shelfTv).setVisibility(View.VISIBLE)
                        activity.findViewById<TextView>(R.id.tv_buy).setBackgroundColor(ContextCompat.getColor(activity, R.color.color_cccccc))
                        return
                    } else {
                        if (activity.spuType == "8") {
                            activity.findViewById<TextView>(R.id.tv_buy).setText("0元加入")
                        } else {
                            activity.findViewById<TextView>(R.id.tv_buy).setText("立刻报名")
                        }
                        activity.findViewById<TextView>(R.id.shelfTv).setVisibility(View.GONE)
                        activity.findViewById<TextView>(R.id.tv_buy).setBackgroundColor(ContextCompat.getColor(activity, R.color.color_FF4E00))
                        activity.getVipSku(activity.skuId, isSelectToBuy)
                        // Only this not-bought branch resets the description fragment to not
                        // bought.
                        activity.courseDescriptionFragment!!.setIsBuy(false)
                    }

                }
            }
            // Null or empty notice and presaleTime are passed as "" because TextUtils.isEmpty
            // treats null as empty.
            if (activity.courseTaskFragment != null && activity.courseBean != null) {
                activity.courseTaskFragment?.setData(activity.skuId, activity.buyFlag, if (!TextUtils.isEmpty(activity.courseBean!!.notice) && activity.courseBean!!.notice.length > 0) activity.courseBean!!.notice else "", if (!TextUtils.isEmpty(activity.courseBean!!.presaleTime) && activity.courseBean!!.presaleTime.length > 0) activity.courseBean!!.presaleTime else "", activity.courseBean!!.spuType)
            }

        }

        /**
         * A failed request leaves buyFlag as it was, so the task fragment receives the previous
         * value. Visibility of tv_buy, collectLl and goTv is not changed, and getVipSku is not
         * called.
         */
        override fun onFail(e: ApiException) {
            if (activity.shelfFlag) {
                activity.findViewById<TextView>(R.id.tv_buy).setText("已暂停售卖")
                activity.findViewById<TextView>(R.id.shelfTv).setVisibility(View.VISIBLE)
                activity.findViewById<TextView>(R.id.tv_buy).setBackgroundColor(ContextCompat.getColor(activity, R.color.color_cccccc))
                return
            } else {
                if (activity.spuType == "8") {
                    activity.findViewById<TextView>(R.id.tv_buy).setText("0元加入")
                } else {
                    activity.findViewById<TextView>(R.id.tv_buy).setText("立刻报名")
                }
                activity.findViewById<TextView>(R.id.shelfTv).setVisibility(View.GONE)
                activity.findViewById<TextView>(R.id.tv_buy).setBackgroundColor(ContextCompat.getColor(activity, R.color.color_FF4E00))
                // Unlike the success branches, the failure path explicitly re-enables tv_buy so
                // the user can still try to buy.
                activity.findViewById<TextView>(R.id.tv_buy).setEnabled(true)

            }
            if (activity.courseTaskFragment != null && activity.courseBean != null) {
                activity.courseTaskFragment?.setData(activity.skuId, activity.buyFlag, if (!TextUtils.isEmpty(activity.courseBean!!.notice) && activity.courseBean!!.notice.length > 0) activity.courseBean!!.notice else "", if (!TextUtils.isEmpty(activity.courseBean!!.presaleTime) && activity.courseBean!!.presaleTime.length > 0) activity.courseBean!!.presaleTime else "", activity.courseBean!!.spuType)
            }
        }
    }
