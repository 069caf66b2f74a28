/*
 * List adapter base that keeps rows of BaseBean subtypes in one growing list, leaving getView to
 * subclasses. addItems appends a page and raises pageCount, clear resets both, and each change
 * calls notifyDataSetChanged.
 */
package com.sylero.logistics.user.base;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BeanListAdapter<T extends BaseBean> extends BaseAdapter {
	protected List<T> items = new ArrayList<>();
	protected String hint, label;
	protected Context context;
	protected String className;
	protected int pageCount;

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	public BeanListAdapter(Context context) {
		this.context = context;
		className = this.getClass().getSimpleName();
		List<T> items = new ArrayList<>();
		// addItems counts every call, even with an empty list, so this leaves pageCount at 1 and
		// the two-argument constructor leaves it at 2.
		addItems(items);
	}

	public BeanListAdapter(Context context, List<T> items) {
		this(context);
		addItems(items);
	}

	public BeanListAdapter<T> addItems(List<T> items) {
		if (items == null) {
			// A null page is appended as empty but is still counted as one page.
			items = new ArrayList<>();
		}
		pageCount++;
		this.items.addAll(items);
		notifyDataSetChanged();
		return this;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	public T getItemAt(int position) {
		return items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// Every row reports id 0, and final keeps subclasses from changing that.
		return 0;
	}

	public final List<T> getItems() {
		return (items != null ? items : new ArrayList<T>());
	}

	public final BeanListAdapter<T> clear() {
		pageCount = 0;
		items.clear();
		notifyDataSetChanged();
		return this;
	}

	public final void removeAt(int position) {
		items.remove(position);
		notifyDataSetChanged();
	}

	public final int getPageCount() {
		return pageCount;
	}

	public int getPageSize() {
		return 10;
	}

}
