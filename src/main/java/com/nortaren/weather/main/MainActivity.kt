/*
 * Runs the app's main screen: a bottom bar of five tabs swaps pages inside content_container, and
 * a side drawer lists the saved cities from CityManager. initParams takes back any pages the
 * fragment manager restored and makes sure the weather page exists. It then shows that page
 * through initFragments and wires the tab clicks. Each tab click hides every known page, resets
 * the bar, and adds the tapped page on first use or shows it again. The drawer list is reloaded
 * from CityManager at setup, on opening and after a delete, and city picks and deletes go out as
 * CitySelectEvent on EventBus.
 */
package com.nortaren.weather.main

import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garrivia.weather.adapter.CityWeatherAdapter
import com.rh.weather.yunxing.R
import com.nortaren.kkksja.airquality.AirQualityFragment
import com.nortaren.kkksja.cartoon.MineFragment
import com.weather.main.home.WeatherFragment
import com.app.weather.cloud.HomeCloudFragment
import com.nortaren.kkksja.sunnyactivities.TurntableFragment
import com.nortaren.weather.base.BaseActivity
import com.nortaren.weather.nav.SearchRouter
import com.umeng.analytics.MobclickAgent
import com.weather.model.CityInfo
import com.weather.model.CitySelectEvent
import org.greenrobot.eventbus.EventBus
import app.common.util.ToastUtils
import app.common.util.CityManager
import app.common.util.ClickBinder
import core.statusbar.common.StatusBarStyler

class MainActivity : BaseActivity(){


    // 底部导航对应的Fragment
    private var fragmentOne: WeatherFragment? = null
    private var fragmentTwo: TurntableFragment? = null
    private var fragmentThree: AirQualityFragment? = null
    private var fragmentFour: MineFragment? = null

    private var fragmentFive: HomeCloudFragment? = null

    /**
     * Set in initData; before that the safe calls on it do nothing.
     */
    private var cityAdapter: CityWeatherAdapter? = null

    // 用于退出程序的返回键双击判断
    private var lastBackPressTime: Long = 0
    /**
     * Two presses within 2000 ms close the screen. Because lastBackPressTime starts at 0, the
     * first press always shows the toast. Example: a press at 10000 ms stores 10000; a second
     * press at 11500 gives 1500 ≤ 2000 and finishes, while a press at 12500 gives 2500 and shows
     * the toast again.
     */
    override fun onBackPressed() {
        val currentTime = System.currentTimeMillis()
        if (currentTime - lastBackPressTime > 2000) {
            ToastUtils.showToast("再按一次退出程序")
            lastBackPressTime = currentTime
        } else {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears every callback and message still queued on handler once the activity is gone.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        return super.onKeyUp(keyCode, event)
    }

    override fun getLayoutId(): Int = R.layout.activity_main

    override fun initData() {
        // The add-city button opens the search screen with argument 1 and shuts the drawer so it
        // isn't left open on return.
        ClickBinder.bindClick(findViewById<ImageView>(R.id.iv_add_city), object : ClickBinder.OnClickAction {
            override fun perform() {
                SearchRouter.navigate(this@MainActivity, 1)
                findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(Gravity.START)
            }
        })

        // 添加抽屉监听器
        findViewById<DrawerLayout>(R.id.drawer_layout).addDrawerListener(object :
                DrawerLayout.DrawerListener {
            override fun onDrawerOpened(drawerView: View) {
                // The tab writes each city's weather to CityManager, and search may have added one.
                loadCityList()
            }

            override fun onDrawerClosed(drawerView: View) {
                // openSwipeId starts empty, so no row is closed until the delete listener has
                // stored an id.
                if (openSwipeId.isNotEmpty()) {
                    cityAdapter?.binder?.closeLayout(openSwipeId)
                }
            }

            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
            }

            override fun onDrawerStateChanged(newState: Int) {
            }
        })

        // Vertical list of saved cities inside the drawer; its data always comes from
        // loadCityList.
        findViewById<RecyclerView>(R.id.recycler_drawer).apply {
            layoutManager =
                LinearLayoutManager(this@MainActivity, RecyclerView.VERTICAL, false)
            cityAdapter = CityWeatherAdapter()
            adapter = cityAdapter
            // A tap on a row body selects that city, and a tap on its delete button removes it
            // subject to the guards below; the row's item is read straight from the adapter's data
            // at the tapped position.
            cityAdapter?.setOnItemChildClickListener { adapter, view, position ->
                val item = adapter.data[position] as CityInfo
                when (view.id) {
                    R.id.ll_weather_item -> {
                        // Shuts the row last swiped open before leaving, so it isn't still open
                        // the next time the drawer shows.
                        if (openSwipeId.isNotEmpty()) {
                            cityAdapter?.binder?.closeLayout(openSwipeId)
                        }
                        // 发送一个EventBus事件
                        EventBus.getDefault().post(CitySelectEvent(item.cityId, "city_select"))
                        this@MainActivity.findViewById<DrawerLayout>(R.id.drawer_layout)?.closeDrawer(Gravity.START)
                    }
                    R.id.tv_delete -> {
                        // The location city can't be removed; the tap only shows a toast.
                        if (item.isLocation) {
                            ToastUtils.showToast("不能删除默认城市")
                            return@setOnItemChildClickListener
                        }
                        // Keeps at least one saved city: with a list of one, the delete is
                        // refused.
                        if (CityManager.getCityList().size == 1) {
                            ToastUtils.showToast("城市不能为空")
                            return@setOnItemChildClickListener
                        }
                        // Only when CityManager reports success is the change posted, with id -1
                        // and tag "city_select_change", and the drawer refilled; a failed delete
                        // leaves the list untouched.
                        if (CityManager.deleteCity(item)) {
                            EventBus.getDefault().post(CitySelectEvent(-1, "city_select_change"))
                            loadCityList()
                        }
                    }
                }

            }
        }

        cityAdapter?.setOnCityDeleteListener(object : CityWeatherAdapter.CityDeleteListener {
            // The id given here is kept in openSwipeId and that row slides shut when the drawer
            // closes or a city is tapped.
            override fun onCityDelete(nsSwipeId: String) {
                openSwipeId = nsSwipeId
            }
        })

        // Fills the drawer once at setup so it has rows before its first opening.
        loadCityList()
    }

    /**
     * Id of the row last swiped open, as handed over by the adapter's delete listener.
     */
    private var openSwipeId = ""
    private val handler = Handler()

    /**
     * Needs fragmentOne to be non-null, which initParams ensures before calling; the status bar
     * gets light text to match the weather page.
     */
    fun initFragments() {
        StatusBarStyler.with(this@MainActivity).apply {
            statusBarDarkFont(false)
            init()
        }
        // Either re-shows the restored weather page or adds it for the first time, in one
        // committed transaction.
        val transaction = supportFragmentManager.beginTransaction()
        // Only the first tab's fragment is added at start; the others are created on their first
        // tap. After a recreation the restored pages are hidden and tab one shows again.
        if (fragmentOne!!.isAdded) {
            hideAllFragments(transaction)
            transaction.show(fragmentOne!!)
        } else {
            transaction.add(R.id.content_container, fragmentOne!!)
        }
        transaction.commit() // 使用commit()方法提交事务
        val tvOne = findViewById<TextView>(R.id.tv_one)
        // Marks tab one as current, so a later tap on it counts as a repeat and does nothing.
        tvOne.setTextColor(resources.getColor(R.color.tab_text_selected))
        val ivOne = findViewById<ImageView>(R.id.iv_one)
        ivOne.setImageResource(R.mipmap.ic_tab_weather_on)
        val llOne: LinearLayout = findViewById(R.id.ll_one)
        llOne.isSelected = true
    }

    fun attachFragment(fragment: Fragment) {
    }

    override fun initParams(extras: Bundle?) {
        // A recreated screen gets its pages back from the fragment manager, so none is added twice.
        supportFragmentManager.fragments.forEach {
            when (it) {
                is WeatherFragment -> fragmentOne = it
                is TurntableFragment -> fragmentTwo = it
                is AirQualityFragment -> fragmentThree = it
                is MineFragment -> fragmentFour = it
                is HomeCloudFragment -> fragmentFive = it
            }
        }
        // Without a restored weather page a new one is made here, since initFragments dereferences
        // it.
        if (fragmentOne == null)
            fragmentOne = WeatherFragment()
        initFragments()
        // Tab one: the container's isSelected flag is the only record of the current tab, so a
        // repeat tap is ignored.
        findViewById<LinearLayout>(R.id.ll_one).setOnClickListener {
            val llOne: LinearLayout = findViewById(R.id.ll_one)
            if (llOne.isSelected) {
                // 重复点击
            } else {
                val transaction = supportFragmentManager.beginTransaction()


                // 隐藏所有Fragment
                hideAllFragments(transaction)
                // 重置底部导航栏状态
                resetTabSelection()

                // Every tab logs the same analytics event id on a switch.
                MobclickAgent.onEvent(this@MainActivity, "qlzq") // 友盟统计
                StatusBarStyler.with(this@MainActivity).apply {
                    statusBarDarkFont(false)
                    init()
                }

                // The page is added only if it doesn't exist yet; otherwise the existing instance,
                // with its state, is shown again.
                if (fragmentOne == null) {
                    fragmentOne = WeatherFragment()
              transaction.add(R.id.content_container, fragmentOne!!)
                } else {
                    transaction.show(fragmentOne!!)
                }

                // 更新底部导航栏UI
                val tvOne = findViewById<TextView>(R.id.tv_one)
            tvOne.setTextColor(resources.getColor(R.color.tab_text_selected))
                val ivOne = findViewById<ImageView>(R.id.iv_one)
            ivOne.setImageResource(R.mipmap.ic_tab_weather_on)
                val llOne: LinearLayout = findViewById(R.id.ll_one)
            llOne.isSelected = true
                // One commit applies the hiding of the other pages and the add or show of this
                // page together.
                transaction.commit()

                attachFragment(fragmentOne!!)
            }

        }

        // 底部导航第二个按钮点击事件
        findViewById<LinearLayout>(R.id.ll_two).setOnClickListener {
            val llTwo: LinearLayout = findViewById(R.id.ll_two)
            if (llTwo.isSelected()) {
                // 重复点击
                return@setOnClickListener
            } else {
                val transaction = supportFragmentManager.beginTransaction()


                // 隐藏所有Fragment
                hideAllFragments(transaction)
                // 重置底部导航栏状态
                resetTabSelection()

                MobclickAgent.onEvent(this@MainActivity, "qlzq") // 友盟统计
                StatusBarStyler.with(this@MainActivity).apply {
                    // Tabs two and five switch the status bar to dark text; the other three tabs
                    // use light text.
                    statusBarDarkFont(true)
                    init()
                }

                // The first tap creates the page and adds it to content_container; later taps only
                // show it again.
                if (fragmentTwo == null) {
                    fragmentTwo = TurntableFragment()
                    transaction.add(R.id.content_container, fragmentTwo!!)
                } else {
                    transaction.show(fragmentTwo!!)
                }

                // 更新底部导航栏UI
                val tvOne = findViewById<TextView>(R.id.tv_two)
                tvOne.setTextColor(getResources().getColor(R.color.tab_text_selected))
                val ivOne = findViewById<ImageView>(R.id.iv_two)
                ivOne.setImageResource(R.mipmap.ic_tab_wheel_on)
                val llTwo1: LinearLayout = findViewById(R.id.ll_two)
                llTwo1.setSelected(true)
                transaction.commit()

               attachFragment(fragmentTwo!!)
            }

        }


        // Tab three: same switch sequence, with light status-bar text.
        findViewById<LinearLayout>(R.id.ll_three).setOnClickListener {
            val llThree: LinearLayout = findViewById(R.id.ll_three)
            if (llThree.isSelected) {
                // 重复点击
              return@setOnClickListener
            }
            val transaction = supportFragmentManager.beginTransaction()


            // 隐藏所有Fragment
            hideAllFragments(transaction)
            // 重置底部导航栏状态
            resetTabSelection()

              MobclickAgent.onEvent(this@MainActivity, "qlzq") // 友盟统计
                StatusBarStyler.with(this@MainActivity).apply {
                    statusBarDarkFont(false)
                    init()
                }

            // The air-quality page is built lazily on its first selection.
            if (fragmentThree == null) {
                 fragmentThree = AirQualityFragment()
                  transaction.add(R.id.content_container, fragmentThree!!)
                } else {
                   transaction.show(fragmentThree!!)
            }

            // 更新底部导航栏UI
                val tvOne = findViewById<TextView>(R.id.tv_three)
                tvOne.setTextColor(getResources().getColor(R.color.tab_text_selected))
                val ivOne = findViewById<ImageView>(R.id.iv_three)
               ivOne.setImageResource(R.mipmap.ic_tab_air_on)
                val llThree1: LinearLayout = findViewById(R.id.ll_three)
                llThree1.setSelected(true)
             transaction.commit()

               attachFragment(fragmentThree!!)

        }

        // Tab four: same switch sequence, with light status-bar text.
        findViewById<LinearLayout>(R.id.ll_four).setOnClickListener {
            val llFour: LinearLayout = findViewById(R.id.ll_four)
           if (llFour.isSelected) {
                // 重复点击
               return@setOnClickListener
            }
                val transaction = supportFragmentManager.beginTransaction()


            // 隐藏所有Fragment
                hideAllFragments(transaction)
            // 重置底部导航栏状态
                resetTabSelection()

            MobclickAgent.onEvent(this@MainActivity, "qlzq") // 友盟统计
                StatusBarStyler.with(this@MainActivity).apply {
                    statusBarDarkFont(false)
                    init()
                }

            // The page is created and added only on its first selection.
            if (fragmentFour == null) {
                fragmentFour = MineFragment()
                transaction.add(R.id.content_container, fragmentFour!!)
                } else {
                   transaction.show(fragmentFour!!)
            }

            // 更新底部导航栏UI
                val tvOne = findViewById<TextView>(R.id.tv_four)
            tvOne.setTextColor(getResources().getColor(R.color.tab_text_selected))
                val ivOne = findViewById<ImageView>(R.id.iv_four)
            ivOne.setImageResource(R.mipmap.ic_tab_mine_on)
                val llFour1: LinearLayout = findViewById(R.id.ll_four)
           llFour1.setSelected(true)
             transaction.commit()

                attachFragment(fragmentFour!!)

        }

        // Tab five: same switch sequence, with dark status-bar text.
        findViewById<LinearLayout>(R.id.ll_five).setOnClickListener {
            val llFive: LinearLayout = findViewById(R.id.ll_five)
            if (llFive.isSelected) {
                // 重复点击
                 return@setOnClickListener
            }
                val transaction = supportFragmentManager.beginTransaction()


            // 隐藏所有Fragment
                hideAllFragments(transaction)
            // 重置底部导航栏状态
                resetTabSelection()

            MobclickAgent.onEvent(this@MainActivity, "qlzq") // 友盟统计
                StatusBarStyler.with(this@MainActivity).apply {
                    statusBarDarkFont(true)
                    init()
                }

            // The cloud page is created and added only on its first selection.
            if (fragmentFive == null) {
                fragmentFive = HomeCloudFragment()
                transaction.add(R.id.content_container, fragmentFive!!)
                } else {
                   transaction.show(fragmentFive!!)
            }

            // 更新底部导航栏UI
                val tvOne = findViewById<TextView>(R.id.tv_five)
            tvOne.setTextColor(getResources().getColor(R.color.tab_text_selected))
                val ivOne = findViewById<ImageView>(R.id.iv_five)
            ivOne.setImageResource(R.mipmap.ic_tab_cloud_on)
                val llFive1: LinearLayout = findViewById(R.id.ll_five)
           llFive1.setSelected(true)
            transaction.commit()

                attachFragment(fragmentFive!!)

        }
        // The drawer is locked closed, so the user can't swipe it open; code can still open and
        // close it.
        findViewById<DrawerLayout>(R.id.drawer_layout).setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
    }

    /**
     * 恢复未选择状态下的颜色
     */
    private fun resetTabSelection() {
        // LinearLayout 的选中状态

        findViewById<LinearLayout>(R.id.ll_one)
            .setSelected(false)

        // All five containers lose their selected flag here, so each click handler must set its
        // own flag again afterwards, or the next tap on it would not be seen as a repeat.
        findViewById<LinearLayout>(R.id.ll_two)
            .setSelected(false)

        findViewById<LinearLayout>(R.id.ll_three)
            .setSelected(false)

        findViewById<LinearLayout>(R.id.ll_four)
            .setSelected(false)

        findViewById<LinearLayout>(R.id.ll_five)
            .setSelected(false)

        // 底部背景色
        val llBot = findViewById<LinearLayout>(R.id.ll_bot)
        // Every switch sets the bar background back to tab_bar_bg, whatever tab is chosen.
        llBot.setBackgroundColor(getResources().getColor(R.color.tab_bar_bg))

        // 文本颜色
        findViewById<TextView>(R.id.tv_one)
            .setTextColor(getResources().getColor(R.color.tab_text_normal))
        // All five labels go back to the normal color; the click handler then recolors only the
        // chosen one.
        findViewById<TextView>(R.id.tv_two)
            .setTextColor(getResources().getColor(R.color.tab_text_normal))
        findViewById<TextView>(R.id.tv_three)
            .setTextColor(getResources().getColor(R.color.tab_text_normal))
        findViewById<TextView>(R.id.tv_four)
            .setTextColor(getResources().getColor(R.color.tab_text_normal))
        findViewById<TextView>(R.id.tv_five)
            .setTextColor(getResources().getColor(R.color.tab_text_normal))

        // 图标资源
        findViewById<ImageView>(R.id.iv_one)
            .setImageResource(R.mipmap.ic_tab_weather_off)
        // Each icon is set to its "off" image; the chosen tab swaps its own icon to "on"
        // afterwards.
        findViewById<ImageView>(R.id.iv_two)
            .setImageResource(R.mipmap.ic_tab_wheel_off)
        findViewById<ImageView>(R.id.iv_three)
            .setImageResource(R.mipmap.ic_tab_air_off)
        findViewById<ImageView>(R.id.iv_four)
            .setImageResource(R.mipmap.ic_tab_mine_off)
        findViewById<ImageView>(R.id.iv_five)
            .setImageResource(R.mipmap.ic_tab_cloud_off)
    }


    /**
     * 隐藏所有Fragment
     */
    private fun hideAllFragments(transaction: FragmentTransaction) {
        // Pages still null are skipped, so before other tabs are first tapped only the pages that
        // exist are hidden.
        if (fragmentOne != null) {
            transaction.hide(fragmentOne!!)
        }
        if (fragmentTwo != null) {
            transaction.hide(fragmentTwo!!)
        }
        if (fragmentThree != null) {
            transaction.hide(fragmentThree!!)
        }
        if (fragmentFour != null) {
            transaction.hide(fragmentFour!!)
        }
        if (fragmentFive != null) {
            transaction.hide(fragmentFive!!)
        }
    }


    private fun loadCityList() {
        // Replaces the adapter's rows with CityManager's current list, so deletes, additions from
        // search and weather updates all appear.
        val cityList = CityManager.getCityList()
        cityAdapter?.setNewData(cityList)
    }
}
