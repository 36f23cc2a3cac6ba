/*
 * Bridges ZXing's ResultPointCallback to the viewfinder: each candidate point the decoder reports
 * is passed unchanged to ViewfinderView.addPossibleResultPoint for drawing.
 */
package com.galtevik.view;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

/**
 * 把解码时发现的可能结果点转交给 ViewfinderView 绘制
 * 
 */
public final class ViewfinderPointAdapter implements ResultPointCallback {
	private final ViewfinderView finder;

	public ViewfinderPointAdapter(ViewfinderView finder) {
		this.finder = finder;
	}

	@Override
	public void foundPossibleResultPoint(ResultPoint dot) {
		finder.addPossibleResultPoint(dot);
	}

}
