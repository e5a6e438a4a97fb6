/*
 * Hosts a pager of topic list pages together with a horizontal tab strip and a send button.
 * Category data reaches the pager adapter through CategoryListener and fills categoryData, which
 * drives both the tabs and the page count. Tapping a tab switches the page and scrolls that tab
 * toward the middle of the screen. Tapping send checks login, fetches post categories once, then
 * opens PostActivity with the current page's category id. The page index and categoryData are kept
 * across recreation through the saved-instance bundle.
 */
package app.topic.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.cache.LoginCallback
import app.cache.UserSession
import app.discover.topic.CategoryTabAdapter
import app.extensions.gone
import app.extensions.show
import app.net.Http
import app.network.ApiClient
import com.privetor.newcar.module.post.PostActivity
import com.brasalor.activity.R
import com.brasalor.component.UselessViewPager
import com.brasalor.data.JsonArrayInfo
import com.brasalor.data.information.CategoryInfo
import com.brasalor.data.post.PostGetCategorysInfo
import com.brasalor.fragment.BaseFragment2
import org.jetbrains.anko.startActivity

class CarFriendFragment : BaseFragment2() {
    /**
     * Index i of this list matches pager page i, so it is read by position when building pages,
     * titles and the post screen's column id.
     */
    private val categoryData = arrayListOf<CategoryInfo>()
    /**
     * Post categories from the topic/categorys request, cached so later send taps skip the
     * request; an empty list means nothing usable has been loaded yet.
     */
    private var categories: List<PostGetCategorysInfo> = emptyList()

    /**
     * Matches the tag FragmentPagerAdapter gives its page fragments, so pages already attached can
     * be found by index without keeping references.
     */
    private fun fragmentTag(i: Int) = "android:switcher:${R.id.view_pager}:$i"

    private fun getFragmentAt(i: Int): TopicListFragment? {
        return childFragmentManager.findFragmentByTag(fragmentTag(i)) as? TopicListFragment
    }

    /**
     * Only a successful response with a non-empty list opens the post screen; an empty list, an
     * unsuccessful result or a failed call each show the same toast, and the next send tap
     * requests again while categories is empty.
     */
    private fun requestCategories() {

        val b = Http.builder(this)
                .addParam("module_type", "1")
                .addParams(ApiClient.buildCommonParams(ApiClient.TYPE_C2C))

        b.url("topic/categorys")
                .call(object : Http.ResultCallback<JsonArrayInfo<PostGetCategorysInfo>>() {
                    override fun onSuccess(info: JsonArrayInfo<PostGetCategorysInfo>?) {
                        if (Http.isSuccess(info)) {
                            categories = info!!.data
                            if (categories.isNotEmpty()) {
                                openPostActivity()
                            } else {
                                showToast("网络开小差了！")
                            }
                        } else {
                            showToast("网络开小差了！")
                        }
                    }

                    override fun onFailed(s: String?) {
                        super.onFailed(s)
                        showToast("网络开小差了！")
                    }
                })
    }

    private fun openPostActivity() {
        val currentItem = rootView!!.findViewById<UselessViewPager>(R.id.view_pager).currentItem
        // An index past the end means no category backs the page; for example, with categoryData
        // empty the single page 0 gives null for column_id.
        val categoryId = if (currentItem >= categoryData.size) null else categoryData[currentItem].id
        requireActivity().startActivity<PostActivity>(
                "categoryList" to categories, "column_id" to categoryId)
        activity?.overridePendingTransition(R.anim.amap_fadein, 0)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The null-safe lookup skips saving the page index when rootView is null.
        rootView?.findViewById<ViewPager>(R.id.view_pager)?.let {
            outState.putInt("currentItem", it.currentItem)
        }
        // Saved as a Serializable so the tabs and page count can be rebuilt straight away on
        // restore.
        outState.putSerializable("data", categoryData)
    }

    public override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        var currentItem = 0
        // On recreation the saved index and categories are restored before the adapter is
        // attached, so getCount already sees the saved list.
        if (savedInstanceState != null) {
            currentItem = savedInstanceState.getInt("currentItem", 0)
            (savedInstanceState.getSerializable("data") as? ArrayList<CategoryInfo>)?.let {
                categoryData.addAll(it)
            }
        } else {
            rootView!!.findViewById<ViewPager>(R.id.view_pager).run { currentItem = this.currentItem }
        }

        // A fresh adapter is attached each time the view is created, and its pages come from
        // childFragmentManager.
        rootView!!.findViewById<UselessViewPager>(R.id.view_pager).adapter = CategoryPagerAdapter(childFragmentManager)

        val layoutManager = LinearLayoutManager(context).apply { orientation = LinearLayoutManager.HORIZONTAL }
        val recycle = rootView!!.findViewById<RecyclerView>(R.id.recycle).also {
            it.layoutManager = layoutManager
        }
        val b = CategoryTabAdapter(context!!).apply {
            setOnItemClickListener(object : CategoryTabAdapter.OnItemClickListener {
                override fun onItemClick(view: View, position: Int) {
                    val vp = rootView!!.findViewById<UselessViewPager>(R.id.view_pager)
                    // Tapping the tab already shown reloads that page, because setting the same
                    // page again would change nothing.
                    if (vp.currentItem == position) {
                        getFragmentAt(position)?.loadData()
                    }
                    vp.setCurrentItem(position, false)
                    setSelectedPosition(position)

                    // 滑动至点击位置
                    val width = view.width
                    val screenWidth = resources.displayMetrics?.widthPixels
                    //获取distance
                    val distance = view.left - ((screenWidth ?: 0) / 2 - (width / 2))
                    recycle.scrollBy(distance, 0)
                }
            })
        }
        recycle.adapter = b

        // The tab strip stays hidden until categories exist; onCategoriesChanged shows it later.
        if (categoryData.isEmpty()) {
            recycle!!.gone()
        } else {
            recycle.show()
            b.setItems(categoryData)
        }
        b.setSelectedPosition(currentItem)
        // The pager is moved only after recreation; on a fresh view it stays where it is.
        if (savedInstanceState != null) {
            rootView!!.findViewById<UselessViewPager>(R.id.view_pager).setCurrentItem(currentItem, false)
        }

        rootView!!.findViewById<ImageView>(R.id.iv_send).run {
            setOnClickListener {
                // Nothing more happens here unless the login callback reports the user as logged
                // in.
                UserSession.checkLogin(this@CarFriendFragment.context, object : LoginCallback() {
                    override fun onLoggedIn() {
                        if (categories.isEmpty()) {
                            // 请求分类数据
                            requestCategories()
                        } else {
                            openPostActivity()
                        }
                    }
                })
            }
        }
    }

    override fun onCreateContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_car_friend, container, false)
    }

    override fun loadData() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Serves as the pager adapter and also as the category listener that fills categoryData and
     * rebuilds the tabs and pages.
     */
    private inner class CategoryPagerAdapter(fm: androidx.fragment.app.FragmentManager) :
            androidx.fragment.app.FragmentPagerAdapter(fm), CategoryListener<CategoryInfo> {

        override fun onCategoriesChanged(list: List<CategoryInfo>) {
            // Returns early when the view is gone, leaving categoryData unchanged.
            val view = rootView?.findViewById<RecyclerView>(R.id.recycle) ?: return
            categoryData.clear()
            categoryData.addAll(list)
            if (categoryData.isNotEmpty()) {
                view.show()
                val adapter = view.adapter as CategoryTabAdapter
                adapter.setItems(categoryData)
            } else {
                view.gone()
            }
            // Recomputes the page count, so the single placeholder page becomes one page per
            // category.
            notifyDataSetChanged()
        }

        /**
         * At least one page always exists; 0 categories give 1 page, while 3 give 3.
         */
        override fun getCount() = if (categoryData.size == 0) 1 else categoryData.size

        override fun getItem(position: Int): androidx.fragment.app.Fragment {
            // Reuses a page already attached under its switcher tag before creating a new one.
            var fragment = getFragmentAt(position)
            if (fragment == null) {
                val categoryId = if (position >= categoryData.size) null else categoryData[position].id
                fragment = TopicListFragment.newInstance(categoryId)
                // Only the placeholder page, built with a null id, is handed this adapter as its
                // categoryCallback.
                if (categoryId == null) {
                    // 没有分类数据时，只生成一个全部的fragment
                    fragment.categoryCallback = this
                }
            }
            return fragment
        }

        override fun getPageTitle(position: Int): CharSequence? {
            // The placeholder page has no category, so it gets an empty title.
            val text = if (position >= categoryData.size) "" else categoryData[position].name
            return text
        }
    }
}
