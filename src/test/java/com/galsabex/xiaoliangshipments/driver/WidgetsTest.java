/*
 * Exercises popup windows, dialogs and custom views on a ContactActivity host, each test building
 * the widget itself, driving it with clicks, touches or looper idling, then checking what it shows
 * and what its listener reports. Every listener appends to the shared reported list. JUnit makes a
 * new instance per test method, so that list starts empty in each test. The helpers rows, pick and
 * background read and tap ListView rows through the adapter, and draw records arc and bitmap calls
 * through an overriding Canvas.
 */
package com.galsabex.xiaoliangshipments.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galsabex.xiaoliangshipments.driver.popupwindow.ChooseModelPopupWindow;
import com.galsabex.xiaoliangshipments.driver.popupwindow.FilterPopupWindow;
import com.galsabex.xiaoliangshipments.driver.ui.dialog.SelectCityDialog;
import com.galsabex.xiaoliangshipments.driver.ui.dialog.WayInforListDialog;
import com.galsabex.xiaoliangshipments.driver.ui.view.ArcProgressbarView;
import com.galsabex.xiaoliangshipments.driver.ui.view.AutoImageIndicatorView;
import com.galsabex.xiaoliangshipments.driver.ui.view.HorizontalSelectorView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Parts no screen opens yet, used on a plain app screen as a caller would. */
public class WidgetsTest extends AppTestCase {

	/**
	 * Collects listener callbacks in call order; each test compares the exact sequence, so an
	 * extra or missing report fails it.
	 */
	private final List<String> reported = new ArrayList<>();

	/**
	 * Builds every row with the adapter's getView and no recycled view, so the text comes straight
	 * from the adapter data even if the list was never laid out; each row ends with a comma, so
	 * three rows a, b, c give "a,b,c,".
	 */
	private static String rows(ListView list) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			out.append(((TextView) list.getAdapter().getView(i, null, list)).getText()).append(',');
		}
		return out.toString();
	}

	/**
	 * Clicks the row as the list itself would, then idles the main looper so work the click posted
	 * has run before the caller asserts.
	 */
	private static void pick(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Reads the colour of a freshly built row's background; the cast throws ClassCastException if
	 * the adapter gives the row anything but a plain ColorDrawable.
	 */
	private static int background(ListView list, int position) {
		return ((ColorDrawable) list.getAdapter().getView(position, null, list).getBackground()).getColor();
	}

	@Test
	public void chooseModelPopupReportsTappedRowAndCloses() {
		Activity host = launch(ContactActivity.class);
		View anchor = host.findViewById(R.id.textView_service_phone);
		ChooseModelPopupWindow window = new ChooseModelPopupWindow(host, new String[] { "厢式货车", "平板车", "高栏车" });
		window.setOnChooseAreaClickListener(reported::add);
		window.showPopupWindow(anchor);
		// The latest popup Robolectric saw is the one showPopupWindow just opened.
		PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ListView list = popup.getContentView().findViewById(R.id.listView_one);
		assertEquals("厢式货车,平板车,高栏车,", rows(list));
		// The list must take the anchor view's width.
		assertEquals(anchor.getWidth(), list.getLayoutParams().width);

		pick(list, 1);
		assertEquals(Arrays.asList("平板车"), reported);
		assertFalse(popup.isShowing());
	}

	@Test
	public void filterPopupShowsSecondLevelAfterFirstPick() {
		Activity host = launch(ContactActivity.class);
		FilterPopupWindow window = new FilterPopupWindow(host, new String[] { "四川省", "重庆市" });
		// The first-level listener supplies the second list itself through setTwoValue; list two
		// starts GONE and must be VISIBLE after the first pick.
		window.setOnFilterOneClickListener((text, position) -> {
			reported.add(text + position);
			window.setTwoValue(position == 0 ? new String[] { "成都市", "绵阳市" } : new String[] { "重庆市" });
		});
		window.setOnFilterTwoClickListener((text, position) -> reported.add(text + position));
		window.showPopupWindow(host.findViewById(R.id.textView_service_phone));
		PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
		ListView one = popup.getContentView().findViewById(R.id.listView_one);
		ListView two = popup.getContentView().findViewById(R.id.listView_two);
		assertEquals(View.GONE, two.getVisibility());

		pick(one, 0);
		assertEquals(Arrays.asList("四川省0"), reported);
		assertTrue(popup.isShowing());
		assertEquals(View.VISIBLE, two.getVisibility());
		assertEquals("成都市,绵阳市,", rows(two));
		// The picked first-level row must be coloured unlike an unpicked one.
		assertTrue(background(one, 0) != background(one, 1));

		// A second-level pick closes the popup, unlike the first-level pick, which left it open.
		pick(two, 1);
		assertEquals(Arrays.asList("四川省0", "绵阳市1"), reported);
		assertFalse(popup.isShowing());
	}

	@Test
	public void arcProgressbarDrawsProgressAndStartsWorkOnCentreTouch() {
		Activity host = launch(ContactActivity.class);
		ArcProgressbarView arc = new ArcProgressbarView(host);
		arc.setOnStartWorkListener(() -> reported.add("start"));
		// Zero specs are UNSPECIFIED with size 0, so the view reports its own preferred size.
		arc.measure(0, 0);
		// the integers: diameter 200 plus half the 20 px stroke
		assertEquals(210, arc.getMeasuredWidth());
		// In a 210 by 200 layout the expected bitmap rect [35,35][175,175] is 140 px square around
		// the centre (105,105), i.e. 105 minus and plus 70 on each axis.
		arc.layout(0, 0, 210, 200);
		// These strings use draw's bitmap format: the bitmap's centre pixel colour, then its
		// destination rect.
		String normal = "ff4caf50 [35.0,35.0][175.0,175.0]", pressed = "ff2e7d32 [35.0,35.0][175.0,175.0]";

		// diameter 200, stroke 20: the track from 130° over 280° in the translucent colour, the
		// bar in the main colour as long as the progress, the start bitmap in the centre (105,105)
		List<String> drawn = draw(arc);
		assertTrue(drawn.toString(), drawn.containsAll(Arrays.asList("33000000:130+280", "ff18b4ed:130+0", normal)));
		// A progress of 100 must show as a 100 degree sweep from 130; setProgress() with no
		// argument must bring the sweep back to 0.
		arc.addProgress(100);
		assertTrue(draw(arc).contains("ff18b4ed:130+100"));
		arc.setProgress();
		assertTrue(draw(arc).contains("ff18b4ed:130+0"));

		// A DOWN at the centre must switch to the pressed bitmap; the start listener must fire
		// only on the matching UP, after which the normal bitmap is drawn again.
		arc.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 105, 105, 0));
		assertTrue(draw(arc).contains(pressed));
		arc.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 105, 105, 0));
		assertEquals(Arrays.asList("start"), reported);
		assertTrue(draw(arc).contains(normal));
	}

	/** What the view draws: arcs as colour:start+sweep, bitmaps as their centre colour and place. */
	private static List<String> draw(View view) {
		List<String> drawn = new ArrayList<>();
		// A bare Canvas; only drawArc and the drawBitmap overload taking Rect and RectF are
		// recorded, so text, circles or another drawBitmap overload leave no trace.
		view.draw(new Canvas() {
			@Override
			public void drawArc(RectF oval, float start, float sweep, boolean useCenter, Paint paint) {
				// Angles are cut to int, so a start of 130.6 would be recorded as 130.
				drawn.add(Integer.toHexString(paint.getColor()) + ":" + (int) start + "+" + (int) sweep);
			}

			@Override
			public void drawBitmap(Bitmap bitmap, Rect src, RectF dst, Paint paint) {
				// Bitmaps are told apart only by their centre pixel, so two images sharing that
				// colour record the same string.
				drawn.add(Integer.toHexString(bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2)) + " "
						+ dst.toShortString());
			}
		});
		return drawn;
	}

	@Test
	public void horizontalSelectorSelectsAndReportsTappedTab() {
		Activity host = launch(ContactActivity.class);
		HorizontalSelectorView selector = new HorizontalSelectorView(host);
		selector.setOnItemClickListener((view, position) -> reported.add(((TextView) view).getText() + "" + position));
		selector.setTextItems(new String[] { "全部", "整车", "零担" });
		// The tabs are expected in the selector's first child, in the order the texts were given.
		ViewGroup tabs = (ViewGroup) selector.getChildAt(0);
		assertEquals("全部 整车 零担 ", screenText(tabs));

		// Clicking the third tab must report its text with its position and make it the selected
		// one, recoloured while the others keep the plain colour.
		tabs.getChildAt(2).performClick();
		assertEquals(Arrays.asList("零担2"), reported);
		assertEquals(2, selector.getSelected());
		assertEquals(0xff18B4ED, ((TextView) tabs.getChildAt(2)).getCurrentTextColor());
		assertEquals(0xff6E6E6E, ((TextView) tabs.getChildAt(0)).getCurrentTextColor());
	}

	@Test
	public void autoImageIndicatorShowsPagesWithDotsAndTurnsByItself() {
		Activity host = launch(ContactActivity.class);
		AutoImageIndicatorView banner = new AutoImageIndicatorView(host);
		// Put on the host's screen here, because the end of the test takes it off to check that
		// turning stops.
		host.addContentView(banner, new FrameLayout.LayoutParams(300, 150));
		// Image urls point at the test server's /files/ path on loopback.
		String files = "http://127.0.0.1:" + server.getListeningPort() + "/files/";
		ArrayList<String> urls = new ArrayList<>(Arrays.asList(files + "ad_min.png"));
		banner.setPagerImgUrlList(urls);
		// the caller's list, grown and given again
		urls.add(files + "ad_middle.png");
		banner.setPagerImgUrlList(urls);
		// Three pages in all: two from the caller's list given twice, one appended.
		banner.addPagerImgUrlList(files + "ad_big.png");
		// Lets posted work run so the pager and the dots reflect all three urls before they are
		// counted.
		shadowOf(Looper.getMainLooper()).idle();
		ViewPager pager = banner.findViewById(R.id.guidePages);
		ViewGroup dots = banner.findViewById(R.id.viewGroup);
		assertEquals(3, pager.getAdapter().getCount());
		assertTrue(pager.getChildCount() > 0);
		assertTrue(pager.getChildAt(0).findViewById(R.id.paper_item_imageView1) != null);
		assertEquals(3, dots.getChildCount());

		// Waits until the pager has moved off page 0 by itself; exactly one dot must then be
		// focused, at the current page.
		waitFor(() -> pager.getCurrentItem() != 0);
		assertEquals(pager.getCurrentItem(), focusedDot(dots));

		// a new list: its first page loads its own picture
		banner.setPagerImgUrlList(new ArrayList<>(Arrays.asList(files + "ad_superbig.png", files + "ad_min.png")));
		// The new list's first image must appear among ImageLoader's memory cache keys, proving it
		// was loaded for the new first page.
		waitFor(() -> ImageLoader.getInstance().getMemoryCache().keys().toString().contains("ad_superbig.png"));

		// off the screen the pages stop turning
		((ViewGroup) banner.getParent()).removeView(banner);
		int shown = pager.getCurrentItem();
		// Watches 3.5 s of real time; this proves something only if an attached banner would turn
		// within that span.
		long until = System.currentTimeMillis() + 3500;
		waitFor(() -> System.currentTimeMillis() > until);
		assertEquals(shown, pager.getCurrentItem());
	}

	/**
	 * Gives the index of the one dot coloured 0xFF18B4ED, or -1 when none is; a second such dot
	 * fails the assertion inside. GradientDrawable.getColor returns a ColorStateList, hence
	 * getDefaultColor.
	 */
	private static int focusedDot(ViewGroup dots) {
		int focused = -1;
		for (int i = 0; i < dots.getChildCount(); i++) {
			GradientDrawable dot = (GradientDrawable) dots.getChildAt(i).getBackground();
			if (dot.getColor().getDefaultColor() == 0xFF18B4ED) {
				assertEquals(-1, focused);
				focused = i;
			}
		}
		return focused;
	}

	@Test
	public void wayInforListDialogReportsTappedEntryAndCloses() {
		WayInforListDialog dialog = new WayInforListDialog(launch(ContactActivity.class));
		dialog.setOnItemWayInforListClickListener(reported::add);
		dialog.show();
		ListView list = dialog.findViewById(R.id.listView_way_infor_list_item);
		// The dialog fills its list itself; the test gives it no entries.
		assertEquals("已发货,已出发,成都收货点,", rows(list));

		pick(list, 2);
		assertEquals(Arrays.asList("成都收货点"), reported);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void selectCityDialogReportsChosenProvinceAndCity() {
		SelectCityDialog dialog = new SelectCityDialog(launch(ContactActivity.class));
		dialog.setOnSelectAreaListener((province, city) -> reported.add(province + "/" + city));
		dialog.show();
		// Before any pick the dialog shows a preset province and the all-cities choice.
		assertEquals("北京市", ((TextView) dialog.findViewById(R.id.textView_province)).getText().toString());
		assertEquals("全部", ((TextView) dialog.findViewById(R.id.textView_city)).getText().toString());

		dialog.findViewById(R.id.relativeLayout_province).performClick();
		// The province row opens an AlertDialog list; its shadow gives the items and clickOnItem
		// picks index 2.
		ShadowAlertDialog provinces = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("河北省", provinces.getItems()[2].toString());
		provinces.clickOnItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		// Picking a province opens a second list of that province's cities, whose first entry is
		// the all-cities choice.
		ShadowAlertDialog cities = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("全部", cities.getItems()[0].toString());
		assertEquals("唐山市", cities.getItems()[2].toString());
		cities.clickOnItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("唐山市", ((TextView) dialog.findViewById(R.id.textView_city)).getText().toString());

		// The listener hears nothing until submit, then gets the picked province and city once and
		// the dialog closes.
		dialog.findViewById(R.id.textView_submit).performClick();
		assertEquals(Arrays.asList("河北省/唐山市"), reported);
		assertFalse(dialog.isShowing());
	}
}
