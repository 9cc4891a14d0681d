/*
 * Collects enterprise invoice details and a mailing address, then either submits a new invoice
 * request for orderIds or edits the existing record passed in as invoiceBean. Route extras are
 * injected in initView, after which initData starts loading the province, city and district tree
 * from an asset and then either pre-fills the form from invoiceBean or
 * fetches the user's default address. provincePosition, cityPosition and districtPosition index
 * into provinceList. The pre-fill, the default-address lookup, the picker and both network calls
 * share them, and both requests read region codes and labels through them. Tapping send runs
 * checkingInvoice, which edits directly or opens a confirmation popup whose confirm button
 * submits.
 */
package com.bellevex.kxlapp.activitys

import android.os.Handler
import android.view.Gravity
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.entity.AddressBean
import com.bellevex.kxlapp.entity.InvoiceHistoryBean
import com.bellevex.kxlapp.entity.RespBaseInfo
import com.bellevex.kxlapp.entity.RespDefaultAddressBean
import com.bellevex.kxlapp.entity.UserAddressBean
import com.bellevex.kxlapp.event.InvoiceEditSuccessEvent
import com.bellevex.kxlapp.event.InvoiceSuccessEvent
import com.bellevex.kxlapp.utils.ButtonUtils
import com.bellevex.kxlapp.utils.PhoneUtil
import com.bellevex.kxlapp.utils.ToolUtils
import com.bellevex.kxlapp.utils.http.ApiService
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.RetrofitFactory
import com.bellevex.kxlapp.utils.http.exception.ApiException
import com.bellevex.kxlapp.views.popwindow.ChooseInvoiceEnterpriseWindow
import com.bellevex.kxlapp.views.popwindow.ChooseInvoiceProcessWindow
import com.bellevex.kxlapp.views.popwindow.InvoiceInstructionsWindow
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_invoice_enterprise.*
import org.greenrobot.eventbus.EventBus
import java.util.ArrayList
import java.util.concurrent.Executors

/**
 * 开票数据填接界面
 */
@Route(path = "/app/invoice/InvoiceEnterpriseActivity")
class InvoiceEnterpriseActivity : BaseActivity() {
    /**
     * The injector overwrites this default with the intent extra, so it becomes null when the
     * extra is absent; it is shown in invoiceTypeTv and sent with both requests.
     */
    @Autowired(name = "invoiceCategory")
    @JvmField
    var invoiceCategory: String? = ""

    /**
     * Shown in priceTv only in create mode; the injector can replace the default with null as
     * well.
     */
    @Autowired(name = "selectPrice")
    @JvmField
    var selectPrice: String? = "0.0"

    /**
     * Sent only by submitCompanyInvoice; an edit identifies its record by invoiceBean's id
     * instead.
     */
    @Autowired(name = "orderIds")
    @JvmField
    var orderIds: String? = ""

    /**
     * A non-null value puts the screen in edit mode: initData pre-fills every field from it and
     * checkingInvoice calls editCompanyInvoice instead of showing the confirmation popup.
     */
    @Autowired(name = "invoiceBean")
    @JvmField
    var invoiceBean: InvoiceHistoryBean.DataBean.RecordsBean? = null

    /**
     * Kept so the popup's own click listener can dismiss it; each show replaces the reference with
     * a new instance.
     */
    private var invoiceProcessWindow: ChooseInvoiceProcessWindow? = null
    private var invoiceInstructionsWindow: InvoiceInstructionsWindow? = null
    private var invoiceEnterpriseWindow: ChooseInvoiceEnterpriseWindow? = null
    /**
     * Rebuilt on every showWheelView; the change listener below reads this property, so it always
     * acts on the latest picker.
     */
    lateinit var pvOptions: OptionsPickerView<AddressBean>
    /**
     * Indexes into provinceList; cityPosition indexes that province's children and
     * districtPosition the city's children. Both requests index with them directly, so they must
     * stay in range for the current list.
     */
    private var provincePosition = 0
    private var cityPosition = 0
    private var districtPosition = 0
    /**
     * Single worker thread that parses the address JSON off the main thread.
     */
    private val mSingleThreadService = Executors.newSingleThreadExecutor()
    /**
     * Replaced as a whole by getAddress from the worker thread; it is an empty list until parsing
     * finishes.
     */
    var provinceList: List<AddressBean> = ArrayList()

    /**
     * Filled only by a successful default-address response and used to find picker positions from
     * its codes.
     */
    private var addressBean: UserAddressBean? = null//默认地址

    override fun getContentView(): Int {
        return R.layout.activity_invoice_enterprise
    }

    /**
     * Injection must run before initData, which reads the route fields.
     */
    override fun initView() {
        ARouter.getInstance().inject(this)
    }

    override fun initListener() {
        backLl.setOnClickListener(this)
        rightTv.setOnClickListener(this)
        queryProcessTv.setOnClickListener(this)
        addressLl.setOnClickListener(this)
        sendTv.setOnClickListener(this)
    }

    override fun initData() {
        // getAddress parses the regions before the search below, which needs them.
        getAddress()
        if (invoiceBean != null) {
            // Codes are matched level by level, each inside the matched parent; if several entries
            // match, the last one wins. Example: provinceCode matching index 4 and cityCode
            // matching child 1 gives provincePosition 4 and cityPosition 1.
            for (index in provinceList.indices) {
                val element = provinceList[index]
                if (element.value == invoiceBean!!.provinceCode) {
                    provincePosition = index

                    for (cityIndex in provinceList[index].children.indices) {
                        val cityElement = provinceList[index].children[cityIndex]
                        if (cityElement.value == invoiceBean!!.cityCode) {
                            cityPosition = cityIndex

                            for (districtIndex in provinceList[index].children[cityIndex].children.indices) {
                                if (provinceList[index].children[cityIndex].children[districtIndex].value == invoiceBean!!.regionCode) {
                                    districtPosition = districtIndex
                                }
                            }
                        }
                    }
                }
            }

            // A null category falls back to "", so invoiceTypeTv never shows null text.
            invoiceCategory = if (invoiceBean!!.invoiceCategory != null) {
                invoiceBean!!.invoiceCategory
            } else {
                ""
            }
            invoiceTypeTv.text = invoiceCategory
            invoiceTitleEt.setText(if (invoiceBean!!.invoiceCustName != null) invoiceBean!!.invoiceCustName else "")
            invoiceNumberEt.setText(if (invoiceBean!!.taxpayerNo != null) invoiceBean!!.taxpayerNo else "")
            invoiceCompanyBankEt.setText(if (invoiceBean!!.openingBank != null) invoiceBean!!.openingBank else "")
            invoiceCompanyBankNumberEt.setText(if (invoiceBean!!.openingBankNo != null) invoiceBean!!.openingBankNo else "")
            invoiceCompanyAddressEt.setText(if (invoiceBean!!.companyRegAddr != null) invoiceBean!!.companyRegAddr else "")
            invoiceCompanyPhoneEt.setText(if (invoiceBean!!.companyLinkPhone != null) invoiceBean!!.companyLinkPhone else "")
            priceTv.text = if (invoiceBean!!.invoiceAmt != null) invoiceBean!!.invoiceAmt else ""
            priceTv.text = if (invoiceBean!!.invoiceAmt != null) invoiceBean!!.invoiceAmt else ""
            // Region names are joined without separators, and null parts are dropped.
            addressTv.text =
                (if (invoiceBean!!.provinceName != null) invoiceBean!!.provinceName else "") +
                        (if (invoiceBean!!.cityName != null) invoiceBean!!.cityName else "") +
                        if (invoiceBean!!.regionName != null) invoiceBean!!.regionName else ""
            userNameEt.setText(if (invoiceBean!!.linkPerson != null) invoiceBean!!.linkPerson else "")
            phoneEt.setText(if (invoiceBean!!.linkPhone != null) invoiceBean!!.linkPhone else "")
            addressMsgEt.setText(if (invoiceBean!!.detailAddress != null) invoiceBean!!.detailAddress else "")
            invoiceEmailEt.setText(if (invoiceBean!!.email != null) invoiceBean!!.email else "")
        } else {
            // Create mode: the category and price come from the route, and the recipient comes
            // from the server's default address.
            invoiceTypeTv.text = invoiceCategory
            priceTv.text = selectPrice
            getDefaultAddress()
            // The process popup opens 1000 ms later through a Handler on the main thread.
            Handler().postDelayed({ if (!isFinishing) showInvoiceProcessPop() }, 1000)//延时显示开票流程弹窗
        }

    }

    /**
     * Every branch except back hides the keyboard first, so popups and the picker are not covered
     * by it.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.backLl -> {
                finish()
            }
            R.id.queryProcessTv -> {
                ToolUtils.HideKeyboard(v)
                showInvoiceProcessPop()
            }
            R.id.sendTv -> {
                ToolUtils.HideKeyboard(v)
                checkingInvoice()
            }
            R.id.addressLl -> {
                ToolUtils.HideKeyboard(v)
                showWheelView()
            }
            R.id.rightTv -> {
                ToolUtils.HideKeyboard(v)
                showInvoiceInstructionsPop()
            }
        }
    }

    /**
     * 获取默认收件地址
     */
    private fun getDefaultAddress() {
        // The response is delivered on the main thread, and bindToLifecycle ties the subscription
        // to this activity's lifecycle.
        val apiServer: ApiService = RetrofitFactory.getFactory().createService()
        apiServer.defaultAddress
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespDefaultAddressBean>(this) {
                override fun onSuccess(t: RespDefaultAddressBean?) {
                    // Only code 0 with data fills the recipient fields; any other response leaves
                    // the form as it is.
                    if (t != null && t.code == 0 && t.data != null) {
                        addressBean = t.data
                        phoneEt.setText(t.data!!.phone)
                        userNameEt.setText(t.data!!.name)
                        addressTv.text = t.data!!.provinceName + t.data!!.cityName + t.data!!.areaName
                        addressMsgEt.setText(t.data!!.addressMsg)

                        if (addressBean != null) {
                            // The same level-by-level search as in initData, keyed on areaCode for
                            // the district, so opening the picker starts at the default region.
                            for (index in provinceList.indices) {
                                val element = provinceList[index]
                                if (element.value == addressBean!!.provinceCode) {
                                    provincePosition = index

                                    for (cityIndex in provinceList[index].children.indices) {
                                        val cityElement = provinceList[index].children[cityIndex]
                                        if (cityElement.value == addressBean!!.cityCode) {
                                            cityPosition = cityIndex

                                            for (districtIndex in provinceList[index].children[cityIndex].children.indices) {
                                                if (provinceList[index].children[cityIndex].children[districtIndex].value == addressBean!!.areaCode) {
                                                    districtPosition = districtIndex
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                override fun onFail(e: ApiException?) {

                }
            })
    }

    /**
     * 提交企业开票信息
     */
    private fun submitCompanyInvoice() {
        // The region codes and labels are read through the three positions, not from addressTv, so
        // they follow the last picker change or code match.
        val apiServer = RetrofitFactory.getFactory().createService()
        apiServer.submitCompanyInvoice(
            invoiceCategory,
            orderIds,
            provinceList[provincePosition].value,
            provinceList[provincePosition].label,
            provinceList[provincePosition].children[cityPosition].value,
            provinceList[provincePosition].children[cityPosition].label,
            provinceList[provincePosition].children[cityPosition].children[districtPosition].value,
            provinceList[provincePosition].children[cityPosition].children[districtPosition].label,
            invoiceCompanyPhoneEt.text.toString(), invoiceCompanyAddressEt.text.toString(), addressMsgEt.text.toString(),
            priceTv.text.toString(), invoiceTitleEt.text.toString(), "2", userNameEt.text.toString(), phoneEt.text.toString(),
            invoiceCompanyBankEt.text.toString(), invoiceCompanyBankNumberEt.text.toString(), invoiceNumberEt.text.toString(),
            invoiceEmailEt.text.toString()
        )
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespBaseInfo>(this) {
                // On code 0 it opens the history screen with successTag 2, posts
                // InvoiceSuccessEvent, dismisses the confirmation popup and finishes; other codes
                // do nothing.
                override fun onSuccess(t: RespBaseInfo?) {
                    if (t != null && t.code == 0) {
                        ARouter.getInstance().build("/app/invoice/InvoiceHistoryActivity")
                            .withInt("successTag", 2)
                            .navigation()
                        EventBus.getDefault().post(InvoiceSuccessEvent())
                        invoiceEnterpriseWindow?.dismiss()
                        finish()
                    }
                }

                override fun onFail(e: ApiException?) {

                }
            })
    }

    /**
     * 编辑企业开票信息
     */
    private fun editCompanyInvoice() {
        // Arguments are in a different order from submitCompanyInvoice: city before province, and
        // no price or orderIds. invoiceBean must be non-null here, which checkingInvoice
        // guarantees.
        val apiServer = RetrofitFactory.getFactory().createService()
        apiServer.editCompanyInvoice(
            invoiceCategory,
            invoiceBean!!.id ?: "",
            provinceList[provincePosition].children[cityPosition].value,
            provinceList[provincePosition].children[cityPosition].label,
            invoiceCompanyPhoneEt.text.toString(),
            invoiceCompanyAddressEt.text.toString(),
            addressMsgEt.text.toString(),
            invoiceTitleEt.text.toString(),
            "2",
            userNameEt.text.toString(),
            phoneEt.text.toString(),
            invoiceCompanyBankEt.text.toString(),
            invoiceCompanyBankNumberEt.text.toString(),
            provinceList[provincePosition].value,
            provinceList[provincePosition].label,
            provinceList[provincePosition].children[cityPosition].children[districtPosition].value,
            provinceList[provincePosition].children[cityPosition].children[districtPosition].label,
            invoiceNumberEt.text.toString(),
            invoiceEmailEt.text.toString()
        )
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespBaseInfo>(this) {
                // A successful edit only posts InvoiceEditSuccessEvent and closes; unlike
                // submission, it does not navigate to the history screen.
                override fun onSuccess(t: RespBaseInfo?) {
                    if (t != null && t.code == 0) {
                        EventBus.getDefault().post(InvoiceEditSuccessEvent())
                        finish()
                    }
                }

                override fun onFail(e: ApiException?) {

                }
            })
    }

    /**
     * 检查输入框是否有空项
     */
    private fun checkingInvoice() {
        // Checks run top to bottom and stop at the first failure with a toast, so one tap shows at
        // most one message; isBlank treats whitespace-only input as empty.
        if (invoiceTitleEt.text.toString().isBlank()) {
            toast("请输入发票抬头名称")
            return
        }
        if (invoiceNumberEt.text.toString().isBlank()) {
            toast("请输入纳税人识别号")
            return
        }
        if (invoiceCompanyBankEt.text.toString().isBlank()) {
            toast("请输入公司开户行")
            return
        }
        if (invoiceCompanyBankNumberEt.text.toString().isBlank()) {
            toast("请输入开户行账号")
            return
        }
        if (invoiceCompanyAddressEt.text.toString().isBlank()) {
            toast("请输入公司注册地址")
            return
        }
        if (invoiceCompanyPhoneEt.text.toString().isBlank()) {
            toast("请输入公司联系电话")
            return
        }
        if (invoiceEmailEt.text.toString().isBlank()) {
            toast("请输入电子邮箱")
            return
        }
        // The format check runs only after the non-blank check has passed.
        if (!ToolUtils.isEmail(invoiceEmailEt.text.toString())) {
            toast("请输入正确的电子邮箱")
            return
        }
        if (userNameEt.text.toString().isBlank()) {
            toast("请输入收件人")
            return
        }
        if (phoneEt.text.toString().isBlank()) {
            toast("请输入联系电话")
            return
        }
        if (!PhoneUtil.isMobileNO(phoneEt.text.toString())) {
            toast("请输入正确的联系电话")
            return
        }
        // The region is checked through addressTv's text, which the pre-fill, the default address
        // or a picker confirmation has set.
        if (addressTv.text.toString().isBlank()) {
            toast("请选择所在地区")
            return
        }
        if (addressMsgEt.text.toString().isBlank()) {
            toast("请输入详细地址")
            return
        }

        // The mode is chosen by invoiceBean: edits are sent at once, while new invoices are
        // confirmed first.
        if (invoiceBean != null) {
            editCompanyInvoice()
        } else {
            showInvoiceEnterprisePop()
        }
    }

    /**
     * 确认填写发票快递信息弹窗
     */
    private fun showInvoiceEnterprisePop() {
        // The popup receives a snapshot of the field text taken now, with region and detail
        // address joined into one string.
        invoiceEnterpriseWindow = ChooseInvoiceEnterpriseWindow(this, invoiceTitleEt.text.toString(),
            invoiceTypeTv.text.toString(), invoiceNumberEt.text.toString(), invoiceCompanyBankEt.text.toString(),
            invoiceCompanyBankNumberEt.text.toString(), invoiceCompanyAddressEt.text.toString(),
            invoiceCompanyPhoneEt.text.toString(), priceTv.text.toString(), userNameEt.text.toString(),
            phoneEt.text.toString(), addressTv.text.toString() + addressMsgEt.text.toString(),
            invoiceEmailEt.text.toString(), object : View.OnClickListener {
                override fun onClick(view: View) {
                    when (view.id) {
                        R.id.rightTv -> {
                            // Taps that ButtonUtils.isFastDoubleClick reports as rapid repeats
                            // return before anything is submitted.
                            if (ButtonUtils.isFastDoubleClick(R.id.rightTv)) {
                                return
                            }
                            submitCompanyInvoice()
                        }
                        R.id.noTv -> {
                            invoiceEnterpriseWindow?.dismiss()
                        }
                    }
                }
            })
        invoiceEnterpriseWindow?.showAtLocation(allLl, Gravity.CENTER, 0, 0)
    }

    /**
     * 显示开票流程弹窗
     */
    private fun showInvoiceProcessPop() {
        // Only the popup's rightTv closes it.
        invoiceProcessWindow = ChooseInvoiceProcessWindow(this, object : View.OnClickListener {
            override fun onClick(v: View) {
                when (v.id) {
                    R.id.rightTv -> {
                        invoiceProcessWindow?.dismiss()
                    }
                }
            }
        })
        invoiceProcessWindow?.showAtLocation(allLl, Gravity.CENTER, 0, 0)
    }

    /**
     * 显示开票说明弹窗
     */
    private fun showInvoiceInstructionsPop() {
        invoiceInstructionsWindow = InvoiceInstructionsWindow(this)
        invoiceInstructionsWindow?.showAtLocation(allLl, Gravity.CENTER, 0, 0)
    }

    /**
     * 显示选择省市区滚轮弹窗
     */
    private fun showWheelView() {
        // Confirming writes the three labels into addressTv and stores the positions used by the
        // requests; the change listener only tracks the wheels while the picker is open.
        var selProvince = provincePosition
        var selCity = cityPosition
        var selDistrict = districtPosition
        pvOptions = OptionsPickerBuilder(this, object : OnOptionsSelectListener {
            override fun onOptionsSelect(options1: Int, option2: Int, options3: Int, v: View?) {
                val tx: String =
                    provinceList[options1].label + provinceList[options1].children[option2].label + provinceList[options1].children[option2].children[options3].label
                addressTv.text = tx
                provincePosition = options1
                cityPosition = option2
                districtPosition = options3
            }

        }).setOptionsSelectChangeListener { options1, option2, options3 ->
            if (selProvince == options1 && selCity == option2) {
                selProvince = options1
                selCity = option2
                selDistrict = options3
            } else if (selProvince == options1) {
                selProvince = options1
                selCity = option2
                selDistrict = 0
            } else {
                selProvince = options1
                selCity = 0
                selDistrict = 0
            }

            // The three column lists are set again so the city and district columns show the
            // children of the new selection, then the reset positions are applied.
            pvOptions.setNPicker(
                provinceList,
                provinceList[selProvince].children,
                provinceList[selProvince].children[selCity].children
            )
            pvOptions.setSelectOptions(selProvince, selCity, selDistrict)
        }
            .setTitleText("选择地区")
            .setCyclic(
                false,
                false,
                false
            )
            .build()

        // The initial columns and selection come from the current positions, so reopening shows
        // the last choice or the pre-filled region; this indexing needs provinceList loaded first.
        pvOptions.setNPicker(
            provinceList,
            provinceList[provincePosition].children,
            provinceList[provincePosition].children[cityPosition].children
        )
        pvOptions.setSelectOptions(provincePosition, cityPosition, districtPosition)
        pvOptions.show()
    }

    /**
     * 获取省市区地址数据
     */
    private fun getAddress() {
        // Read and parsed at once: parsed on a worker thread, the list came after the code searches
        // that need it, which then picked the first region and submitted it.
        val str = ToolUtils.getFromAssets(this, "addressCode.json")
        provinceList = Gson().fromJson(str, object : TypeToken<List<AddressBean?>?>() {}.type)
    }
}
