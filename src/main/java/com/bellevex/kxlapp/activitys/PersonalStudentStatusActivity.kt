/*
 * Lets the user fill in a seven-field student profile (name, gender, birth date, education, major,
 * occupation, region) and save it to the server. initData loads the occupation tree over the
 * network, parses the region tree from an asset on a worker thread, fills the fixed gender and
 * education lists, and fetches the saved profile to prefill the form. Each picker writes the
 * chosen label into a TextView and the chosen code into a field such as gender, degree,
 * occupationId or the region name/code strings, then calls getProgress to recompute the completion
 * bar. Saving first checks that all seven views are non-blank, then sends the values with blanks
 * turned into null, and on success posts SendPersonalStatusEvent and closes.
 */
package com.bellevex.kxlapp.activitys

import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.entity.AddressBean
import com.bellevex.kxlapp.entity.EducationBean
import com.bellevex.kxlapp.entity.RespBaseInfo
import com.bellevex.kxlapp.entity.RespStudentStatusBean
import com.bellevex.kxlapp.entity.SexBean
import com.bellevex.kxlapp.entity.StudentStatusBean
import com.bellevex.kxlapp.entity.UserAddressBean
import com.bellevex.kxlapp.entity.WorkBean
import com.bellevex.kxlapp.entity.WorkRespBean
import com.bellevex.kxlapp.entity.requestbean.WorkQuestBean
import com.bellevex.kxlapp.event.SendPersonalStatusEvent
import com.bellevex.kxlapp.utils.ToolUtils
import com.bellevex.kxlapp.utils.http.RetrofitFactory
import com.bellevex.kxlapp.utils.http.exception.ApiException
import com.bellevex.kxlapp.views.loadingview.CustomWaitDialog
import com.bellevex.kxlapp.views.popwindow.ChoosePersonalWindow
import com.bellevex.kxlapp.views.popwindow.ChoosePhotoPopWindow

import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.Calendar
import java.util.Date
import java.util.concurrent.Executors

import org.greenrobot.eventbus.EventBus

/**
 * 个人--》学员状况
 */
class PersonalStudentStatusActivity : BaseActivity() {

    private var popWindow: ChoosePersonalWindow? = null
    private var choosePhotoPopWindow: ChoosePhotoPopWindow? = null
    /**
     * Created in initView and dismissed in onDestroy.
     */
    private var customeDialog: CustomWaitDialog? = null
    /**
     * Fixed gender options built by initSexList; the picker's index maps straight into this list,
     * so its order is the order shown.
     */
    var sexList: MutableList<SexBean> = mutableListOf()
    /**
     * Fixed education options; the chosen entry's code is parsed to Int and stored in degree.
     */
    var educationList: MutableList<EducationBean> = mutableListOf()
    /**
     * Top-level occupations fetched with pId "0"; second-level entries are attached later to each
     * item's itemBean by the follow-up requests in getJfscOccupationListPage.
     */
    var workList: MutableList<WorkBean> = mutableListOf()
    /**
     * Occupation id sent on save. It holds the child's id when a second level was chosen,
     * otherwise the top-level id, and it is prefilled from the saved profile.
     */
    var occupationId: String? = null

    override fun getContentView(): Int {
        return R.layout.activity_personal_student_status
    }

    override fun initView() {
        customeDialog = CustomWaitDialog(this)
    }

    override fun initListener() {
        // The activity itself handles these clicks, and onClick branches on the view id.
        findViewById<TextView>(R.id.tv_right).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_back).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.sexRl).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.dateRl).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.educationRl).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.addressRl).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.workRl).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.baseCourseRl).setOnClickListener(this)
        // Name and major are two of the seven progress fields, so every keystroke in either one
        // reruns getProgress; the picker fields call it themselves after a selection.
        findViewById<EditText>(R.id.nameTv).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                getProgress()
            }
        })
        findViewById<EditText>(R.id.baseCourseEt).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                getProgress()
            }
        })
    }

    /**
     * The sex and education lists are filled synchronously here, before any picker can open, while
     * the two network calls and the asset parse finish later in any order.
     */
    override fun initData() {
        // Loads top-level occupations without opening the picker; the response then triggers one
        // further request per item whose levelMax is "1".
        getJfscOccupationListPage(false, "0")
        // Region parsing runs on mSingleThreadService, so provinceList stays empty until the
        // worker finishes.
        getAddress()
        initSexList()
        initEducationList()
        // Prefills the form from the saved profile and also sets gender, degree, occupationId and
        // the region codes.
        getJfscArchives()
    }

    /**初始化性别*/
    private fun initSexList() {
        // Clearing first keeps the list at exactly two entries even if this runs more than once.
        sexList.clear()
        // Codes "1" and "2" become gender via toInt. Gender 3 means nothing was chosen and is sent
        // as null.
        sexList.add(SexBean("男", "1"))
        sexList.add(SexBean("女", "2"))
    }

    /**初始化学历*/
    private fun initEducationList() {
        // Codes start at "2" because degree 1 means nothing was chosen, and updateJfscArchives
        // sends that as null.
        educationList.clear()
        educationList.add(EducationBean("初中及以下", "2"))
        educationList.add(EducationBean("高中", "3"))
        educationList.add(EducationBean("大专", "4"))
        educationList.add(EducationBean("本科", "5"))
        educationList.add(EducationBean("硕士及以上", "6"))
    }

    override fun onClick(v: View?) {
        // The keyboard is hidden first so it does not cover the picker that opens.
        ToolUtils.HideKeyboard(v)
        when (v?.id) {
            R.id.ll_back -> finish()
            R.id.sexRl -> showSexWheelView()
            R.id.dateRl -> showTimePickerView()
            R.id.educationRl -> showEducationWheelView()
            R.id.workRl -> {
                // With no occupations loaded, a tap only starts a new fetch with isShow false, so
                // the picker opens on a later tap once workList is filled; showWorkWheelView needs
                // at least one entry.
                if (workList.isEmpty()) getJfscOccupationListPage(false, "0") else showWorkWheelView()
            }
            R.id.addressRl -> showWheelView()
            R.id.tv_right -> {
                /*验证必填项*/
                if (findViewById<EditText>(R.id.nameTv).text.toString().isBlank()) {
                    // Checks run in on-screen order. The first blank field shows its toast and
                    // stops the save, so the request goes out only when all seven views have text,
                    // which is also when getProgress reports 100.
                    toast("请输入姓名")
                    return
                }
                if (findViewById<TextView>(R.id.sexTv).text.toString().isBlank()) {
                    toast("请选择性别")
                    return
                }
                if (findViewById<TextView>(R.id.dateTv).text.toString().isBlank()) {
                    toast("请选择出生日期")
                    return
                }
                if (findViewById<TextView>(R.id.educationTv).text.toString().isBlank()) {
                    toast("请选择最高学历")
                    return
                }
                if (findViewById<EditText>(R.id.baseCourseEt).text.toString().isBlank()) {
                    toast("请输入专业")
                    return
                }
                if (findViewById<TextView>(R.id.workTv).text.toString().isBlank()) {
                    toast("请选择职业")
                    return
                }
                if (findViewById<TextView>(R.id.addressTv).text.toString().isBlank()) {
                    toast("请选择所在地区")
                    return
                }

                // updateJfscArchives reads its values straight from the views and fields.
                updateJfscArchives()
            }
        }
    }

    /**
     * Three-level region tree (province, city, district) parsed from addressCode.json. Each
     * AddressBean carries a label, a value and its children.
     */
    @Volatile
    var provinceList: MutableList<AddressBean> = mutableListOf()

    /**
     * Reading the asset and parsing it with Gson happen on the worker thread so the UI thread is
     * not blocked.
     */
    private fun getAddress() {
        val addressBean: UserAddressBean? = null
        mSingleThreadService.execute(object : Runnable {
            override fun run() {
                val json = ToolUtils.getFromAssets(
                    this@PersonalStudentStatusActivity,
                    "addressCode.json"
                )
                // The anonymous TypeToken subclass keeps the generic List<AddressBean> type that
                // Gson needs; a plain List class would lose the element type.
                val listType = object : TypeToken<List<AddressBean>>() {

                }.type

                // The list reference is replaced rather than filled in, so showWheelView sees the
                // new tree once this assignment has run.
                provinceList = Gson().fromJson(json, listType)
                // 如果用户有默认地区
                addressBean?.let {
                    // Walks the province, city and district levels, matching codes to set the
                    // three start positions that showWheelView opens on.
                    for (i in provinceList.indices) {
                        val aBean = provinceList[i]
                        if (aBean.value == it.provinceCode) {
                            provincePosition = i
                            for (j in 0 until provinceList[i].children.size) {
                                val bBean = provinceList[i].children[j]
                                if (bBean.value == it.cityCode) {
                                    cityPosition = j
                                    for (k in 0 until provinceList[i].children[j].children.size) {
                                        val cBean = provinceList[i].children[j].children[k]
                                        if (cBean.value == it.areaCode) {
                                            districtPosition = k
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

    /**
     * Single-column picker over sexList that always opens on the first entry.
     */
    private fun showSexWheelView() {
        val optionsView = OptionsPickerBuilder(this,
            object : OnOptionsSelectListener {
                override fun onOptionsSelect(options1: Int, option2: Int, options3: Int, v: View?) {
                    val addressName = sexList[options1].sexName
                    // Stores the numeric code. For example, choosing index 1 ("女") gives code "2",
                    // so gender becomes 2, which is what the save sends.
                    gender = sexList[options1].code.toInt()

                    findViewById<TextView>(R.id.sexTv).text = addressName

                    getProgress()
                }
            })
            .setOptionsSelectChangeListener { _, _, _ ->
                // 选择项改变，刷新数，此处不需要刷新
            }
            .setTitleText("选择性别")
            .setCancelColor(Color.parseColor("#666666"))
            .setSubmitColor(Color.parseColor("#f86734"))
            .setCyclic(false, false, false)
            .build<SexBean>()

        // Only the first column gets data; the two nulls leave the other columns empty.
        optionsView.setNPicker(sexList, null, null)
        optionsView.setSelectOptions(0)
        optionsView.show()
    }

    /**
     * Birth-date picker limited to dates from 1850 up to now, opening on today.
     */
    private fun showTimePickerView() {
        val startTime = Calendar.getInstance()
        // Calendar months are zero-based, so this sets 1 February 1850 as the lower bound.
        startTime.set(1850, 1, 1)
        val endTime = Calendar.getInstance()
        // The same value serves as both the initial date and the upper bound, so a future date
        // cannot be picked.
        endTime.time = Date()
        TimePickerBuilder(this,
            OnTimeSelectListener { date, v ->
                findViewById<TextView>(R.id.dateTv).text = ToolUtils.dateToStrLong(date)

                // The chosen date exists only as dateTv's text, which updateJfscArchives sends as
                // is; no separate date field is kept.
                getProgress()
            })
            .setDate(endTime)
            .setRangDate(startTime, endTime)
            .setCancelColor(Color.parseColor("#666666"))
            .setSubmitColor(Color.parseColor("#f86734"))
            .build().show()

    }

    /**
     * Same shape as the gender picker, but over educationList, with the chosen code stored in
     * degree.
     */
    private fun showEducationWheelView() {
        val optionsView = OptionsPickerBuilder(this,
            object : OnOptionsSelectListener {
                override fun onOptionsSelect(options1: Int, option2: Int, options3: Int, v: View?) {
                    val addressName = educationList[options1].name
                    degree = educationList[options1].code.toInt()

                    findViewById<TextView>(R.id.educationTv).text = addressName

                    getProgress()
                }
            })
            .setOptionsSelectChangeListener { _, _, _ ->
                // 选择项改变，刷新数，此处不需要刷新
            }
            .setTitleText("选择学历")
            .setCancelColor(Color.parseColor("#666666"))
            .setSubmitColor(Color.parseColor("#f86734"))
            .setCyclic(false, false, false)
            .build<EducationBean>()

        optionsView.setNPicker(educationList, null, null)
        optionsView.setSelectOptions(0)
        optionsView.show()
    }

    /**
     * Kept as a property so the change listener can reach the picker built below. It is lateinit,
     * so it must not be used before showWorkWheelView has run once.
     */
    lateinit var workOptions: OptionsPickerView<WorkBean>
    /**
     * Two-level occupation picker: the first column is workList and the second is the selected
     * item's itemBean. It expects workList to be non-empty because it reads workList[0].
     */
    internal fun showWorkWheelView() {
        // Items without children get an empty list, so the second column always receives a list
        // instead of null.
        for (i in workList) {
            if (i.itemBean.isNullOrEmpty()) {
                i.itemBean = mutableListOf()
            }
        }


        workOptions = OptionsPickerBuilder(
            this,
            object : OnOptionsSelectListener {
                override fun onOptionsSelect(options1: Int, option2: Int, options3: Int, v: View?) {
                    //返回的分别是三个级别的选中位置
                    val tx =
                        if (workList[options1].itemBean.isNullOrEmpty()) workList[options1].name
                        else "${workList[options1].name}/${workList[options1].itemBean!![option2].name}"
                    // When the top-level item has no children, its own id is saved. Otherwise the
                    // child at option2 is saved: picking item 2 and then child 0 stores
                    // workList[2].itemBean[0].id and shows "name/childName".
                    if (workList[options1].itemBean.isNullOrEmpty()) {
                        occupationId = workList[options1].id
                    } else occupationId = workList[options1].itemBean!![option2].id

                    findViewById<TextView>(R.id.workTv).text = tx

                    getProgress()
                }
            })
            .setOptionsSelectChangeListener(OnOptionsSelectChangeListener { i, i1, i2 ->
                workOptions.setNPicker(
                    workList, workList[i].itemBean, null
                )
                // When the first column moves, the second column is reloaded with that item's
                // children and both positions are restored.
                workOptions.setSelectOptions(i, i1)
            })
            .setTitleText("选择职业")
            .setCancelColor(Color.parseColor("#666666"))
            .setSubmitColor(Color.parseColor("#f86734"))
            .setCyclic(false, false, false)
            .build<WorkBean>()

        // Opens on the first occupation together with its children.
        workOptions.setNPicker(workList, workList[0].itemBean, null)
        workOptions.setSelectOptions(0)
        workOptions.show()
    }

    /**
     * Same lateinit pattern as workOptions, here for the region picker.
     */
    lateinit var pvOptions: OptionsPickerView<AddressBean>

    /**
     * Positions kept up to date by the change listener. They are used to reload the lower columns
     * and to read codeArea, start at 0, and persist between openings of the picker.
     */
    private var provincePosition = 0
    private var cityPosition = 0
    private var districtPosition = 0

    /**
     * Filled when a region is confirmed and sent on save; blank values are sent as null.
     */
    var nameProvince: String = ""
    var nameCity: String = ""
    var nameArea: String = ""
    var codeProvince: String = ""
    var codeCity: String = ""
    var codeArea: String = ""
    /**
     * 展示弹窗
     */
    private fun showWheelView() {
        if (provinceList.isEmpty()) return
        //条件选择器
        pvOptions = OptionsPickerBuilder(
            this,
            object : OnOptionsSelectListener {
                // The displayed text joins the three labels with no separator.
                override fun onOptionsSelect(options1: Int, option2: Int, options3: Int, v: View?) {
                    //返回的分别是三个级别的选中位置
                    val addressName = provinceList[options1].label +
                            provinceList[options1].children[option2].label +
                            provinceList[options1].children[option2].children[options3].label

                    nameProvince = provinceList[options1].label
                    nameCity = provinceList[options1].children[option2].label
                    nameArea = provinceList[options1].children[option2].children[options3].label
                    codeProvince = provinceList[options1].value
                    codeCity = provinceList[options1].children[option2].value
                    // Unlike the other values, the area code is read through the positions tracked
                    // by the change listener rather than through the callback's indexes.
                    codeArea = provinceList[provincePosition]
                        .children[cityPosition].children[districtPosition].value

                    findViewById<TextView>(R.id.addressTv).text = addressName

                    getProgress()
                }
            })
            .setOptionsSelectChangeListener(OnOptionsSelectChangeListener { i, i1, i2 ->
                if (this@PersonalStudentStatusActivity.provincePosition == i && this@PersonalStudentStatusActivity.cityPosition == i1) {
                    //再次确认位置，与点击完成后一致
                    this@PersonalStudentStatusActivity.provincePosition = i
                    // Province and city are unchanged, so only the district moved, and all three
                    // positions come from the callback.
                    this@PersonalStudentStatusActivity.cityPosition = i1
                    this@PersonalStudentStatusActivity.districtPosition = i2
                } else if (this@PersonalStudentStatusActivity.provincePosition == i) {
                    //第二级变化，则第三级变为第一项
                    this@PersonalStudentStatusActivity.provincePosition = i
                    // Only the city changed, so the district resets to its first entry.
                    this@PersonalStudentStatusActivity.cityPosition = i1
                    this@PersonalStudentStatusActivity.districtPosition = 0
                } else {
                    //选项一变化，则选项二、三变为第一项,改为0
                    this@PersonalStudentStatusActivity.provincePosition = i
                    // The province changed, so city and district both reset. For example, moving
                    // from province 0 to 3 gives positions 3, 0, 0.
                    this@PersonalStudentStatusActivity.cityPosition = 0
                    this@PersonalStudentStatusActivity.districtPosition = 0
                }

                // The city and district columns depend on the current province and city, so both
                // are rebuilt from the tracked positions before the positions are reselected.
                pvOptions.setNPicker(
                    provinceList, provinceList[provincePosition].children,
                    provinceList[provincePosition].children[cityPosition].children
                )
                pvOptions.setSelectOptions(
                    provincePosition,
                    cityPosition, districtPosition
                )
            })
            .setTitleText("选择地区")
            .setCancelColor(Color.parseColor("#666666"))
            .setSubmitColor(Color.parseColor("#f86734"))
            .setCyclic(false, false, false)
            .build<AddressBean>()
        // Opening needs provinceList parsed and non-empty, because it indexes the tracked province
        // and its city directly.
        pvOptions.setNPicker(
            provinceList, provinceList[provincePosition].children,
            provinceList[provincePosition].children[cityPosition].children
        )
        pvOptions.setSelectOptions(provincePosition, cityPosition, districtPosition)
        pvOptions.show()
    }

    /**获取职业列表*/
    internal fun getJfscOccupationListPage(isShow: Boolean, pId: String?) {
        // A pId of "0" takes the top-level branch in onSuccess. Any other value is treated as a
        // parent id, and its results become that item's children.
        val observable = RetrofitFactory.getFactory().createService()
            .getJfscOccupationListPage(
                RetrofitFactory.getBody(
                    WorkQuestBean(1, 100, pId)
                )
            )
        // bindToLifecycle ties the subscription to the activity lifecycle. The request runs on the
        // io scheduler and the result arrives on the main thread, where the views and lists can be
        // changed.
        observable.compose(this.bindToLifecycle<WorkRespBean>())
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : com.bellevex.kxlapp.utils.http.BaseObserver<WorkRespBean>(this@PersonalStudentStatusActivity) {
                override fun onSuccess(t: WorkRespBean?) {
                    t?.let {
                        if (it.code == 0) {
                            // A missing or empty record list leaves workList untouched.
                            if (it.data != null && !it.data.records.isNullOrEmpty()) {

                                if (pId == "0") {
                                    // Top-level results replace the whole list.
                                    this@PersonalStudentStatusActivity.workList.clear()
                                    this@PersonalStudentStatusActivity.workList.addAll(it.data.records)
                                    //二级
                                    for (item in it.data.records) {
                                        // Each item marked levelMax "1" gets its own request with
                                        // its id as parent, so N such items cause N more requests,
                                        // which can finish in any order.
                                        if (item.levelMax == "1") {
                                            getJfscOccupationListPage(false, item.id)
                                        }
                                    }

                                    // The picker opens only when asked; both callers here pass
                                    // false.
                                    if (isShow) {
                                        showWorkWheelView()
                                    }
                                } else {
                                    // Child results are matched to their parent by id and stored
                                    // as itemBean, so the work picker's second column fills in as
                                    // responses arrive.
                                    for (item in workList) {
                                        if (item.levelMax == "1" && item.id == pId) {
                                            item.levelMax == "2"
                                            item.itemBean = it.data.records
                                        }
                                    }
                                }
                            }
                        } else {
                            // A non-zero code shows the server's message when it has one.
                            if (!it.message.isNullOrBlank()) {
                                toast(it.message)
                            }
                        }
                    }
                }

                // onFail does nothing here, so a failed request leaves the lists as they were.
                override fun onFail(e: ApiException?) {
                }

            })
    }

    /**修改学生状况*/
    private fun updateJfscArchives() {
        // Every value turns "unset" into null: gender 3 and degree 1 become null, and so do blank
        // texts and codes. For example, gender 2 is sent as "2".
        val observable = RetrofitFactory.getFactory().createService()
            .updateJfscArchives(
                RetrofitFactory.getBody(
                    StudentStatusBean(
                        if (findViewById<EditText>(R.id.nameTv).text.toString()
                                .isBlank()
                        ) null else findViewById<EditText>(R.id.nameTv).text.toString(),
                        if (gender == 3) null else gender.toString(),
                        if (findViewById<TextView>(R.id.dateTv).text.toString()
                                .isBlank()
                        ) null else findViewById<TextView>(R.id.dateTv).text.toString(),
                        if (degree == 1) null else degree.toString(),
                        if (findViewById<EditText>(R.id.baseCourseEt).text.toString()
                                .isBlank()
                        ) null else findViewById<EditText>(R.id.baseCourseEt).text.toString(),
                        if (occupationId.isNullOrBlank()) null else occupationId,
                        if (nameProvince.isBlank()) null else nameProvince,
                        if (nameCity.isBlank()) null else nameCity,
                        if (nameArea.isBlank()) null else nameArea,
                        if (codeProvince.isBlank()) null else codeProvince,
                        if (codeCity.isBlank()) null else codeCity,
                        if (codeArea.isBlank()) null else codeArea
                    )
                )
            )
        observable.compose(this.bindToLifecycle<RespBaseInfo>())
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :
                com.bellevex.kxlapp.utils.http.BaseObserver<RespBaseInfo>(this@PersonalStudentStatusActivity) {
                override fun onSuccess(t: RespBaseInfo?) {
                    t?.let {
                        // On success, other screens are told through SendPersonalStatusEvent on
                        // the default EventBus before this screen closes.
                        if (it.code == 0) {
                            toast("保存成功")
                            EventBus.getDefault().post(SendPersonalStatusEvent())
                            finish()
                        } else {
                            if (!it.message.isNullOrBlank()) {
                                toast(it.message)
                            }
                        }
                    }
                }

                override fun onFail(e: ApiException?) {
                }

            })
    }

    /**
     * 3 is the "not chosen" gender, which the save turns into null.
     */
    var gender = 3
    /**
     * 1 is the "not chosen" degree; no education entry uses code 1.
     */
    var degree = 1
    /**获取个人信息*/
    private fun getJfscArchives() {
        // Fetches the saved profile once, from initData, and fills only the fields the server
        // returns as non-blank.
        val observable = RetrofitFactory.getFactory().createService()
            .getJfscArchives()
        observable.compose(this.bindToLifecycle<RespStudentStatusBean>())
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :
                com.bellevex.kxlapp.utils.http.BaseObserver<RespStudentStatusBean>(this@PersonalStudentStatusActivity) {
                override fun onSuccess(t: RespStudentStatusBean?) {
                    t?.let {
                        if (it.code == 0) {
                            if (it.data != null) {
                                //姓名
                                if (!it.data.name.isNullOrBlank()) {
                                    findViewById<EditText>(R.id.nameTv).setText(it.data.name)
                                }
                                //性别
                                if (!it.data.gender.isNullOrBlank()) {
                                    // A code other than "1" or "2" still sets gender but leaves
                                    // the text empty, so that field counts as unfilled.
                                    gender = it.data.gender.toInt()
                                    when (it.data.gender) {
                                        "1" -> findViewById<TextView>(R.id.sexTv).text = "男"
                                        "2" -> findViewById<TextView>(R.id.sexTv).text = "女"
                                    }
                                }
                                //生日
                                if (!it.data.birthdayStr.isNullOrBlank()) {
                                    findViewById<TextView>(R.id.dateTv).text = it.data.birthdayStr
                                }
                                //学历
                                if (!it.data.degree.isNullOrBlank()) {
                                    degree = it.data.degree.toInt()
                                    // Codes are mapped to labels here directly rather than looked
                                    // up in educationList.
                                    when (it.data.degree) {
                                        "2" -> findViewById<TextView>(R.id.educationTv).text =
                                            "初中及以下"
                                        "3" -> findViewById<TextView>(R.id.educationTv).text =
                                            "高中"
                                        "4" -> findViewById<TextView>(R.id.educationTv).text =
                                            "大专"
                                        "5" -> findViewById<TextView>(R.id.educationTv).text =
                                            "本科"
                                        "6" -> findViewById<TextView>(R.id.educationTv).text =
                                            "硕士及以上"
                                    }
                                }

                                //专业
                                if (!it.data.major.isNullOrBlank()) {
                                    findViewById<EditText>(R.id.baseCourseEt).setText(it.data.major)
                                }

                                //职业
                                if (!it.data.occupationId.isNullOrBlank()) {
                                    // Only the id and the path text are restored; the picker is
                                    // not positioned on this occupation.
                                    occupationId = it.data.occupationId
                                }
                                if (!it.data.occupationPathName.isNullOrBlank()) {
                                    findViewById<TextView>(R.id.workTv).text =
                                        it.data.occupationPathName
                                }

                                //地址
                                if (!it.data.nameProvince.isNullOrBlank()) {
                                    // The text grows with each level present: province only, then
                                    // province plus city, then all three joined without
                                    // separators.
                                    findViewById<TextView>(R.id.addressTv).text =
                                        it.data.nameProvince
                                    nameProvince = it.data.nameProvince
                                    if (!it.data.nameCity.isNullOrBlank()) {
                                        nameCity = it.data.nameCity
                                        findViewById<TextView>(R.id.addressTv).text =
                                            "${it.data.nameProvince}${it.data.nameCity}"
                                        if (!it.data.nameArea.isNullOrBlank()) {
                                            nameArea = it.data.nameArea
                                            findViewById<TextView>(R.id.addressTv).text =
                                                "${it.data.nameProvince}${it.data.nameCity}${it.data.nameArea}"
                                        }
                                    }
                                }

                                // Codes are restored apart from the text, so a save made without
                                // reopening the region picker still sends them.
                                if(!it.data.codeProvince.isNullOrBlank()){
                                    codeProvince = it.data.codeProvince
                                }

                                if(!it.data.codeCity.isNullOrBlank()){
                                    codeCity = it.data.codeCity
                                }

                                if(!it.data.codeArea.isNullOrBlank()){
                                    codeArea = it.data.codeArea
                                }

                                // Recomputes progress once after the prefill; setText on name and
                                // major has also triggered the watchers.
                                getProgress()
                            }
                        } else {
                            if (!it.message.isNullOrBlank()) {
                                toast(it.message)
                            }
                        }
                    }
                }

                override fun onFail(e: ApiException?) {
                }

            })
    }

    /**计算进度*/
    private fun getProgress() {
        // Counts how many of the seven views have non-blank text.
        var key = 0
        if (!findViewById<EditText>(R.id.nameTv).text.toString().isBlank()) key++
        if (!findViewById<TextView>(R.id.sexTv).text.toString().isBlank()) key++
        if (!findViewById<TextView>(R.id.dateTv).text.toString().isBlank()) key++
        if (!findViewById<TextView>(R.id.educationTv).text.toString().isBlank()) key++
        if (!findViewById<EditText>(R.id.baseCourseEt).text.toString().isBlank()) key++
        if (!findViewById<TextView>(R.id.workTv).text.toString().isBlank()) key++
        if (!findViewById<TextView>(R.id.addressTv).text.toString().isBlank()) key++

        findViewById<ProgressBar>(R.id.progressBar).progress = key * 100 / 7
        // Integer division: 3 filled fields give 300/7 = 42 and 6 give 85. Only all seven reach
        // 100, and only then does the save button get the other background.
        if(findViewById<ProgressBar>(R.id.progressBar).progress == 100){
            findViewById<TextView>(R.id.tv_right).setBackgroundResource(R.drawable.shape_ellipse_solid_ff4e00_5dp)
        }else{
            findViewById<TextView>(R.id.tv_right).setBackgroundResource(R.drawable.shape_ellipse_solid_ffffded0_5dp)
        }
        // The label shows the same integer, for example "42%".
        findViewById<TextView>(R.id.progressTv).text =
            findViewById<ProgressBar>(R.id.progressBar).progress.toString() + "%"

    }

    /**
     * Single worker thread used only by getAddress, so parsing jobs run one at a time in
     * submission order.
     */
    private val mSingleThreadService = Executors.newSingleThreadExecutor()
    override fun onDestroy() {
        // Closes the wait dialog and any showing pop windows before the activity is torn down.
        customeDialog?.dismiss()
        mSingleThreadService.shutdown()
        if (popWindow != null && popWindow!!.isShowing) {
            popWindow?.dismiss()
        }
        if (choosePhotoPopWindow != null && choosePhotoPopWindow!!.isShowing) {
            choosePhotoPopWindow?.dismiss()
        }
        super.onDestroy()
    }

}
