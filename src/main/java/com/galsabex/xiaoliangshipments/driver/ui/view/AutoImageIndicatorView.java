/*
 * Shows a paging banner of images fetched by URL, with a row of dot indicators and an automatic
 * advance every 3 seconds. The URL list feeds ImagePagerAdapter, which builds one page per URL and
 * loads it through the shared ImageLoader with a spinner shown while loading; each change to the
 * list refreshes the adapter and rebuilds the dots. A thread started on attach posts a message
 * every 3 s to handler, which moves to the next page on the view's own thread. Detaching stops
 * that thread and drops any step still queued, and taps on an image reach ItemClickListener with
 * the page position.
 */
package com.galsabex.xiaoliangshipments.driver.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.galsabex.xiaoliangshipments.driver.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class AutoImageIndicatorView extends FrameLayout {

	private LayoutInflater inflater;
	private ViewGroup group;
	private ViewPager viewPager;
	private ImageView[] imageViews = null;

	// 自定义PagerAdapter
	private PagerAdapter pagerAdapter;
	private ArrayList<String> pagerImgUrlList;

	// 当前页索引
	private int cur_index = 0;

	private Context context;

	private Handler handler;

	// 自动翻页的计时线程，随视图挂到窗口上启动、离开窗口时停止
	private Runnable autoTurn;
	private Thread timer;

	private ImageLoader imageLoader;

	private DisplayImageOptions options;

	public AutoImageIndicatorView(Context context) {
		super(context);
		this.context = context;
		inflater = LayoutInflater.from(context);
		// pager_layout is inflated into this frame before init runs, so init can find the pager
		// and the dot group by id.
		inflater.inflate(R.layout.pager_layout, this, true);
		init();
	}

	public AutoImageIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.pager_layout, this, true);
		init();
	}

	/**
	 * The given list must not be null. A copy of it is kept, so the caller's list, even one passed
	 * in again after a change, is never emptied here.
	 */
	public void setPagerImgUrlList(ArrayList<String> pageImgUrl) {
		// The adapter is told only after the swap, because getCount and instantiateItem read this
		// field each time they are called.
		pagerImgUrlList.clear();
		pagerImgUrlList = new ArrayList<>(pageImgUrl);
		pagerAdapter.notifyDataSetChanged();
		// The dots are rebuilt to match the new list, with the first one highlighted.
		addCircle();
	}

	public void addPagerImgUrlList(String pageImgUrl) {
		// Appends one page; the dots are rebuilt so their count matches, again with the first one
		// highlighted.
		pagerImgUrlList.add(pageImgUrl);
		pagerAdapter.notifyDataSetChanged();
		addCircle();
	}

	/**
	 * init must run after the layout is inflated. It creates the empty list, the image options,
	 * the adapter, the page listener, the handler and the timer task, but starts no thread.
	 */
	public void init() {
		viewPager = (ViewPager) findViewById(R.id.guidePages);
		group = (ViewGroup) findViewById(R.id.viewGroup);
		pagerImgUrlList = new ArrayList<>();

		// 初始化ImageLoader
		imageLoader = ImageLoader.getInstance();

		// 图片的显示配置
		options = new DisplayImageOptions.Builder()
				// 加载图片时的图片
				.showStubImage(R.drawable.ic_picture)
				// 加载空图片时的图片
				.showImageForEmptyUri(R.drawable.ic_picture)
				// 没有图片资源时的图片
				.showImageOnFail(R.drawable.ic_picture)
				// 是否缓存在本地
				.cacheOnDisc(true)
				// 是否缓存到内存中
				.cacheInMemory(true)
				// 是否设置为图片缩放适应屏幕
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				// 设置图片的解码类型
				.bitmapConfig(Bitmap.Config.RGB_565)
				// 加载前重置视图
				.resetViewBeforeLoading()
				// 返回一张圆角的imageview
				.displayer(new RoundedBitmapDisplayer(20))
				.displayer(new FadeInBitmapDisplayer(100))
				.build();

		// 生成适配器
		pagerAdapter = new ImagePagerAdapter();

		// The adapter and listener are set before any URLs arrive, so the pager starts with zero
		// pages.
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());

		// This handler is created on the constructing thread, so the page step and setCurrentItem
		// run there, the same thread as onPageSelected, and not on the timer thread.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// With 3 urls the pages go 1, 2, 0, 1 and so on. Swipes set cur_index in
				// onPageSelected, so the next step continues from the page the user chose.
				cur_index = cur_index + 1;
				if (cur_index >= pagerImgUrlList.size()) {
					cur_index = 0;
				}
				viewPager.setCurrentItem(cur_index);
			}
		};

		// 每3秒自动切换到下一页
		autoTurn = new Runnable() {
			@Override
			public void run() {
				// Runs until the view leaves its window, which interrupts the sleep.
				while (true) {

					// While the list is empty nothing is posted.
					if (pagerImgUrlList != null && pagerImgUrlList.size() > 0) {
						handler.sendEmptyMessage(0);
					}

					try {
						// If the interrupt arrives while a message is being sent rather than
						// during the sleep, the interrupt flag stays set and this sleep throws at
						// once, so the loop still ends.
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						return;
					}

				}
			}
		};
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A finished Thread cannot be started again, so each attach creates a new timer.
		timer = new Thread(autoTurn);
		timer.start();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Interrupting ends the loop in autoTurn, and removing message 0 drops any step that was
		// posted but not yet handled, so no page change runs after detach.
		timer.interrupt();
		handler.removeMessages(0);
		super.onDetachedFromWindow();
	}

	/**
	 * Rebuilds one dot per URL from scratch; e.g. three URLs give three dots, and the first is
	 * marked focused whichever page is showing. The 10-pixel left margin in lp spaces the dots
	 * apart.
	 */
	public void addCircle() {
		if (null != imageViews) {
			imageViews = null;
		}
		imageViews = new ImageView[pagerImgUrlList.size()];
		group.removeAllViews();
		for (int i = 0; i < pagerImgUrlList.size(); i++) {
			// 圆点的间距
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.setMargins(10, 0, 0, 0);
			ImageView imageView = new ImageView(context);
			imageView.setLayoutParams(new FrameLayout.LayoutParams(15, 15));
			imageViews[i] = imageView;
			if (i == 0) {
				// 默认第一个为当前页
				imageViews[i].setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				imageViews[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
			}
			group.addView(imageViews[i], lp);
		}
	}

	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Keeps cur_index in step with both swipes and auto steps, then marks only the dot at
			// position as focused.
			cur_index = position;
			for (int i = 0; i < imageViews.length; i++) {
				imageViews[position].setBackgroundResource(R.drawable.page_indicator_focused);
				if (position != i) {
					imageViews[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
				}
			}
		}
	}

	/**
	 * The adapter reads pagerImgUrlList directly, so its count and pages follow whatever list the
	 * field holds when the pager asks.
	 */
	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			return pagerImgUrlList.size();
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			// Each page is a fresh inflation of paper_item_layout, holding the image and a loading
			// spinner.
			View imageLayout = inflater.inflate(R.layout.paper_item_layout, view, false);
			final int num = position;
			final ProgressBar  progressBar = (ProgressBar) imageLayout.findViewById(R.id.loading);
			final ImageView imageView = (ImageView) imageLayout.findViewById(R.id.paper_item_imageView1);

			// The spinner is shown while loading and hidden on success, failure or cancel; the
			// stub, empty-URI and failure images all use ic_picture.
			imageLoader.displayImage(pagerImgUrlList.get(position), imageView, options, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					progressBar.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					progressBar.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					progressBar.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					progressBar.setVisibility(View.GONE);
				}
			});
			// The listener receives the page index captured when the page was built.
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (itemClickListener != null) {
						itemClickListener.onItemClick(v, num);
					}
				}
			});

			((ViewPager) view).addView(imageLayout, 0);
			return imageLayout;
		}

		@Override
		public int getItemPosition(Object object) {
			// Pages are rebuilt after every change of the list, so none keeps an old image.
			return POSITION_NONE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// A page object is the inflated layout itself, as returned from instantiateItem.
			return view.equals(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}

	private ItemClickListener itemClickListener;

	/**
	 * The listener may be null; page taps check it before calling.
	 */
	public void setOnItemClickListener(ItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	public interface ItemClickListener {
		void onItemClick(View view, int position);
	}
}
