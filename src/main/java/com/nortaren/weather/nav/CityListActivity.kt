/*
 * Shows the cities stored in CityManager and lets the user pick one, reorder them by drag, delete
 * one or set a default, then tells other screens through EventBus which city to show. initParams
 * sets up all views and listeners and ends with loadCities, the only place that copies
 * CityManager's list into the adapter. Every edit goes to CityManager first and then reloads; drag
 * moves instead save the adapter's own list back. Leaving by a tap or by back posts a
 * CitySelectEvent on a main-looper handler 100 ms after finish(). The update row fetches version
 * config and may show an update dialog.
 */
package com.nortaren.weather.nav

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nortaren.weather.base.BaseVmActivity
import com.nortaren.kkksja.erytua.FeedbackActivity
import com.nortaren.kkksja.erytua.MineActivity
import app.core.util.AppUtils
import app.base.util.ChannelUtil
import app.common.util.CityManager
import app.common.util.ClickBinder
import app.common.util.DetailsPresenter
import app.common.util.PreferenceHelper
import app.common.util.ToastUtils
import com.common.util.VersionUtils
import app.core.util.checkLogin
import com.google.gson.Gson
import app.network.api.ApiClient
import com.rh.weather.yunxing.R
import com.umeng.analytics.MobclickAgent
import com.mirero.weather.WeatherViewModel
import com.weather.model.ChannelConfig
import com.weather.model.CityInfo
import com.weather.model.CitySelectEvent
import com.weather.model.VersionInfo
import com.widget.dialog.UpdateVersionDialog
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import com.yanzhenjie.recyclerview.touch.OnItemMoveListener
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity
import org.koin.androidx.viewmodel.ext.android.getViewModel
import java.util.Collections

/**
 * Relies on BaseVmActivity's hooks: layout from getLayoutId, view model from createViewModel, and
 * all setup in initParams; initData and observeViewModel do nothing here.
 */
class CityListActivity : BaseVmActivity<WeatherViewModel>() {

    private val cityAdapter by lazy { CityAdapter() }
    /**
     * Set on the first city-name tap so later taps post no second select event before the screen
     * closes.
     */
    var citySelected = false
    /**
     * Every city event leaving this screen goes through this handler with a 100 ms delay.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var updateDialog: UpdateVersionDialog? = null
    /**
     * Kept so onDestroy can cancel the update check that is still running.
     */
    private var versionJob: Job? = null

    /**
     * Set only when a new default city is chosen; onBackPressed then posts that city's id instead
     * of the generic change event.
     */
    var cityChanged = false
    /**
     * 用来标识用户是否进行过编辑
     * */
    private var hasEdited: Boolean? = false

    override fun getLayoutId(): Int = R.layout.activity_city_list

    override fun createViewModel(): WeatherViewModel {
        return getViewModel<WeatherViewModel>()
    }

    override fun initParams(savedInstanceState: Bundle?) {
        val topView = findViewById<LinearLayout>(R.id.ll_top)
        DetailsPresenter.bindLayout(this, topView)

        PreferenceHelper.put<Boolean>("isFirst", true)
        PreferenceHelper.put<Boolean>("isFirst1", true)
        // Starts in browse mode, with add and edit shown and finish hidden; the edit and finish
        // buttons swap these three views together.
        findViewById<ImageView>(R.id.btn_add).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.tv_edit).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.btn_finish).visibility = View.GONE

        findViewById<SwipeRecyclerView>(R.id.recycler_city).layoutManager = LinearLayoutManager(this)
        findViewById<SwipeRecyclerView>(R.id.recycler_city).adapter = cityAdapter
        //增删动画
        val cityItemAnimator = DefaultItemAnimator().apply {
            // Adding and removing rows each animate for 1000 ms.
            addDuration = 1000
            removeDuration = 1000
        }

        findViewById<SwipeRecyclerView>(R.id.recycler_city).itemAnimator = cityItemAnimator

        cityAdapter.setEmptyView(R.layout.view_empty_city)
        cityAdapter.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.data[position] as CityInfo

            // Children are told apart by view id; position indexes the adapter's current data,
            // which loadCities replaces.
            when (view.id) {
                R.id.city_edit -> {
                    // Reloads the list only when CityManager reports that the item can be edited.
                    if (CityManager.setDefaultCity(item)) {
                        cityChanged = true
                        loadCities()
                    }
                }

                // Checks run in this order, each with its own toast, so a sole city that is also
                // the location city shows the location message, not the empty-list one.
                R.id.delete_btn -> {
                    if (item.isLocation) {
                        ToastUtils.showToast("不能删除定位城市")
                        return@setOnItemChildClickListener
                    }

                    if(item.isDefault){
                        ToastUtils.showToast("不能删除默认城市")
                        return@setOnItemChildClickListener
                    }

                    if (CityManager.getCityList().size == 1) {
                        ToastUtils.showToast("城市不能为空")
                        return@setOnItemChildClickListener
                    }

                    if (CityManager.deleteCity(item)) {
                        loadCities()
                    }
                }

                R.id.city_name -> {
                    // Together these guards allow one select event per visit; a second tap before
                    // the screen closes is dropped.
                    if (cityAdapter.isEmpty()) return@setOnItemChildClickListener
                    if (citySelected) return@setOnItemChildClickListener

                    citySelected = true
                    // Posted 100 ms later, after finish() has already been called below, so
                    // listeners get the city while this screen is closing.
                    handler.postDelayed({
                        EventBus.getDefault().post(CitySelectEvent(item.cityId, "city_select"))
                    }, 100)
                    finish()
                }
            }
        }

        findViewById<SwipeRecyclerView>(R.id.recycler_city).setOnItemMoveListener(object :
            OnItemMoveListener {
            override fun onItemMove(
                srcHolder: RecyclerView.ViewHolder?,
                targetHolder: RecyclerView.ViewHolder?
            ): Boolean {
                // Row 0 can neither move nor take a drop, so the first city stays first; e.g.
                // dragging row 3 onto row 0 returns false and nothing changes.
                val fromPosition = srcHolder!!.adapterPosition
                val toPosition = targetHolder!!.adapterPosition
                if (fromPosition == 0 || toPosition == 0) {
                    return false
                }
                // 更新数据集合
                Collections.swap(cityAdapter.data, fromPosition, toPosition)
                // 更新保存的城市顺序
                CityManager.saveCities(cityAdapter.data)
                // 通知RecyclerView更新UI
                cityAdapter.notifyItemMoved(fromPosition, toPosition)
                // Each callback swaps two rows and saves the whole list at once, so CityManager's
                // order matches the adapter after every step.
                return true
            }

            // Swipe dismiss does nothing; rows are removed only through delete_btn.
            override fun onItemDismiss(srcHolder: RecyclerView.ViewHolder?) {
            }
        })
        ClickBinder.bindClick(findViewById<ImageButton>(R.id.ibn_back)) { onBackPressed() }
        ClickBinder.bindClick(findViewById<LinearLayout>(R.id.ll_search)) {
            // Opening search closes this screen, so coming back from search does not land here.
            AllCitySearchActivity.start(this, 1)
            finish()

        }
        ClickBinder.bindClick(findViewById<ImageView>(R.id.btn_add)) {
            MobclickAgent.onEvent(this, "wxtq_tjcs")
            // checkLogin guards add, edit, settings, feedback and update; the back button and
            // leaving edit mode are not guarded.
            checkLogin {
                AllCitySearchActivity.start(this, 1)
                finish()

            }
        }
        ClickBinder.bindClick(findViewById<ImageView>(R.id.tv_edit)) {
            MobclickAgent.onEvent(this, "wxtq_bjcs")
            checkLogin {
                // Nothing on this screen resets this flag, so once edit mode is entered, back will
                // post an event.
                hasEdited = true
                cityAdapter.setEditMode(true)
                cityAdapter.notifyDataSetChanged()

                findViewById<ImageView>(R.id.btn_add).visibility = View.GONE
                findViewById<ImageView>(R.id.tv_edit).visibility = View.GONE
                findViewById<ImageView>(R.id.btn_finish).visibility = View.VISIBLE

                //开启拖拽,默认关闭
                findViewById<SwipeRecyclerView>(R.id.recycler_city).setLongPressDragEnabled(true)
            }
        }

        // Leaving edit mode keeps hasEdited true, and changes already saved to CityManager stay.
        ClickBinder.bindClick(findViewById<ImageView>(R.id.btn_finish)) {
            cityAdapter.setEditMode(false)
            cityAdapter.notifyDataSetChanged()

            findViewById<ImageView>(R.id.btn_add).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.tv_edit).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.btn_finish).visibility = View.GONE
            findViewById<SwipeRecyclerView>(R.id.recycler_city).setLongPressDragEnabled(false)
        }

        ClickBinder.bindClick(findViewById<LinearLayout>(R.id.ll_setting)) {
            MobclickAgent.onEvent(this, "setting")
            checkLogin {
                startActivity(Intent(this, MineActivity::class.java))
            }
        }

        ClickBinder.bindClick(findViewById<LinearLayout>(R.id.ll_feedback)) {
            MobclickAgent.onEvent(this, "yjfk")
            checkLogin {
                startActivity<FeedbackActivity>()
            }
        }

        ClickBinder.bindClick(findViewById<LinearLayout>(R.id.ll_updateVersion)) {
            MobclickAgent.onEvent(this, "jcgx")
            checkLogin {
                updateVersion()
            }
        }

        // Fills the list after the listeners are set; later reloads come only from the default and
        // delete branches.
        loadCities()
    }

    override fun initData() {}

    /**
     * Posts an event only if edit mode was used or no cities remain. A changed default whose
     * cityId is not 0 gets selected; otherwise the generic change event is sent. E.g. hasEdited
     * true and cityChanged false: CityChangeRunnable runs after 100 ms.
     */
    override fun onBackPressed() {
        val currentCities = CityManager.getCityList()
        if (hasEdited!! || currentCities.isEmpty()) {
            val defaultCity = currentCities.find { it.isDefault }
            if (cityChanged && defaultCity != null && defaultCity.cityId != 0) {
                handler.postDelayed({
                    EventBus.getDefault().post(CitySelectEvent(defaultCity.cityId, "city_select"))
                }, 100)
            } else {
                handler.postDelayed(CityChangeRunnable, 100)
            }
        }
        // Closes the screen in every case, without calling super.onBackPressed().
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels an in-flight version request bound to this screen. The city events posted on
        // leaving stay queued, as this screen is often gone before their 100 ms pass.
        versionJob?.cancel()
    }

    override fun observeViewModel() {}

    /**
     * Replaces the adapter's whole list; callers change CityManager first, so the screen shows the
     * stored state.
     */
    private fun loadCities() {
        cityAdapter.setList(CityManager.getCityList())
    }

    /**
     * Runs in a new Main-dispatcher scope that is not the activity's own, so only
     * versionJob.cancel() in onDestroy stops it.
     */
    private fun updateVersion() {
        val versionRequest = ChannelConfig()
        versionRequest.appSource = "yxtqC"
        versionRequest.channelName = ChannelUtil.getChannel(this)
        versionRequest.configKey = "version_message_info"
        versionJob = CoroutineScope(Dispatchers.Main).launch {
            try {
                val service = ApiClient(2).createService()
                val response = service.getVersionConfig(versionRequest)
                // Only code 200 with a non-empty configValue is parsed. Every other response shows
                // the same up-to-date message; an exception shows the network error instead, unless
                // closing the screen cancelled the request.
                if (response.code == 200 && response.data != null && !response.data?.configValue.isNullOrEmpty()) {
                    val versionStatus = response.data?.status
                    val versionData =
                        Gson().fromJson(response.data?.configValue, VersionInfo::class.java)
                    // A status other than 1 shows the up-to-date toast; with status 1 but no
                    // parsed data or no versionId, nothing is shown at all.
                    if (versionStatus == 1) {
                        if (versionData != null && versionData.versionId != null) {
                            val versionName = AppUtils.getVersionName()
                            val serverVersion = versionData.versionId!!
                            // Compares the installed version name with the server's versionId; a
                            // newer server version builds and shows the dialog, otherwise the
                            // up-to-date toast appears.
                            if (VersionUtils.isNewVersion(versionName, serverVersion)) {
                                updateDialog = UpdateVersionDialog(
                                    this@CityListActivity,
                                    versionData.versionId!!,
                                    versionData.versionBody!!,
                                    versionData.downloadUrl!!,
                                    versionData.mustUpdate!!
                                )
                                updateDialog!!.show()
                            } else {
                                ToastUtils.showToast("您已是最新版本")
                            }
                        }
                    } else {
                        ToastUtils.showToast("您已是最新版本")
                    }
                } else {
                    ToastUtils.showToast("您已是最新版本")
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                ToastUtils.showToast("网络请求错误，请检查网络状态")
            }
        }
    }

    /**
     * One shared instance is posted on every back press that reaches the else branch; it carries
     * cityId -1 and the tag city_select_change, unlike the city_select events that name a real
     * city.
     */
    private object CityChangeRunnable: Runnable {
        override fun run() {
            EventBus.getDefault().post(CitySelectEvent(-1, "city_select_change"))
        }
    }
}
