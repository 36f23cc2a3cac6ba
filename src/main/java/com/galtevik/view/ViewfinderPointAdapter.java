package com.galtevik.view;

import b.b.b.p;
import b.b.b.q;

/**
 * 把解码时发现的可能结果点转交给 ViewfinderView 绘制
 * 
 */
public final class ViewfinderPointAdapter implements q {
	private final ViewfinderView finder;

	public ViewfinderPointAdapter(ViewfinderView finder) {
		this.finder = finder;
	}

	@Override
	public void a(p dot) {
		finder.addPossibleResultPoint(dot);
	}

}
