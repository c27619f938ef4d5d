/*
 * Keeps a current index plus a pixel offset smaller than one item, and rebuilds a strip of
 * recycled item views around that index on every measure and draw. Finger moves and the Scroller
 * both go through scrollBy, which turns accumulated pixels into whole-item index changes.
 * computeScroll then runs, in order, the fling, a short settle onto the nearest item, and the
 * finish notice. Each stage is driven by repeated invalidation.
 */
package com.lantedex.wjh.datepicker.wheelview;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.vellelin.wjh.datepicker.wheelview.adapter.WheelViewAdapter;

/**
 * Shows the adapter's items in a column around the current one, which sits between two lines in
 * the middle. Dragging or flinging moves the current item; when the wheel comes to rest on an item
 * the scrolling listeners are told.
 */
public class WheelView extends View {

	/**
	 * Length in milliseconds of the settle scroll that computeScroll starts when a drag or fling
	 * stops between items.
	 */
	private static final int JUSTIFY_DURATION = 200;

	private WheelViewAdapter viewAdapter;
	private int currentItem;
	private int visibleItems = 5;
	private boolean cyclic;
	/**
	 * Notifications iterate over a copy of this list, so a listener may add listeners during its
	 * own callback.
	 */
	private List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	/** Holds the item views from half a wheel above the current item to half a wheel below. */
	private final LinearLayout itemsLayout;
	/**
	 * The measured height of the first child, taken as every item's height. It is 0 while there
	 * are no items, and then scrollBy refuses to move.
	 */
	private int itemHeight;
	/** How far the items are drawn below their resting place, within one item height. */
	private int scrollingOffset;

	private final Scroller scroller;
	private VelocityTracker velocityTracker;
	private float lastTouchY;
	/**
	 * The Scroller's y at the previous computeScroll. Only the difference is passed to scrollBy,
	 * so every fling and settle counts from 0.
	 */
	private int lastScrollerY;
	/**
	 * touching pauses computeScroll while a finger is down. scrolling lasts from the first drag
	 * move to the finish notice. justifying marks that the settle has started, so it starts only
	 * once.
	 */
	private boolean touching, scrolling, justifying;
	private final Paint linePaint = new Paint();

	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// Item count and heights may change, so the view is measured again and not only
			// redrawn.
			requestLayout();
			invalidate();
		}
	};

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		itemsLayout = new LinearLayout(context);
		itemsLayout.setOrientation(LinearLayout.VERTICAL);
		scroller = new Scroller(context);
		linePaint.setColor(0xFFAAAAAA);
		// The line stroke is one density-independent pixel, for example 3 px on a density-3
		// screen.
		linePaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		if (viewAdapter != null) {
			// Detach from the old adapter so its later changes stop invalidating this view.
			viewAdapter.unregisterDataSetObserver(dataObserver);
		}
		viewAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(dataObserver);
		}
		// Clamp the index to the new adapter. With no items, count - 1 is -1, and the result is 0.
		currentItem = Math.max(0, Math.min(currentItem, getItemsCount() - 1));
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		// The measured height does not depend on cyclic, so a redraw is enough; layoutItems uses
		// the new mode on the next draw.
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		// The measured height is itemHeight * visibleItems, so a new count needs a new measure.
		requestLayout();
		invalidate();
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * An index outside the items wraps round on a cyclic wheel and is clamped on another one.
	 */
	public void setCurrentItem(int index) {
		// With 10 items, index -1 gives 9 on a cyclic wheel and 0 otherwise, and index 12 gives 2
		// or 9. With no items the call changes nothing. Listeners are not told, and any partial
		// offset is dropped.
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		currentItem = cyclic ? (index % count + count) % count : Math.max(0, Math.min(index, count - 1));
		scrollingOffset = 0;
		invalidate();
	}

	private int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	private int halfCount() {
		// One more than half the visible rows, so one hidden row waits beyond each edge. For
		// example, 5 visible rows give 3 here and a strip of 7 views.
		return visibleItems / 2 + 1;
	}

	private void layoutItems(int width) {
		// The previous views go back to the adapter by position k as convert views, so the adapter
		// can reuse them instead of inflating new ones.
		List<View> old = new ArrayList<View>();
		for (int i = 0; i < itemsLayout.getChildCount(); i++) {
			old.add(itemsLayout.getChildAt(i));
		}
		itemsLayout.removeAllViews();
		int count = getItemsCount();
		if (count > 0) {
			int half = halfCount();
			// Builds 2 * half + 1 views covering currentItem - half to currentItem + half. On a
			// non-cyclic wheel, indices outside 0..count-1 get empty items, so the first and last
			// item can still sit in the middle row.
			for (int k = 0; k <= 2 * half; k++) {
				int index = currentItem - half + k;
				View convert = k < old.size() ? old.get(k) : null;
				View item;
				if (cyclic) {
					item = viewAdapter.getItem((index % count + count) % count, convert, itemsLayout);
				} else if (index >= 0 && index < count) {
					item = viewAdapter.getItem(index, convert, itemsLayout);
				} else {
					item = viewAdapter.getEmptyItem(convert, itemsLayout);
				}
				itemsLayout.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
			}
		}
		// With no width given, the strip takes its natural width. The height is always unbounded,
		// so every item keeps the height it asks for.
		itemsLayout.measure(MeasureSpec.makeMeasureSpec(width, width > 0 ? MeasureSpec.EXACTLY : MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		itemsLayout.layout(0, 0, itemsLayout.getMeasuredWidth(), itemsLayout.getMeasuredHeight());
		itemHeight = count > 0 ? itemsLayout.getChildAt(0).getMeasuredHeight() : 0;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int paddingH = getPaddingLeft() + getPaddingRight();
		boolean exact = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY;
		// Only an exact width is passed down. Under AT_MOST or UNSPECIFIED the items choose their
		// width, and resolveSize then fits the result to the spec.
		layoutItems(exact ? MeasureSpec.getSize(widthMeasureSpec) - paddingH : 0);
		// For example, 40 px items and 5 visible rows give 200 px plus vertical padding.
		setMeasuredDimension(resolveSize(itemsLayout.getMeasuredWidth() + paddingH, widthMeasureSpec),
				resolveSize(itemHeight * visibleItems + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int left = getPaddingLeft(), right = getWidth() - getPaddingRight();
		int top = getPaddingTop(), bottom = getHeight() - getPaddingBottom();
		// The strip is rebuilt on each draw so it follows currentItem as scrollBy changes it.
		layoutItems(right - left);
		// The top of the middle row. For example, 200 px of content with 40 px items gives 80.
		int centerTop = top + (bottom - top - itemHeight) / 2;
		canvas.save();
		canvas.clipRect(left, top, right, bottom);
		// Places view k = halfCount at centerTop. With halfCount 3 and 40 px items, the strip
		// starts at 80 - 120 = -40 and view 3 lands at -40 + 120 = 80; scrollingOffset then shifts
		// it.
		canvas.translate(left, centerTop - halfCount() * itemHeight + scrollingOffset);
		itemsLayout.draw(canvas);
		// Restore before drawing the lines so they are neither clipped nor shifted.
		canvas.restore();
		canvas.drawLine(left, centerTop, right, centerTop, linePaint);
		canvas.drawLine(left, centerTop + itemHeight, right, centerTop + itemHeight, linePaint);
	}

	/**
	 * Moves the items down by dy pixels (up if negative); each whole item height passed makes the
	 * previous (next) item current. A wheel that is not cyclic stops at its ends; then this
	 * returns false.
	 */
	private boolean scrollBy(int dy) {
		// The offset is folded into whole steps, truncating toward zero. With 40 px items, an
		// offset of 10 plus dy 75 makes 85, giving 2 steps back with 5 px left over; an offset of
		// -85 gives 2 steps forward with -5 px.
		int count = getItemsCount();
		if (count == 0 || itemHeight == 0) {
			return false;
		}
		boolean moved = true;
		scrollingOffset += dy;
		int steps = scrollingOffset / itemHeight;
		int item = currentItem - steps;
		scrollingOffset -= steps * itemHeight;
		if (cyclic) {
			item = (item % count + count) % count;
		} else {
			// At item 0 a positive offset would show blank space above the first item, so it is
			// cut to 0; the same applies below the last item.
			if (item < 0 || (item == 0 && scrollingOffset > 0)) {
				item = 0;
				scrollingOffset = 0;
				moved = false;
			}
			if (item > count - 1 || (item == count - 1 && scrollingOffset < 0)) {
				item = count - 1;
				scrollingOffset = 0;
				moved = false;
			}
		}
		currentItem = item;
		invalidate();
		return moved;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false leaves the touch to other views when the wheel is disabled or empty.
		if (!isEnabled() || getItemsCount() == 0) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touching = true;
			justifying = false;
			// A finger on the wheel stops any running fling or settle. scrolling stays set, so the
			// started notice is not sent again.
			scroller.forceFinished(true);
			lastTouchY = event.getY();
			if (getParent() != null) {
				// Keeps a scrolling parent from taking over the vertical drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Only whole pixels are applied and added to lastTouchY, so fractional movement
			// carries over to the next move instead of being lost.
			int dy = (int) (event.getY() - lastTouchY);
			if (dy != 0) {
				if (!scrolling) {
					scrolling = true;
					for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
						listener.onScrollingStarted(this);
					}
				}
				lastTouchY += dy;
				scrollBy(dy);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			touching = false;
			if (scrolling) {
				// Velocity is in pixels per second. A release slower than the minimum fling speed
				// skips the fling and goes straight to settling.
				velocityTracker.computeCurrentVelocity(1000);
				int velocity = (int) velocityTracker.getYVelocity();
				lastScrollerY = 0;
				if (Math.abs(velocity) > ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity()) {
					// The bounds are wide, so the Scroller itself never stops the fling; on a
					// non-cyclic wheel, scrollBy stops it at the ends.
					scroller.fling(0, 0, 0, velocity, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
				}
				// Triggers a draw, and the draw calls computeScroll, which runs the fling or the
				// settle.
				invalidate();
			}
			velocityTracker.recycle();
			velocityTracker = null;
			break;
		}
		return true;
	}

	/**
	 * Runs the fling, then settles the wheel on the nearest item, then tells the listeners.
	 */
	@Override
	public void computeScroll() {
		if (!scrolling || touching) {
			return;
		}
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			if (!scrollBy(y - lastScrollerY)) {
				// A non-cyclic wheel has reached an end, so the rest of the fling is dropped and
				// the settle step follows.
				scroller.forceFinished(true);
			}
			lastScrollerY = y;
			postInvalidate();
		} else if (!justifying && scrollingOffset != 0) {
			int target = 0;
			// Picks the nearest item. With 40 px items, an offset of 25 settles to 40 (one item
			// back), 15 settles to 0, and -25 settles to -40.
			if (scrollingOffset > itemHeight / 2) {
				target = itemHeight;
			} else if (scrollingOffset < -itemHeight / 2) {
				target = -itemHeight;
			}
			justifying = true;
			lastScrollerY = 0;
			// Scrolls by the missing distance. When the offset reaches the target, scrollBy turns
			// the whole step into an index change and the offset becomes 0.
			scroller.startScroll(0, 0, 0, target - scrollingOffset, JUSTIFY_DURATION);
			postInvalidate();
		} else {
			// Reached when no scroll is running and either the offset is 0 or the settle has
			// already run.
			scrolling = false;
			justifying = false;
			for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
				listener.onScrollingFinished(this);
			}
		}
	}
}
