/*
 * Tracks paging state: the current index, the number of items per page and the total item count.
 * The page count is derived on demand. getPageCount recomputes it from the total and the view
 * count on each call.
 */
package com.lorneRex.HaojuDm.model;

public class PageMode {

	private int mIndex;
	private int mViewCount;
	private int mPageCount;
	private int mTotal;

	public PageMode(int currentIndex, int viewContent, int total) {
		super();
		this.mIndex = currentIndex;
		this.mTotal = total;
		this.mViewCount = viewContent;
	}

	public int getIndex() {
		return mIndex;
	}

	public int getViewCount() {
		return mViewCount;
	}

	public void setViewCount(int viewCount) {
		this.mViewCount = viewCount;
	}

	public void setIndex(int index) {
		this.mIndex = index;
	}

	/**
	 * Rounds up, so a total of 25 with 10 per page gives ceil(2.5) = 3. This overwrites any value
	 * stored by setPageCount. A view count of 0 gives Integer.MAX_VALUE when the total is
	 * positive, and 0 when the total is 0.
	 */
	public int getPageCount() {
		int pageCount = (int) Math.ceil((double) mTotal / mViewCount);
		this.mPageCount = pageCount;
		return mPageCount;
	}

	public void setPageCount(int pageCount) {
		this.mPageCount = pageCount;
	}

	public int getTotal() {
		return mTotal;
	}

	public void setTotal(int total) {
		this.mTotal = total;
	}

}
