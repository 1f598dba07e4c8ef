/*
 * 替身：地图SDK的 ItemizedOverlay（原SDK的jar不可得）。
 * 按调用方（MMapActivity、RMONActivity 的 OverItemT）的用法写成：populate() 从子类取出全部标注，
 * draw 在各标注的像素位置画图标，onTap(GeoPoint, MapView) 用像素判断点中了哪个标注并调用 onTap(int)。
 */
package com.fenvalio.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * 标注图层
 */
public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	// 图标之外，标注点周围这么多像素内也算点中
	private static final int TOUCH_RADIUS = 20;
	private final Drawable mDefaultMarker;
	private List<Item> mItems = new ArrayList<Item>();

	public ItemizedOverlay(Drawable defaultMarker) {
		mDefaultMarker = defaultMarker;
	}

	/**
	 * 把图标的范围设为以底边中点为锚点
	 */
	protected static Drawable boundCenterBottom(Drawable balloon) {
		int w = balloon.getIntrinsicWidth();
		int h = balloon.getIntrinsicHeight();
		balloon.setBounds(-w / 2, -h, w - w / 2, 0);
		return balloon;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	/**
	 * 从子类取出全部标注
	 */
	protected final void populate() {
		List<Item> items = new ArrayList<Item>();
		for (int i = 0; i < size(); i++) {
			items.add(createItem(i));
		}
		mItems = items;
	}

	/**
	 * 点中第index个标注，返回true表示已处理
	 */
	protected boolean onTap(int index) {
		return true;
	}

	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {
		Projection projection = mapView.getProjection();
		Point tap = projection.toPixels(p, null);
		Point pos = new Point();
		// 后画的在上面，先判断
		for (int i = mItems.size() - 1; i >= 0; i--) {
			projection.toPixels(mItems.get(i).getPoint(), pos);
			Rect hit = new Rect(markerOf(mItems.get(i)).getBounds());
			hit.offset(pos.x, pos.y);
			hit.union(pos.x - TOUCH_RADIUS, pos.y - TOUCH_RADIUS, pos.x + TOUCH_RADIUS, pos.y + TOUCH_RADIUS);
			if (hit.contains(tap.x, tap.y)) {
				return onTap(i);
			}
		}
		return false;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		Point pos = new Point();
		for (Item item : mItems) {
			mapView.getProjection().toPixels(item.getPoint(), pos);
			canvas.save();
			canvas.translate(pos.x, pos.y);
			markerOf(item).draw(canvas);
			canvas.restore();
		}
	}

	private Drawable markerOf(Item item) {
		return item.mMarker != null ? item.mMarker : mDefaultMarker;
	}
}
