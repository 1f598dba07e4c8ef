/*
 * Holds a viewport and two column-major 4x4 matrices, both identity until set. project maps an
 * object point through modelview and then projection, divides by w, and scales into the viewport
 * with y flipped so 0 is the top. The setters copy the 16 values, so later changes to the caller's
 * arrays have no effect.
 */
package com.qualelin.panorama.frame;

/**
 * 把物体坐标经模型视图矩阵、投影矩阵投影到视口上（同gluProject），
 * 窗口坐标以左上角为原点、y向下，与触摸坐标一致
 */
public class Projector {
	// 视口
	private int mX;
	private int mY;
	private int mViewWidth;
	private int mViewHeight;
	// 投影矩阵、模型视图矩阵（OpenGL列主序）
	private float[] mProjection = new float[16];
	private float[] mModelView = new float[16];

	public Projector() {
		setIdentity(mProjection);
		setIdentity(mModelView);
	}

	public void setCurrentView(int x, int y, int width, int height) {
		mX = x;
		mY = y;
		mViewWidth = width;
		mViewHeight = height;
	}

	public void setProjection(float[] m) {
		System.arraycopy(m, 0, mProjection, 0, 16);
	}

	public void setModelView(float[] m) {
		System.arraycopy(m, 0, mModelView, 0, 16);
	}

	/**
	 * 投影
	 * 
	 * @param obj
	 *            物体坐标{x, y, z, w}，从objOffset开始
	 * @param win
	 *            窗口坐标{x, y, z}，写到winOffset开始处，z为深度（0~1）
	 */
	public void project(float[] obj, int objOffset, float[] win, int winOffset) {
		float[] eye = multiply(mModelView, obj, objOffset);
		float[] clip = multiply(mProjection, eye, 0);
		float w = clip[3];
		float ndcX = clip[0] / w;
		float ndcY = clip[1] / w;
		float ndcZ = clip[2] / w;
		win[winOffset] = mX + mViewWidth * (ndcX + 1) / 2;
		// With viewport (0, 0, 800, 600), NDC y of 1 maps to window y 0, and −1 maps to 600.
		win[winOffset + 1] = mY + mViewHeight * (1 - ndcY) / 2;
		win[winOffset + 2] = (ndcZ + 1) / 2;
	}

	private static float[] multiply(float[] m, float[] v, int offset) {
		float[] ret = new float[4];
		for (int i = 0; i < 4; i++) {
			// In column-major order, row i and column j of the matrix sit at m[4j + i].
			ret[i] = m[i] * v[offset] + m[4 + i] * v[offset + 1] + m[8 + i] * v[offset + 2]
					+ m[12 + i] * v[offset + 3];
		}
		return ret;
	}

	private static void setIdentity(float[] m) {
		for (int i = 0; i < 16; i++) {
			m[i] = (i % 5 == 0) ? 1 : 0;
		}
	}
}
