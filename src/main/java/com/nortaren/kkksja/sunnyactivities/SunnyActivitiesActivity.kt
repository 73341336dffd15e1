/*
 * Builds a screen with three lists: a horizontal strip of liked activities, a vertical list of
 * categories, and the activities that belong to the selected category. Clicking a category stores
 * its id and selection, and the category adapter's select listener then rebuilds the activity
 * list. Collect clicks add or remove items in ActivityStore, then reload the liked strip and the
 * activity list. onResume reads the store again each time the screen returns. updateLikeSection
 * must run before refreshGroupList, because the activity list marks items as collected by matching
 * their ids against likedItems.
 */
package com.nortaren.kkksja.sunnyactivities

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.rh.weather.yunxing.R
import com.nortaren.kkksja.lkfjsd.ffuaod.DecisionImageAdapter
import com.rh.weather.yunxing.ui.turntable.adapter.SunnyActivitiesRightAdapter as GroupAdapter
import com.nortaren.kkksja.lkfjsd.ffuaod.SingleSelectAdapter
import com.nortaren.kkksja.lkfjsd.HDUFJTR as SunnyActivitiesDetailsActivity
import com.nortaren.weather.base.BaseActivity
import app.common.util.ClickBinder
import app.common.util.DetailsPresenter
import core.statusbar.common.StatusBarStyler
import app.core.util.showInterstitial
import app.data.model.ActivityCategory
import app.data.model.ActivityDetails
import app.decision.store.ActivityStore
import com.chad.library.adapter.base.listener.OnItemClickListener

class SunnyActivitiesActivity : BaseActivity() {

    private val likeAdapter: DecisionImageAdapter = DecisionImageAdapter()
    private val categoryAdapter: SingleSelectAdapter = SingleSelectAdapter()

    /**
     * Starts at 1, so before any category is clicked the activity list shows only items whose
     * parentId is 1.
     */
    private var selectedCategoryId = 1
    private val groupAdapter: GroupAdapter = GroupAdapter()

    /**
     * Replaced by each updateLikeSection call and read by refreshGroupList to decide which items
     * count as collected.
     */
    private var likedItems: List<ActivityDetails> = mutableListOf()
    private var categories: List<ActivityCategory> = mutableListOf()

    private var allItems: List<ActivityDetails> = mutableListOf()

    override fun onPause() {
        super.onPause()
    }

    /**
     * The liked strip is reloaded first so that refreshGroupList compares against the current
     * store contents.
     */
    override fun onResume() {
        super.onResume()
        updateLikeSection()
        refreshGroupList()
    }

    /**
     * Hands the adapter whatever categories holds at this moment; the field is filled from
     * ActivityStore.buildCategories() in initParams.
     */
    override fun initData() {
        categoryAdapter.setList(categories)
    }

    override fun initParams(bundle: Bundle?) {
        DetailsPresenter.bindLayout(this, findViewById<RelativeLayout>(R.id.rl_sunny_activities_top))

        StatusBarStyler.with(this).statusBarDarkFont(true).init()

        ClickBinder.bindClick(findViewById<ImageView>(R.id.iv_sunny_activities_back), object : ClickBinder.OnClickAction {
            override fun perform() {
                finish()
            }
        })

        val likeLayoutManager = LinearLayoutManager(this)
        likeLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL)
        findViewById<RecyclerView>(R.id.recycler_sunny_activities_like).setLayoutManager(likeLayoutManager)
        // A null item animator turns off the default add, remove and change animations when the
        // list updates.
        findViewById<RecyclerView>(R.id.recycler_sunny_activities_like).setItemAnimator(null)
        findViewById<RecyclerView>(R.id.recycler_sunny_activities_like).setAdapter(likeAdapter)

        // Opens the details screen for the tapped liked item, passing it under the
        // "sunnyActivitiesDetails" extra, once the interstitial callback runs.
        likeAdapter.setOnItemListener { position, item ->
            showInterstitial {
                val intent = Intent(this@SunnyActivitiesActivity, SunnyActivitiesDetailsActivity::class.java)
                intent.putExtra("sunnyActivitiesDetails", item)
                startActivity(intent)
            }
        }

        val categoryLayoutManager = LinearLayoutManager(this)
        categoryLayoutManager.setOrientation(LinearLayoutManager.VERTICAL)
        findViewById<RecyclerView>(R.id.recycler_sunny_activities_left).setLayoutManager(categoryLayoutManager)
        findViewById<RecyclerView>(R.id.recycler_sunny_activities_left).setItemAnimator(null)
        findViewById<RecyclerView>(R.id.recycler_sunny_activities_left).setAdapter(categoryAdapter)

        categories = ActivityStore.buildCategories()
        categoryAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(
                quickAdapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                showInterstitial {
                    // Indexes categories by the adapter position, so this list and the adapter's
                    // list must stay in the same order.
                    selectedCategoryId = categories[position].id
                    categoryAdapter.setSelectedPosition(position)
                }
            }
        })
        categoryAdapter.setOnSelectListener { position, item ->
            refreshGroupList()
        }

        // Toggles an item: if it is already collected it is removed from the store, otherwise it
        // is flagged and added. Afterwards both the liked strip and the activity list are rebuilt
        // from the store.
        groupAdapter.onCollectClick = { position, item ->
            showInterstitial {
                if (item.isCollect) {
                    ActivityStore.removeDetail(item)
                } else {
                    item.isCollect = true
                    ActivityStore.addDetail(item)
                }
                updateLikeSection()
                refreshGroupList(position)
            }
        }
        groupAdapter.onItemClick = { position, item ->
            showInterstitial {
                val intent = Intent(this@SunnyActivitiesActivity, SunnyActivitiesDetailsActivity::class.java)
                intent.putExtra("sunnyActivitiesDetails", item)
                startActivity(intent)
            }
        }
    }

    private fun updateLikeSection() {
        likedItems = ActivityStore.loadDetails()
        if (likedItems.isNotEmpty()) {
            findViewById<TextView>(R.id.iv_sunny_activities_like).setVisibility(View.GONE)
            findViewById<RecyclerView>(R.id.recycler_sunny_activities_like).setVisibility(View.VISIBLE)
            likeAdapter.setList(likedItems)
            // Scrolls the strip to its last entry; when the list is non-empty, size - 1 is always
            // a valid index.
            findViewById<RecyclerView>(R.id.recycler_sunny_activities_like).smoothScrollToPosition(
                likedItems.size - 1
            )
        } else {
            findViewById<TextView>(R.id.iv_sunny_activities_like).setVisibility(View.VISIBLE)
            findViewById<RecyclerView>(R.id.recycler_sunny_activities_like).setVisibility(View.GONE)
        }
    }

    /**
     * Each call clears the container and creates a new RecyclerView that reuses the same
     * groupAdapter, so the adapter is reattached rather than recreated.
     */
    private fun refreshGroupList(position: Int = 0) {
        findViewById<LinearLayout>(R.id.ll_sunny_activities_group).removeAllViews()

        val groupRv =
            RecyclerView(this)
        // A grid with span count 1 lays the items out as a single column.
        val groupLayoutManager = GridLayoutManager(
            this,
            1
        )
        groupRv.setLayoutManager(groupLayoutManager)
        groupRv.setAdapter(groupAdapter)

        val layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        findViewById<LinearLayout>(R.id.ll_sunny_activities_group).addView(groupRv, layoutParams)

        val activityItems = mutableListOf<ActivityDetails>()
        // Example: if likedItems holds ids 3 and 7 and selectedCategoryId is 2, only items with
        // parentId 2 are kept, and among those the items with id 3 or 7 get isCollect = true. This
        // method only ever sets the flag to true.
        allItems = ActivityStore.buildActivities()
        for (item in allItems) {
            if (item.parentId == selectedCategoryId) {
                // Items that are already in the liked list are shown as collected.
                if (likedItems.isNotEmpty()) {
                    for (liked in likedItems) {
                        if (liked.id == item.id) {
                            item.isCollect = true
                            break
                        }
                    }
                }
                activityItems.add(item)
            }
        }
        // Replaces the adapter's data with the filtered list for the current category.
        groupAdapter.setNewData(activityItems)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_sunny_activities
    }
}
