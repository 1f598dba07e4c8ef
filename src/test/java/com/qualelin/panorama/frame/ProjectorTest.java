/*
 * Checks the panorama Projector against the renderer's matrices on an 800x480 viewport: a point
 * straight along the view direction projects to the viewport centre, for both a plain and a
 * turned, tilted view, and a point up and to the right of the view lands in the upper right, which
 * shows the window origin is at the top left.
 */
package com.qualelin.panorama.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ProjectorTest {
	private static final int W = 800;
	private static final int H = 480;

	/**
	 * Builds a projector from the renderer's projection matrix (arguments 60 and W/H) and its
	 * model-view matrix for the given yaw and pitch, then projects one point.
	 */
	private static float[] project(float yaw, float pitch, float x, float y, float z) {
		Projector prj = new Projector();
		prj.setCurrentView(0, 0, W, H);
		prj.setProjection(PanoramaRenderer.getProjectionMatrix(60, (float) W / H));
		prj.setModelView(PanoramaRenderer.getModelViewMatrix(yaw, pitch));
		// 与PLArrows相同：输入输出在同一数组
		float[] scratch = { x, y, z, 1, 0, 0, 0, 0 };
		// The source is read at index 0 and the window coordinates are written at index 4 of the
		// same array.
		prj.project(scratch, 0, scratch, 4);
		return new float[] { scratch[4], scratch[5] };
	}

	@Test
	public void centreOfViewAtViewportCentre() {
		// At yaw 0 and pitch 0 a point on the -z axis projects to (400, 240).
		float[] win = project(0, 0, 0, 0, -2);
		assertEquals(W / 2f, win[0], 1e-3);
		assertEquals(H / 2f, win[1], 1e-3);

		// 航向90度看+x方向，抬头20度
		double p = Math.toRadians(20);
		// The point is on the unit circle at 20 degrees elevation toward +x, the direction of yaw
		// 90 and pitch 20.
		win = project(90, 20, (float) Math.cos(p), (float) Math.sin(p), 0);
		assertEquals(W / 2f, win[0], 1e-3);
		assertEquals(H / 2f, win[1], 1e-3);
	}

	@Test
	public void windowOriginIsTopLeft() {
		// 视线右上方的点在屏幕右上
		float[] win = project(0, 0, 0.1f, 0.1f, -1);
		// A larger x means further right, and a smaller y means higher up, because the origin is
		// at the top left.
		assertTrue(win[0] > W / 2f);
		assertTrue(win[1] < H / 2f);
	}
}
