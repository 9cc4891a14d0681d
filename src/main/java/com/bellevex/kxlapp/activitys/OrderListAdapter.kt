/*
 * Binds one order record to a row of the order list, deciding every label, colour, button and
 * nested list from the record's status codes. The bind runs in layers: first all optional controls
 * are hidden, then the audit and order-state branches pick a status label and buttons, then the
 * shipping and signing codes, and last the refund code, may overwrite what came before, so the
 * last write to a view wins. Product items are read from the activity's `list` at the same
 * position, not from the bound record, so that list must stay in step with the adapter's data. All
 * user actions are passed back to the owning `MyOrderListActivity`.
 */
package com.bellevex.kxlapp.activitys

import android.view.View
import android.widget.AdapterView
import android.widget.HorizontalScrollView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.kxlapp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.kxlapp.entity.RespOrderListBean
import com.bellevex.kxlapp.utils.SystemUtil
import com.bellevex.kxlapp.utils.TimeUtil
import com.bellevex.kxlapp.utils.ToolUtils

/**
 * 订单列表适配器
 */
class OrderListAdapter(
    val activity: MyOrderListActivity,
    data: Collection<RespOrderListBean.DataBean.RecordsBean>,
    layoutId: Int,
    listener: AdapterView.OnItemClickListener
) : BaseRecyclerAdapter<RespOrderListBean.DataBean.RecordsBean>(
    data, layoutId, listener
) {

    /**
     * Fills one recycled row for `model` at `position`; every view it touches is set on each call,
     * because a holder keeps whatever the previous order left in it. The status label
     * `orderStateTv` can be written up to three times, by the state branch, the `signType` branch
     * and the refund branch, in that order. For example, orderState "3" with signType "4" first
     * shows "已支付", then "已签约".
     */
    override fun onBindViewHolder(holder: SmartViewHolder, model: RespOrderListBean.DataBean.RecordsBean, position: Int) {
        // # 订单编号
        holder.text(R.id.orderNumberTv, "订单号：" + if (null != model.spocOrderNumber) model.spocOrderNumber else "")
        // # 订单总计
        val amount = if (null != model.payAmt) "￥" + model.payAmt else "￥0.00"
        // This raw amount stays only when the activity's item list for this row is empty;
        // otherwise it is replaced further down by a formatted price. Example: payAmt "12.5" shows
        // "￥12.5" here; null shows "￥0.00".
        holder.text(R.id.orderPriceTv, amount)
        // # 写卡页面
        val addressId = model.addressId
        // `&&` binds tighter than `||`, so each of the three alternatives requires a null or blank
        // `addressId`. Example: addressId null with linkType "5" shows the card-writing area,
        // while addressId "a1" hides it whatever the type codes are.
        if (addressId.isNullOrBlank() && model.sarsType == "2"
            || addressId.isNullOrBlank() && null != model.linkType && (model.linkType == "2" || model.linkType == "5" || model.linkType == "6" || model.linkType == "11")
            || addressId.isNullOrBlank() && null != model.operationType && model.operationType == "2") {
            holder.findViewById<View>(R.id.writeCardLl).visibility = View.VISIBLE
        } else {
            holder.findViewById<View>(R.id.writeCardLl).visibility = View.GONE
        }
        // 修改弹窗
        if (model.changeFlag == "1"){
            // Only changeFlag exactly "1" shows the change note; null or any other value hides it.
            holder.findViewById<View>(R.id.changeDetailTv).visibility = View.VISIBLE
        } else {
            holder.findViewById<View>(R.id.changeDetailTv).visibility = View.GONE
        }
        // # 设置按钮
        holder.findViewById<View>(R.id.signTv).visibility = View.GONE
        // Resets every optional control before the status branches run, so a recycled holder never
        // keeps a button from the order it showed before; `detailTv` is the one control shown for
        // every order.
        holder.findViewById<View>(R.id.cancelOrderTv).visibility = View.GONE
        holder.findViewById<View>(R.id.appraiseTv).visibility = View.GONE
        holder.findViewById<View>(R.id.logisticsInfoLl).visibility = View.GONE
        holder.findViewById<View>(R.id.detailTv).visibility = View.VISIBLE
        holder.findViewById<View>(R.id.payHintTv).visibility = View.GONE
        holder.findViewById<View>(R.id.payTailMoneyTv).visibility = View.GONE
        holder.findViewById<View>(R.id.payEarnestMoneyTv).visibility = View.GONE
        holder.findViewById<View>(R.id.payNowTv).visibility = View.GONE
        holder.findViewById<View>(R.id.deleteOrderTv).visibility = View.GONE
        holder.findViewById<View>(R.id.voucherTv).visibility = View.GONE
        holder.findViewById<View>(R.id.voucherTips).visibility = View.GONE
        holder.findViewById<View>(R.id.actTypeLl).visibility = View.GONE
        holder.findViewById<View>(R.id.friendNumberTv).visibility = View.GONE
        holder.findViewById<View>(R.id.submitSuccessTv).visibility = View.GONE
        // Audit codes "1" and "3" take precedence over the order state: for them `orderState` is
        // not consulted at all. Any other audit value, null included, falls through to the
        // order-state branch.
        when (model.auditStatus) {
            "1" -> {
                // # 凭证提交
                holder.text(R.id.orderStateTv, "审核中")
                holder.textColorId(R.id.orderStateTv, R.color.color_1A1A1A)
                // 撤销审核and凭证
                holder.text(R.id.voucherTv, "审核中")
                holder.findViewById<View>(R.id.cancelOrderTv).visibility = View.VISIBLE
                holder.findViewById<View>(R.id.voucherTv).visibility = View.VISIBLE
            }
            "3" -> {
                // # 被驳回
                holder.text(R.id.orderStateTv, "被驳回")
                holder.textColorId(R.id.orderStateTv, R.color.color_1A1A1A)
                // 重新上传
                holder.text(R.id.voucherTv, "重新上传")
                // A rejected order shows the re-upload button together with the voucher tips
                // control, which opens `voucherTipsClick` further down.
                holder.findViewById<View>(R.id.voucherTv).visibility = View.VISIBLE
                holder.findViewById<View>(R.id.voucherTips).visibility = View.VISIBLE
            }
            else -> {
                // Order-state codes outside "1" to "7" leave the status label as the holder last
                // had it, since no branch writes it.
                when (model.orderState) {
                    "1" -> {
                        // # 未支付
                        holder.text(R.id.orderStateTv, "未支付")
                        holder.textColorId(R.id.orderStateTv, R.color.color_1A1A1A)
                        // Under an unpaid order, an `orderModel` other than "1", "3" or "4" (null
                        // included) shows only the "未支付" label with no pay or cancel button.
                        when (model.orderModel) {
                            "1" -> {
                                // # 立即支付和取消订单
                                holder.findViewById<View>(R.id.payNowTv).visibility = View.VISIBLE
                                holder.findViewById<View>(R.id.cancelOrderTv).visibility = View.VISIBLE
                            }
                            "3" -> {
                                // # 支付定金
                                holder.findViewById<View>(R.id.payEarnestMoneyTv).visibility = View.VISIBLE
                                holder.findViewById<View>(R.id.cancelOrderTv).visibility = View.VISIBLE
                            }
                            "4" -> {
                                // # 已定金
                                if (null != model.refundCount && model.refundCount?.isNotBlank()!!) {
                                    // A non-blank `refundCount` is parsed with `toInt`, so it is
                                    // expected to hold an integer. The tail-payment button appears
                                    // only when that number is zero or less: "0" shows it, "2"
                                    // keeps it hidden, and a null or blank value also keeps it
                                    // hidden.
                                    val refundCount = model.refundCount!!.toInt()
                                    if (refundCount <= 0) {
                                        // 支付尾款
                                        holder.findViewById<View>(R.id.payTailMoneyTv).visibility = View.VISIBLE
                                    }
                                }
                                // 物流信息
                                holder.findViewById<View>(R.id.logisticsInfoLl).visibility = View.VISIBLE
                                // 文字
                                holder.text(R.id.orderStateTv, "已付定金")
                                holder.textColorId(R.id.orderStateTv, R.color.color_FF19D6BD)
                            }
                        }
                    }
                    "2" -> {
                        // # 待签约
                        holder.text(R.id.orderStateTv, "待签约")
                        holder.textColorId(R.id.orderStateTv, R.color.color_1A1A1A)
                        // 物流信息
                        holder.findViewById<View>(R.id.logisticsInfoLl).visibility = View.VISIBLE
                        // 签协议
                        holder.findViewById<View>(R.id.signTv).visibility = View.VISIBLE
                        // 电子礼品卡礼包
                        if (model.chooseGiftFlag == "0") {
                            // Gift code "0" shows both gift controls; both lead to the same
                            // `usedClick` call. The same check repeats for states "3" and "4".
                            holder.findViewById<View>(R.id.friendNumberTv).visibility = View.VISIBLE
                            holder.findViewById<View>(R.id.submitSuccessTv).visibility = View.VISIBLE
                        }
                    }
                    "3" -> {
                        // # 已支付
                        holder.text(R.id.orderStateTv, "已支付")
                        holder.textColorId(R.id.orderStateTv, R.color.color_FF19D6BD)
                        // 物流信息
                        holder.findViewById<View>(R.id.logisticsInfoLl).visibility = View.VISIBLE
                        // 签协议
                        holder.findViewById<View>(R.id.signTv).visibility = View.VISIBLE
                        // 电子礼品卡礼包
                        if (model.chooseGiftFlag == "0") {
                            holder.findViewById<View>(R.id.friendNumberTv).visibility = View.VISIBLE
                            holder.findViewById<View>(R.id.submitSuccessTv).visibility = View.VISIBLE
                        }
                    }
                    "4" -> {
                        // # 订单完成
                        holder.text(R.id.orderStateTv, "订单完成")
                        holder.textColorId(R.id.orderStateTv, R.color.color_FF19D6BD)
                        // 物流信息
                        holder.findViewById<View>(R.id.logisticsInfoLl).visibility = View.VISIBLE
                        // 签协议
                        holder.findViewById<View>(R.id.signTv).visibility = View.VISIBLE
                        // 电子礼品卡礼包
                        if (model.chooseGiftFlag == "0") {
                            holder.findViewById<View>(R.id.friendNumberTv).visibility = View.VISIBLE
                            holder.findViewById<View>(R.id.submitSuccessTv).visibility = View.VISIBLE
                        }
                    }
                    "5" -> {
                        // # 订单关闭
                        holder.text(R.id.orderStateTv, "订单关闭")
                        // A closed order only gets the grey label; no action button beyond the
                        // always-visible detail button is shown.
                        holder.textColorId(R.id.orderStateTv, R.color.color_999999)
                    }
                    "6" -> {
                        // # 订单取消
                        holder.text(R.id.orderStateTv, "订单取消")
                        holder.textColorId(R.id.orderStateTv, R.color.color_999999)
                        // 删除订单
                        holder.findViewById<View>(R.id.deleteOrderTv).visibility = View.VISIBLE
                    }
                    "7" -> {
                        // # 已退款
                        holder.text(R.id.orderStateTv, "已退款")
                        // Refunded and cancelled orders share the grey label colour and the delete
                        // button.
                        holder.textColorId(R.id.orderStateTv, R.color.color_999999)
                        // 删除订单
                        holder.findViewById<View>(R.id.deleteOrderTv).visibility = View.VISIBLE
                    }
                }

            }
        }
        // 物流信息&查看协议
        if (model.orderState != "1" && model.orderState != "6") {
            // 物流信息
            when (model.sendType) {
                "1" -> {
                    // For every order state except "1" and "6", logistics visibility is decided
                    // here by `sendType`, whatever the state branches chose: only "2" shows it.
                    // Example: orderState "4" with sendType "1" hides the logistics area even
                    // though the state branch showed it.
                    holder.findViewById<View>(R.id.logisticsInfoLl).visibility = View.GONE
                }
                "2" -> {
                    holder.findViewById<View>(R.id.logisticsInfoLl).visibility = View.VISIBLE
                }
                else -> {
                    holder.findViewById<View>(R.id.logisticsInfoLl).visibility = View.GONE
                }
            }
            // 查看协议
            when (model.signType) {
                "1" -> {
                    // 未签协议
                    holder.findViewById<View>(R.id.signTv).visibility = View.VISIBLE
                    // signType "1" keeps the sign button visible as "签订协议"; "2" and "4" turn it
                    // into "查看协议" and relabel the status "已签约" in green; "3" and any other value
                    // hide it.
                    holder.text(R.id.signTv, "签订协议")
                }
                "2" -> {
                    holder.text(R.id.orderStateTv, "已签约")
                    holder.textColorId(R.id.orderStateTv, R.color.color_FF19D6BD)
                    holder.findViewById<View>(R.id.signTv).visibility = View.VISIBLE
                    holder.text(R.id.signTv, "查看协议")
                }
                "3" -> {
                    holder.findViewById<View>(R.id.signTv).visibility = View.GONE
                }
                "4" -> {
                    // 已签约
                    holder.text(R.id.orderStateTv, "已签约")
                    holder.textColorId(R.id.orderStateTv, R.color.color_FF19D6BD)
                    holder.findViewById<View>(R.id.signTv).visibility = View.VISIBLE
                    holder.text(R.id.signTv, "查看协议")
                }
                else -> holder.findViewById<View>(R.id.signTv).visibility = View.GONE
            }
        } else {
            // Unpaid ("1") and cancelled ("6") orders never show logistics or the sign button,
            // even when a state branch made them visible.
            holder.findViewById<View>(R.id.logisticsInfoLl).visibility = View.GONE
            holder.findViewById<View>(R.id.signTv).visibility = View.GONE
        }
        // # 商品
        val layoutManager = LinearLayoutManager(
            activity
        )
        // Attached before the item-list check so `orderItemRv` has a layout manager even when the
        // else branch below clears its adapter.
        holder.findViewById<RecyclerView>(R.id.orderItemRv).layoutManager = layoutManager
        // 状态信息
        if (activity.list != null && activity.list?.isNotEmpty()!! && activity.list?.get(position)?.orderItemList != null && activity.list?.get(
                position
            )?.orderItemList?.isNotEmpty()!!
        ) {
            // 尾款按钮默认橙色
            holder.findViewById<View>(R.id.payTailMoneyTv)
                .setBackgroundResource(R.drawable.shape_ellipse_stroke_ff4e00_5dp)
            // Restores the orange look of the tail-payment button on every bind, because the
            // waiting-period branch below turns it grey and a recycled holder would otherwise keep
            // the grey style.
            holder.findViewById<TextView>(R.id.payTailMoneyTv).setTextColor(
                ContextCompat.getColor(activity, R.color.color_FF4E00)
            )
            // # 商品
            if (model.orderModel != null && model.orderModel!!.isNotEmpty() && model.orderModel == "4") {
                // # 定金预约
                if (model.actType == "1" && model.orderState == "1") {
                    if (model.advanceStartTime == null) {
                        // Asks the activity for the SKU activity config only while
                        // `advanceStartTime` is null, passing the row position. Both `actId` and
                        // `productSkuId` are dereferenced with `!!`, so an unpaid deposit order
                        // must carry them.
                        activity.getSkuActivityConfig(
                            model.actId!!,
                            model.productSkuId!!,
                            position
                        )
                    }
                    // Deposit-reservation rows replace the normal bottom bar with the activity
                    // panel `actTypeLl`.
                    holder.findViewById<View>(R.id.bottomLl).visibility = View.GONE
                    holder.findViewById<View>(R.id.actTypeLl).visibility = View.VISIBLE
                    // In this mode the headline price is the deposit already paid
                    // (`advanceOrder.payAmt`), while `moneyTv` shows the order's `payAmt` as the
                    // balance still due.
                    val soldNum = if (model.advanceOrder?.payAmt != null) "￥" + ToolUtils.getRateStr(model.advanceOrder?.payAmt) else "￥0.00"
                    holder.text(R.id.orderPriceTv, soldNum)
                    holder.text(R.id.moneyTv, if (model.payAmt != null) "￥" + ToolUtils.getRateStr(model.payAmt) else "￥0.00")
                    holder.text(
                        R.id.allNumberTv, StringBuilder()
                            .append("共").append(activity.list?.get(position)?.orderItemList?.size).append("件商品 ")
                            .append("预付定金：").toString()
                    )
                    // Builds one summary line from the deposit and the balance. Example: deposit
                    // "￥100" and balance "￥900" give "定金已支付￥100 尾款待支付：￥900", with both amounts
                    // formatted by `ToolUtils.getRateStr`.
                    holder.text(
                        R.id.actPayPriceTv,
                        StringBuilder().append("定金已支付").append(soldNum).append(" ")
                            .append("尾款待支付：").append(if (model.payAmt != null) "￥" + ToolUtils.getRateStr(model.payAmt) else "￥0.00").toString()
                    )
                    // `paymentTimeStatus` is compared as an integer. Value 1 shows a countdown
                    // built from `userPayEndTime` parsed as a long, value 2 hides the time line,
                    // and any other value greys out the tail-payment button and shows when tail
                    // payment opens.
                    when (model.paymentTimeStatus) {
                        1 -> {
                            holder.text(
                                R.id.actTimeTv, StringBuilder().append("距离结束仅剩 ")
                                    .append(if (model.userPayEndTime != null) TimeUtil.strForTime(model.userPayEndTime!!.toLong()) else "").toString()
                            )
                            holder.findViewById<View>(R.id.actTimeTv).visibility = View.VISIBLE
                        }
                        2 -> {
                            holder.findViewById<View>(R.id.actTimeTv).visibility = View.GONE
                        }
                        else -> {
                            // 支付时间
                            val time =
                                if (null != model.paymentStartTime) ToolUtils.dateToMDHS(model.paymentStartTime!!) else ""
                            // 灰色
                            holder.findViewById<View>(R.id.payTailMoneyTv).setBackgroundResource(R.drawable.shape_ellipse_stroke_eeeeee_5dp)
                            // The grey style only changes the button's look; its click listener is
                            // still set below, as for every other row.
                            holder.findViewById<TextView>(R.id.payTailMoneyTv).setTextColor(
                                ContextCompat.getColor(activity, R.color.color_999999)
                            )
                            // If `paymentStartTime` is null the text becomes " 开始支付尾款" with an
                            // empty date in front; otherwise the date comes from
                            // `ToolUtils.dateToMDHS`.
                            holder.text(R.id.actTimeTv, StringBuilder().append(time).append(" 开始支付尾款").toString())
                            holder.findViewById<View>(R.id.actTimeTv).visibility = View.VISIBLE
                        }
                    }
                } else {
                    // A deposit-model order outside the unpaid reservation case shows `paidSum` as
                    // the paid amount and `payAmt` in `moneyTv`. The bottom bar is visible only
                    // while the order is unpaid.
                    holder.findViewById<View>(R.id.actTypeLl).visibility = View.GONE
                    // 显示商品价格
                    val soldNum = if (model.paidSum != null) "￥" + ToolUtils.getRateStr(model.paidSum) else "￥0.00"
                    holder.text(R.id.orderPriceTv, soldNum)
                    holder.text(R.id.moneyTv, if (model.payAmt != null) "￥" + ToolUtils.getRateStr(model.payAmt) else "￥0.00")
                    holder.text(
                        R.id.allNumberTv,
                        "共" + activity.list?.get(position)?.orderItemList?.size + "件商品 已付：")
                    if (model.orderState == "1") {
                        holder.findViewById<View>(R.id.bottomLl).visibility = View.VISIBLE
                    } else {
                        holder.findViewById<View>(R.id.bottomLl).visibility = View.GONE
                    }
                }
            } else {
                // Every other order model shows the same formatted `payAmt` in both price fields
                // and never shows the bottom bar.
                holder.findViewById<View>(R.id.actTypeLl).visibility = View.GONE
                // 显示商品价格
                val soldNum = if (model.payAmt != null) "￥" + ToolUtils.getRateStr(model.payAmt) else "￥0.00"
                holder.text(R.id.orderPriceTv, soldNum)
                holder.text(R.id.moneyTv, soldNum)
                holder.findViewById<View>(R.id.bottomLl).visibility = View.GONE
                holder.text(R.id.allNumberTv, "共" + activity.list?.get(position)?.orderItemList?.size + "件商品 实付：")
            }
            // 商品列表
            val orderItemLayoutManager = LinearLayoutManager(
                activity
            )
            // A fresh vertical layout manager is built on each bind and replaces the one attached
            // earlier. Auto-measure lets the nested list size itself to its item count inside the
            // row.
            orderItemLayoutManager.isSmoothScrollbarEnabled = true
            orderItemLayoutManager.isAutoMeasureEnabled = true
            holder.findViewById<RecyclerView>(R.id.orderItemRv).layoutManager = orderItemLayoutManager
            holder.findViewById<RecyclerView>(R.id.orderItemRv).setHasFixedSize(true)
            // The item adapter receives this adapter, the record, its position and the activity's
            // item list for that position. Its click listener is built from the same three values,
            // so item taps map back to this row.
            holder.findViewById<RecyclerView>(R.id.orderItemRv).adapter =
                    if (activity.list?.get(position)?.orderItemList.isNullOrEmpty()) null else OrderItemRecyclerAdapter(
                        this,
                        model,
                        position,
                        activity.list?.get(position)?.orderItemList,
                        R.layout.item_order_lesson,
                        ItemClickListener(this, position, model)
                    )
        } else {
            // 显示商品价格
            holder.text(R.id.allNumberTv, "共" + 0 + "件商品 实付：")
            // With no items the row shows a count of 0 and drops the nested adapter, so a recycled
            // holder does not keep showing the previous order's products.
            holder.findViewById<RecyclerView>(R.id.orderItemRv).adapter = null
        }
        // 渲染退换商品的列表
        val refundLayoutManager = LinearLayoutManager(
            activity, LinearLayoutManager.HORIZONTAL, false
        )
        // The refund list scrolls horizontally and has nested scrolling turned off so it does not
        // pass scroll gestures to the outer order list.
        refundLayoutManager.isSmoothScrollbarEnabled = true
        refundLayoutManager.isAutoMeasureEnabled = true
        val refoundRv = holder.findViewById<RecyclerView>(R.id.refoundRv)
        refoundRv.layoutManager = refundLayoutManager
        refoundRv.setHasFixedSize(true)
        refoundRv.isNestedScrollingEnabled = false
        val refoundType = ArrayList<String>()
        // Holds at most one element, the refund button code itself. The same list is passed twice
        // to the refund adapter and again to its click listener.
        model.refundButtonStatus?.let { refoundType.add(it) }
        // Only refund codes "1", "2" and "3" show the refund area; null or any other code, for
        // example "4", hides it and clears its adapter.
        if (model.refundButtonStatus == null || model.refundButtonStatus != "1" && model.refundButtonStatus != "2" && model.refundButtonStatus != "3") {
            holder.findViewById<View>(R.id.relaRv).visibility = View.GONE
            refoundRv.adapter = null
        } else {
            // 退款状态
            if (model.refundRightShowStatus != null) {
                // Runs after every other label write, so a refund status overrides the order and
                // signing labels; codes outside "1" to "5" leave the earlier label in place.
                when (model.refundRightShowStatus) {
                    "1" -> {
                        holder.text(R.id.orderStateTv, "退款信息待完善")
                        holder.textColorId(R.id.orderStateTv, R.color.color_F6BB00)
                    }
                    "2" -> {
                        holder.text(R.id.orderStateTv, "退款审核中")
                        holder.textColorId(R.id.orderStateTv, R.color.color_2D73BE)
                    }
                    "3" -> {
                        holder.text(R.id.orderStateTv, "退款待打款")
                        holder.textColorId(R.id.orderStateTv, R.color.color_2D73BE)
                    }
                    "4" -> {
                        holder.text(R.id.orderStateTv, "退款已打款")
                        holder.textColorId(R.id.orderStateTv, R.color.color_00C290)
                    }
                    "5" -> {
                        holder.text(R.id.orderStateTv, "退款失败")
                        holder.textColorId(R.id.orderStateTv, R.color.color_FF8241)
                    }
                }
            }
            holder.findViewById<View>(R.id.relaRv).visibility = View.VISIBLE
            // A new refund adapter and listener are created on every bind, each tied to this row's
            // model and position.
            refoundRv.adapter =
                OrderESRefoundAdapter(
                    this,
                    refoundType,
                    model,
                    position,
                    refoundType,
                    R.layout.item_refound_order_lesson,
                    RefoundItemClickListener(
                        this,
                        refoundType,
                        model,
                        position
                    )
                )
        }
        // # 商品左右滑动
        holder.findViewById<View>(R.id.itemScrollView)
            .postDelayed(Runnable {
                (holder.findViewById<View>(
                    R.id.itemScrollView
                ) as HorizontalScrollView).scrollBy(
                    SystemUtil.dp2px(
                        activity, 271f
                    ),
                    0
                )
            }, 200)
        // 事件处理
        // 立即支付
        holder.findViewById<View>(R.id.payNowTv).setOnClickListener { activity.payNowClick(model) }
        // 支付定金
        holder.findViewById<View>(R.id.payEarnestMoneyTv).setOnClickListener { activity.payEarnestMoneyClick(model) }
        // 支付尾款
        holder.findViewById<View>(R.id.payTailMoneyTv).setOnClickListener { activity.payTailMoneyClick(model) }
        // 凭证提示
        holder.findViewById<View>(R.id.voucherTips).setOnClickListener { activity.voucherTipsClick(model) }
        // 变更说明
        holder.findViewById<View>(R.id.changeDetailTv).setOnClickListener { activity.changeDetailClick(model) }
        // 立即上传凭证
        holder.findViewById<View>(R.id.voucherTv).setOnClickListener { activity.voucherClick(holder, model) }
        // 写卡操作
        holder.findViewById<View>(R.id.writeCardLl).setOnClickListener { activity.writeCardClick(model) }
        // 电子礼品卡礼包
        holder.findViewById<View>(R.id.submitSuccessTv).setOnClickListener { activity.usedClick(activity, position, model) }
        // All listeners are set again on every bind and capture this bind's `model` and
        // `position`, so a recycled holder always reports the order it currently shows. Both gift
        // controls share `usedClick`, and the row body and `detailTv` both open `detailClick`.
        holder.findViewById<View>(R.id.friendNumberTv).setOnClickListener { activity.usedClick(activity, position, model) }
        // 订单详情
        holder.findViewById<View>(R.id.orderDetailLl)
            .setOnClickListener { activity.detailClick(position, model) }
        // 查看详情
        holder.findViewById<View>(R.id.detailTv).setOnClickListener { activity.detailClick(position, model) }
        // 取消订单
        holder.findViewById<View>(R.id.cancelOrderTv).setOnClickListener { activity.cancelOrderClick(position, model) }
        // 删除订单
        holder.findViewById<View>(R.id.deleteOrderTv).setOnClickListener { activity.deleteOrderClick(position, model) }
        // 物流信息
        holder.findViewById<View>(R.id.logisticsInfoLl).setOnClickListener { activity.logisticsInfo(position) }
        // 查看对应的评论
        holder.findViewById<View>(R.id.appraiseTv).setOnClickListener { activity.appraise(position) }
        // 签约操作
        holder.findViewById<View>(R.id.signTv).setOnClickListener { activity.sign(position) }
    }


}
