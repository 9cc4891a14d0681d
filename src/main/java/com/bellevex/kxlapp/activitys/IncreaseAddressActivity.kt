/*
 * Lets the user enter a delivery address and then either creates it, updates an address passed in
 * the intent, or creates it and attaches it to an order. initData reads the intent flags and then
 * calls getAddress, which fills the form from a passed UserAddressBean and parses the region tree
 * from an assets JSON file on a background thread. The picker and both submit requests all read
 * provinceList through the shared provincePosition, cityPosition and districtPosition indices, so
 * the region codes sent to the server are whatever those indices point at. Tapping commit disables
 * the button until a server callback turns it back on.
 */
package com.bellevex.kxlapp.activitys

import android.content.Intent
import android.os.Parcelable
import android.text.TextUtils
import android.view.View

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.entity.AddressBean
import com.bellevex.kxlapp.entity.AddressInfo
import com.bellevex.kxlapp.entity.RespBaseInfo
import com.bellevex.kxlapp.entity.UserAddressBean
import com.bellevex.kxlapp.event.IncreaseAddressEvent
import com.bellevex.kxlapp.utils.PhoneUtil
import com.bellevex.kxlapp.utils.ToastUtil
import com.bellevex.kxlapp.utils.ToolUtils
import com.bellevex.kxlapp.utils.http.BaseObserver
import com.bellevex.kxlapp.utils.http.RetrofitFactory
import com.bellevex.kxlapp.utils.http.exception.ApiException
import com.umeng.analytics.MobclickAgent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.Executors

import kotlinx.android.synthetic.main.activity_increase_address.*

import org.greenrobot.eventbus.EventBus

/**
 * Handles clicks itself: the region row opens the picker and the commit button validates the form
 * and submits it.
 */
class IncreaseAddressActivity : BaseActivity(), View.OnClickListener {


    /**
     * 地址数据
     */
    var provinceList: List<AddressBean> = ArrayList()

    /**
     * Indices into provinceList, then that province's children, then that city's children, all
     * starting at 0. getAddress sets them from the saved codes, and confirming the picker
     * updates them.
     */
    private var provincePosition: Int = 0
    private var cityPosition: Int = 0
    private var districtPosition: Int = 0

    //默认地址标志
    private var defaultFlag = "1"
    /**
     * Rebuilt each time showWheelView runs, so it must not be used before the first tap on the
     * region row.
     */
    lateinit var pvOptions: OptionsPickerView<AddressBean>

    /**
     * When true, a newly added address is handed back to the caller with result code 102 before
     * finishing.
     */
    var selectAddress: Boolean = false

    /**
     * Non-null only when an address was passed in for editing; outside the order flow this chooses
     * edit over add.
     */
    var addressBean: UserAddressBean? = null

    override fun getContentView(): Int {
        return R.layout.activity_increase_address
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        mImmersionBar?.keyboardEnable(false)
        mImmersionBar?.init()
    }

    override fun initView() {
        setTitle("添加收货地址")
        isVisibleBack(true)
    }

    override fun initListener() {
        tv_commit.setOnClickListener(this)
        ll_address.setOnClickListener(this)
        switch_view.setOnCheckedChangeListener { _, isChecked ->
            val map =HashMap<String,String>()
            map.put("isChecked",isChecked.toString())
            MobclickAgent.onEvent(this,"event303",map)
        }
    }


    override fun initData() {
        // fromOrder and orderId must be set before getAddress, because the commit branch and
        // addActOrderAddr read them later.
        selectAddress = intent.hasExtra("selectAddress")
        if (intent.hasExtra("fromOrder")) {
            if (intent.hasExtra("orderId")) {
                orderId = intent.getStringExtra("orderId")
            }
            fromOrder = true
        } else {
            fromOrder = false
        }
        getAddress()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ll_address -> {
                ToolUtils.HideKeyboard(v)
                showWheelView()
            }
            // The order flow is checked first, so an address passed in together with fromOrder is
            // added as a new one rather than edited.
            R.id.tv_commit -> if (isInput()) {
                if (fromOrder) {
                    //添加地址并设置到订单上
                    val createdId = createdAddressId
                    if (createdId != null) {
                        addActOrderAddr(createdId)
                    } else {
                        addAddress(1)
                    }
                } else {
                    if (null != addressBean) {
                        editAddress()
                    } else {
                        addAddress(0)
                    }
                }
                // Disabled only after a request has started, which blocks double submits; the add
                // and edit callbacks enable it again.
                tv_commit.isEnabled = false
            }
        }

    }


    /**
     * 地址选择器
     */
    private fun showWheelView() {
        if (provinceList.isEmpty()) return
        // Wheel positions while the picker is open; copied to the indices above only on confirm.
        var pickProvince = provincePosition
        var pickCity = cityPosition
        var pickDistrict = districtPosition
        pvOptions = OptionsPickerBuilder(this,
                OnOptionsSelectListener { options1, options2, options3, v ->
                    provincePosition = options1
                    cityPosition = options2
                    districtPosition = options3
                    val province = provinceList[options1].label
                    val city = provinceList[options1].children[options2].label
                    val county = provinceList[options1].children[options2].children[options3].label
                    // Joins the three labels with no separator, the same format getAddress uses
                    // for a prefilled address.
                    val tx = province + city + county
                    tv_address.text = tx
                })
                .setOptionsSelectChangeListener { options1, options2, options3 ->
                    if (pickProvince == options1 && pickCity == options2) {
                        pickProvince = options1
                        pickCity = options2
                        pickDistrict = options3
                    } else if (pickProvince == options1) {
                        pickProvince = options1
                        pickCity = options2
                        pickDistrict = 0
                    } else {
                        pickProvince = options1
                        pickCity = 0
                        pickDistrict = 0
                    }
                    // Reloads the city and district columns for the new province and city, then
                    // restores the wheel positions.
                    pvOptions.setNPicker(provinceList, provinceList[pickProvince].children,
                            provinceList[pickProvince].children[pickCity].children)
                    pvOptions.setSelectOptions(pickProvince, pickCity, pickDistrict)
                }
                .setTitleText("选择地区")
                .setCyclic(false, false, false)
                .build<AddressBean>()
        // Opens on the stored indices, so a prefilled or earlier choice shows at once. This
        // requires provinceList to be loaded and the indexed province and city to exist.
        pvOptions.setNPicker(provinceList, provinceList[provincePosition].children,
                provinceList[provincePosition].children[cityPosition].children)
        pvOptions.setSelectOptions(provincePosition, cityPosition, districtPosition)
        pvOptions.show()
    }


    /**
     * 添加地址
     * @param addAddrToOrder 为1时将新增的地址设置到订单上
     */
    private fun addAddress(addAddrToOrder: Int) {
        // The region is sent as codes and labels taken from the current indices, not from the text
        // shown in tv_address.
        defaultFlag = if (switch_view.isChecked) "1" else "0"
        RetrofitFactory.getFactory().createService()
                .addUserAddress(et_address.text.toString(), provinceList[provincePosition].children[cityPosition].children[districtPosition].value
                        , provinceList[provincePosition].children[cityPosition].children[districtPosition].label
                        , provinceList[provincePosition].children[cityPosition].value
                        , provinceList[provincePosition].children[cityPosition].label, defaultFlag
                        , et_name.text.toString(), et_phone.text.toString(), provinceList[provincePosition].value
                        , provinceList[provincePosition].label)
                .compose(this.bindToLifecycle<AddressInfo>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<AddressInfo>(this) {
                    override fun onSuccess(t: AddressInfo?) {
                        // Code 0 means success. With addAddrToOrder set to 1, the new id is passed
                        // on to addActOrderAddr and that call finishes the screen; otherwise the
                        // result goes back to the caller when one was requested, and the screen
                        // finishes.
                        if (null != t && t.code == 0) {
                            if (addAddrToOrder == 1) {
                                createdAddressId = t.data.id
                                addActOrderAddr(t.data.id)
                            } else {
                                if (selectAddress) {
                                    val intent = Intent()
                                    intent.putExtra("address", t.data as Parcelable)
                                    setResult(102, intent)
                                }
                                finish()
                            }

                        } else if (t?.message != null) {
                            // Any other server reply shows its message, if there is one.
                            toast(t.message)
                        }

                        // Runs after both success and error replies so the user can retry.
                        tv_commit.isEnabled = true
                    }

                    override fun onFail(e: ApiException?) {
                        tv_commit.isEnabled = true

                    }

                })

    }


    /**
     * 修改地址
     */
    private fun editAddress() {
        defaultFlag = if (switch_view.isChecked) "1" else "0"
        // Sends the same fields as addAddress plus the edited address's id. On success it shows a
        // toast and finishes, without returning a result.
        RetrofitFactory.getFactory().createService()
                .updateUserAddress(et_address.text.toString(), provinceList[provincePosition].children[cityPosition].children[districtPosition].value
                        , provinceList[provincePosition].children[cityPosition].children[districtPosition].label
                        , provinceList[provincePosition].children[cityPosition].value
                        , provinceList[provincePosition].children[cityPosition].label, defaultFlag
                        , et_name.text.toString(), et_phone.text.toString(), provinceList[provincePosition].value
                        , provinceList[provincePosition].label, addressBean!!.id)
                .compose(this.bindToLifecycle<RespBaseInfo>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespBaseInfo>(this) {
                    override fun onSuccess(t: RespBaseInfo?) {
                        if (null != t && t.code == 0) {
                            toast("修改成功")
                            finish()
                        } else if (t?.message != null) {
                            toast(t.message)
                        }
                        tv_commit.isEnabled = true

                    }

                    override fun onFail(e: ApiException?) {
                        tv_commit.isEnabled = true

                    }

                })

    }

    /**
     * 设置订单地址
     */
    fun addActOrderAddr(addressId: String) {
        // Links the address to orderId, which is an empty string when the intent had none. On
        // success it posts IncreaseAddressEvent so subscribers can react, then finishes; on failure
        // it shows a toast and enables commit again.
        RetrofitFactory.getFactory().createService()
                .addActOrderAddr(addressId, orderId)
                .compose(this.bindToLifecycle<RespBaseInfo>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespBaseInfo>(this) {
                    override fun onSuccess(t: RespBaseInfo?) {
                        if (null != t && t.code == 0) {
                            toast("收货地址设置成功")
                            EventBus.getDefault().post(IncreaseAddressEvent())
                            finish()
                        } else if (t?.message != null) {
                            toast(t.message)
                        }
                        tv_commit.isEnabled = true
                    }

                    override fun onFail(e: ApiException?) {
                        toast("收货地址设置失败")
                        tv_commit.isEnabled = true
                    }

                })
    }

    /**
     * Checks the fields in order (name, phone and its format, region, detail) and stops at the
     * first failure with a toast. A region text that is "请选择" or blank counts as not chosen.
     */
    private fun isInput(): Boolean {
        if (TextUtils.isEmpty(et_name.text.toString())) {
            ToastUtil.showShort(this, "请填写收货人姓名")
            return false
        }

        if (TextUtils.isEmpty(et_phone.text.toString())) {
            ToastUtil.showShort(this, "请填写收货人电话")
            return false
        } else if (!PhoneUtil.isMobileNO(et_phone.text.toString())) {
            ToastUtil.showShort(this, "请填写正确的手机号码")
            return false
        }

        if (tv_address.text.toString() == "请选择" || tv_address.text.toString().trim().isEmpty()) {
            ToastUtil.showShort(this, "请选择地区")
            return false
        }

        if (TextUtils.isEmpty(et_address.text.toString())) {
            ToastUtil.showShort(this, "请输入详细地址，如小区/楼道/门牌号等")
            return false
        }


        return true
    }


    /**
     * One worker thread, so parsing the assets JSON stays off the main thread.
     */
    private val mSingleThreadService = Executors.newSingleThreadExecutor()
    private var orderId: String = ""
    private var fromOrder: Boolean = false
    private var createdAddressId: String? = null

    private fun getAddress() {

        if (intent.hasExtra("addressBean")) {
            // Fills the form from the passed address; tv_address shows the three names joined with
            // no separator.
            addressBean = intent.getParcelableExtra<Parcelable>("addressBean") as UserAddressBean
            if (addressBean != null) {
                if (addressBean!!.name != null) {
                    et_name.setText(addressBean!!.name)
                }

                if (addressBean!!.phone != null) {
                    et_phone.setText(addressBean!!.phone)
                }

                tv_address.text = addressBean!!.provinceName + addressBean!!.cityName + addressBean!!.areaName
                et_address.setText(addressBean!!.addressMsg)
                // Turns the switch on only when the saved flag is exactly "1".
                switch_view.isChecked = addressBean!!.defaultFlag == "1"
            }
        }
        //获取assets目录下的json文件数据
        mSingleThreadService.execute(object : Runnable {
            override fun run() {
                // Parses on the worker thread; provinceList and the indices are set on the main
                // thread, and provinceList stays empty until then.
                val json = ToolUtils.getFromAssets(this@IncreaseAddressActivity, "addressCode.json")//获取assets目录下的json文件数据

                //利用Gson 将json数据转换成List
                val list: List<AddressBean> = Gson().fromJson(json, object : TypeToken<List<AddressBean>>() {

                }.getType())
                runOnUiThread {
                    provinceList = list

                    // Searches province, then city within it, then district within that city, for
                    // the saved codes. For example, a province match at index 5, a city at 2 and an
                    // area at 7 gives positions (5,2,7). A code that is not found leaves its index
                    // unchanged, which is 0 at first.
                    if (addressBean != null) {
                        val length = provinceList.size
                        for (i in 0 until length) {
                            if (provinceList[i].value == addressBean!!.provinceCode) {
                                provincePosition = i
                                for (j in 0 until provinceList[i].children.size) {
                                    if (provinceList[i].children[j].value == addressBean!!.cityCode) {
                                        cityPosition = j
                                        for (k in 0 until provinceList[i].children[j].children.size) {
                                            if (provinceList[i].children[j].children[k].value == addressBean!!.areaCode) {
                                                districtPosition = k
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

            }
        })
    }
}
