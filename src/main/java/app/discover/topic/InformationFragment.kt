/*
 * Hosts a tab strip and a pager of TopicFragment pages, one page per category. Before categories
 * arrive, the pager adapter serves a single page with no category and hands it the adapter as its
 * category callback. When onDataLoaded runs, the adapter fills the tab adapter, shows or hides the
 * strip, and redraws the pages. Tapping a tab switches the pager without animation, or reloads the
 * page if it is already showing, and scrolls the strip to center the tab. The page index and
 * category list survive instance state.
 */
package app.discover.topic

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.extensions.gone
import app.extensions.show
import com.brasalor.activity.R
import com.brasalor.component.UselessViewPager
import com.brasalor.data.information.CategoryInfo
import com.brasalor.fragment.BaseFragment2

	class InformationFragment : BaseFragment2() {
		class PageChangeListener : ViewPager.SimpleOnPageChangeListener() {
			override fun onPageSelected(position: Int) {
				super.onPageSelected(position)
			}
		}

		private var pageListener: ViewPager.SimpleOnPageChangeListener? = null

		override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
			super.onViewCreated(view, savedInstanceState)
			// A new pager adapter is made on each onViewCreated, tied to the child fragment
			// manager.
			requireView().findViewById<UselessViewPager>(R.id.view_pager).setAdapter(CategoryPagerAdapter(childFragmentManager))
			val layoutManager = LinearLayoutManager(context)
			layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL)
			requireView().findViewById<RecyclerView>(R.id.recycle).setLayoutManager(layoutManager)
			val adapter = CategoryTabAdapter(context!!)
			requireView().findViewById<RecyclerView>(R.id.recycle).setAdapter(adapter)
			adapter.setOnItemClickListener(object : CategoryTabAdapter.OnItemClickListener {
				override fun onItemClick(view: View, position: Int) {
					// Tapping the tab of the page already shown reloads that page's data instead
					// of switching.
					if (requireView().findViewById<UselessViewPager>(R.id.view_pager).getCurrentItem() == position) {
						val fragment: TopicFragment? = findPageFragment(position)
						fragment?.loadData()
					}
					requireView().findViewById<UselessViewPager>(R.id.view_pager).setCurrentItem(position, false)
					adapter.setSelectedPosition(position)
					val tabWidth = view.width
					val screenWidth = resources.displayMetrics.widthPixels
					// Here view is the tapped tab, not the fragment's view. Example: screen 1080
					// px, tab 200 px wide at left 700 gives 700 - (540 - 100) = 260, so the strip
					// scrolls 260 px right and the tab sits centered.
					val leftMargin = (view.left - (screenWidth / 2 - tabWidth / 2)).toInt()
					requireView().findViewById<RecyclerView>(R.id.recycle).scrollBy(leftMargin, 0)
				}
			})
			// pageListener outlives the view. On a second onViewCreated of the same instance the
			// method returns here, so the new pager gets no listener and the saved page index is
			// not applied.
			if (pageListener != null) {
				return
			}
			pageListener = PageChangeListener()
			requireView().findViewById<UselessViewPager>(R.id.view_pager).addOnPageChangeListener(pageListener!!)
			if (savedInstanceState != null) {
				// A missing key falls back to the first page.
				val currentItem = savedInstanceState.getInt("currentItem", 0)
				requireView().findViewById<UselessViewPager>(R.id.view_pager).setCurrentItem(currentItem, false)
				adapter.setSelectedPosition(currentItem)
			}
		}

		override fun onCreateContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
			return inflater.inflate(R.layout.frag_information, container, false)
		}

		override fun onDestroyView() {
			super.onDestroyView()
		}

		override fun loadData() {}
		override fun refreshData() {}
		override fun initViews() {}
		override fun onSaveInstanceState(outState: Bundle) {
			super.onSaveInstanceState(outState)
			// When there is no root view or pager, nothing is written and a restore falls back to
			// page 0.
			val pager: ViewPager? = rootView?.findViewById(R.id.view_pager)
			if (pager != null) {
				outState.putInt("currentItem", pager.currentItem)
			}
		}

		private fun findPageFragment(position: Int): TopicFragment? {
			val tag: String = pageTag(position)
			return childFragmentManager.findFragmentByTag(tag) as? TopicFragment
		}

		/**
		 * Builds the same tag FragmentPagerAdapter gives its pages, "android:switcher:" + view id
		 * + ":" + position. It matches because getItemId is not overridden.
		 */
		private fun pageTag(index: Int): String {
			return "android:switcher:" + R.id.view_pager + ":" + index
		}

		private inner class CategoryPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm), DataLoadListener<CategoryInfo> {
			private val categories = ArrayList<CategoryInfo>()
			/**
			 * Replaces the list rather than appending. The strip is shown only for a non-empty
			 * list and hidden otherwise.
			 */
			override fun onDataLoaded(data: List<CategoryInfo>) {
				categories.clear()
				categories.addAll(data)
				if (categories.isNotEmpty()) {
					requireView().findViewById<RecyclerView>(R.id.recycle).show()
					(requireView().findViewById<RecyclerView>(R.id.recycle).getAdapter() as CategoryTabAdapter).setItems(categories)
				} else {
					requireView().findViewById<RecyclerView>(R.id.recycle).gone()
				}
				// Needed because getCount changes once categories arrive.
				notifyDataSetChanged()
			}

			override fun getCount(): Int {
				val i: Int = categories.size
				// Never returns 0, so a placeholder page exists before loading. Example: 0
				// categories gives 1 page, 5 categories give 5.
				return if (i == 0) 1 else i
			}

			override fun getItem(position: Int): Fragment {
				// Reuses a page the child manager already holds under the pager tag before
				// creating one.
				var fragment: TopicFragment? = findPageFragment(position)
				if (fragment == null) {
					// Positions beyond the loaded list get a null category. Only such a page gets
					// this adapter as categoryCallback, so it is the page expected to report the
					// categories.
					val category: String? = if (position < categories.size) {
						categories.get(position).id
					} else {
						null
					}
					fragment = TopicFragment.newInstance(category)
					if (category == null) {
						fragment.categoryCallback = this
					}
				}
				return fragment
			}

			override fun getPageTitle(position: Int): CharSequence {
				return if (position < categories.size) {
					categories.get(position).name
				} else {
					""
				}
			}

			/**
			 * Replays the saved list through onDataLoaded, so the tabs and pages are rebuilt as on
			 * a fresh load.
			 */
			override fun restoreState(state: Parcelable?, loader: ClassLoader?) {
				super.restoreState(state, loader)
				if (state == null) {
					return
				}
				val bundle: Bundle = state as Bundle
				val restored: ArrayList<CategoryInfo> = bundle.getSerializable("data") as ArrayList<CategoryInfo>
				onDataLoaded(restored)
			}

			/**
			 * Puts the whole category list under "data" as a Serializable, the key restoreState
			 * reads back.
			 */
			override fun saveState(): Parcelable {
				val bundle: Bundle = Bundle()
				bundle.putSerializable("data", categories)
				return bundle
			}
		}
	}
