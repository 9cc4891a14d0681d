/*
 * Shows the details of one invoice record handed over by the previous screen. initView has ARouter
 * fill invoiceBean from the intent, and initData relies on that when it fills the screen. initData
 * sets the status badge and the invoice type text, copies the text fields, and saves the PDF link.
 * Tapping the query button routes to InvoiceQueryActivity with that link. When no record arrives,
 * initData changes nothing and pdfLink stays empty.
 */
package com.bellevex.kxlapp.activitys

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.entity.InvoiceHistoryBean

/** 发票查询个人 InvoiceQueryPersonalActivity */

@Route(path = "/app/invoice/InvoiceQueryPersonalActivity")
class InvoiceQueryPersonalActivity : BaseActivity() {

    /**
     * Filled by the injection in initView from the parcelable "invoiceBean" extra. It is null when
     * the extra is absent, and then initData skips every view update.
     */
    @Autowired
    @JvmField
    var invoiceBean: InvoiceHistoryBean.DataBean.RecordsBean? = null

    /**
     * Starts empty and is replaced only in initData. The query button passes the current value on,
     * so a tap with no record passes "".
     */
    var pdfLink: String = ""

    override fun getContentView(): Int {
        return R.layout.activity_invoice_query_personal
    }

    override fun initView() {
        // Must run before initData reads invoiceBean, otherwise the field is still null and the
        // screen stays blank.
        ARouter.getInstance().inject(this@InvoiceQueryPersonalActivity)
    }

    override fun initListener() {
        findViewById<LinearLayout>(R.id.backLl).setOnClickListener(this)
        findViewById<TextView>(R.id.queryTv).setOnClickListener(this)
    }

    override fun initData() {
        if (invoiceBean != null) {
            // Status 5 and 6 get their own text and style, and every other value falls to the
            // third branch. For example, status 3 shows "开票中" in the green colour.
            when (invoiceBean!!.status) {
                5 -> {
                    findViewById<TextView>(R.id.stateTv).text = "开票完成"
                    // Only status 5 makes the query button visible here. The other statuses leave
                    // it as the layout declares it.
                    findViewById<TextView>(R.id.queryTv).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.stateTv).setTextColor(
                        ContextCompat.getColor(
                            this@InvoiceQueryPersonalActivity,
                            R.color.color_0AB681
                        )
                    )
                    findViewById<TextView>(R.id.stateTv).setBackgroundResource(R.drawable.shape_ellipse_solid_f5fcfa_5dp)
                }
                6 -> {
                    findViewById<TextView>(R.id.stateTv).text = "已失效"
                    findViewById<TextView>(R.id.stateTv).setTextColor(
                        ContextCompat.getColor(
                            this@InvoiceQueryPersonalActivity,
                            R.color.color_999999
                        )
                    )
                    findViewById<TextView>(R.id.stateTv).setBackgroundResource(R.drawable.shape_ellipse_solid_f4f4f4_5dp)
                }
                else -> {
                    findViewById<TextView>(R.id.stateTv).text = "开票中"
                    findViewById<TextView>(R.id.stateTv).setTextColor(
                        ContextCompat.getColor(
                            this@InvoiceQueryPersonalActivity,
                            R.color.color_0AB681
                        )
                    )
                    findViewById<TextView>(R.id.stateTv).setBackgroundResource(R.drawable.shape_ellipse_solid_f5fcfa_5dp)
                }
            }
            // An invoiceType other than 1 or 2 leaves the type text as the layout declares it.
            when (invoiceBean!!.invoiceType) {
                1 -> {
                    findViewById<TextView>(R.id.invoiceTypeTv).text = "电子发票"
                }
                2 -> {
                    findViewById<TextView>(R.id.invoiceTypeTv).text = "纸质发票"
                }
            }
            // Each null field is turned into "" so the view shows blank text rather than the
            // literal "null".
            findViewById<TextView>(R.id.invoiceNameTv).text = if (invoiceBean!!.invoiceCustName != null) invoiceBean!!.invoiceCustName else ""
            findViewById<TextView>(R.id.invoiceCategoryTv).text = if (invoiceBean!!.invoiceCategory != null) invoiceBean!!.invoiceCategory else ""
            findViewById<TextView>(R.id.invoicePriceTv).text = if (invoiceBean!!.invoiceAmt != null) invoiceBean!!.invoiceAmt else ""
            findViewById<TextView>(R.id.invoicePhoneTv).text = if (invoiceBean!!.linkPhone != null) invoiceBean!!.linkPhone else ""
            findViewById<TextView>(R.id.invoiceEmailTv).text = if (invoiceBean!!.email != null) invoiceBean!!.email else ""
            pdfLink = if (invoiceBean!!.invoicePdf != null) invoiceBean!!.invoicePdf else ""
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.backLl -> finish()
            R.id.queryTv -> {
                // Sends the link saved in initData on to the PDF query screen under the key
                // "pdfLink".
                ARouter.getInstance().build("/app/invoice/InvoiceQueryActivity")
                    .withString("pdfLink", pdfLink)
                    .withString("pdfLink", pdfLink).navigation()
            }
        }
    }

}
