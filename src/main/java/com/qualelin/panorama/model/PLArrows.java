/*
 * Builds flat six-vertex arrow markers around the camera, draws them with OpenGL ES 1.x and
 * matches screen taps against them. setArrows takes yaw angles in degrees, spreads out near
 * neighbours and stores each arrow's rotated outline in arrListArrowsModel. Each draw call adds an
 * offset derived from the view yaw and pitch to every model and saves the result in
 * arrListArrowsDraw. getArrowSize, getArrowDraw, getClkArrowIndex and findMinMax read that list,
 * so they reflect the last draw rather than the last setArrows. findMid reuses the bounds left by
 * the preceding findMinMax.
 */
package com.qualelin.panorama.model;

import android.util.Log;

import com.qualelin.panorama.frame.Projector;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class PLArrows {
	public String tag="PLArrows";
	/**
	 * Fans four triangles from vertex 0 over the six outline vertices; these 12 indices are the
	 * count passed to glDrawElements.
	 */
	private short _indicesArrayNxt[] = new short[] { 0, 1, 2, 0, 2, 3, 0, 3,
			4, 0, 4, 5 };
	// 最近一次 findMinMax 计算出的图元边界
	private float minX = 9999999f, maxX = -9999999f, minY = 9999999f, maxY = -9999999f, minZ = 9999999f, maxZ = -9999999f;
	int one = 65536;
	float red = 1.0f;
	float gre = 0.9529f;
	float blu = 0.5921f;
	/**
	 * Six RGBA entries, all opaque yellow; the 24 floats fill exactly the 96-byte buffer built in
	 * draw.
	 */
	float colorBuffer[] = { 1.0f, 1.0f, 0.0f, 1.0f, 1.0f, 1.0f, 0.0f, 1.0f,
			1.0f, 1.0f, 0.0f, 1.0f, 1.0f, 1.0f, 0.0f, 1.0f, 1.0f, 1.0f,
			0.0f, 1.0f, 1.0f, 1.0f, 0.0f, 1.0f, };

	/**
	 * radius is the pivot distance for the yaw rotation and movrange the extra push along -z;
	 * their sum, 0.445, is also the length of the camera offset in draw.
	 */
	private double radius = 0.265f;
	private double movrange = 0.18f;
	private List<float[]> arrListArrowsModel;
	private List<float[]> arrListArrowsDraw;
	private List<ShortBuffer> _indexBufferArr;
	private List<FloatBuffer> _vertexBufferArr;


	public PLArrows() {
		arrListArrowsModel = new ArrayList<float[]>();
		arrListArrowsDraw = new ArrayList<float[]>();
		_indexBufferArr = new ArrayList<ShortBuffer>();
		_vertexBufferArr = new ArrayList<FloatBuffer>();

	}

	// 设置一组新的箭头，生成箭头的模型
	public void setArrows(List<Double> yaw) {
		List<Double> resetYawLst = new ArrayList<Double>();
		double cha = 45d;
		for (int k = 0; k < yaw.size(); k++) {
			// 防止箭头重叠
			double first = 0, sec = 0;
			// The last yaw is compared with the first, closing the circle; a single yaw is
			// compared with itself.
			if (k < yaw.size() - 1) {
				first = yaw.get(k);
				sec = yaw.get(k + 1);
			} else if (k == yaw.size() - 1) {
				first = yaw.get(k);
				sec = yaw.get(0);
			}
			double differ = sec - first;
			double arrowYaw = yaw.get(k);
			// A neighbour 0 to 30 degrees ahead (or -330 to -360, the same gap across 360) turns
			// this arrow 45 degrees back, and one 0 to 30 behind turns it 45 forward. For {10,
			// 30}, 10 becomes -35 and 30 becomes 75; a lone yaw has difference 0 and becomes yaw -
			// 45.
			if (differ <= 30 && differ >= 0 || (differ <= -330&&differ >= -360)) {
				arrowYaw = yaw.get(k) - cha;
			} 
			else if (differ <= 0 && differ >= -30 || (differ >= 330&&differ <= 360) ) {
				arrowYaw = yaw.get(k) + cha;
			}

			// Stored as 360 minus the angle, so {-35, 75} become {395, 285}.
			resetYawLst.add(360 - arrowYaw);
		}

		arrListArrowsDraw.clear();
		arrListArrowsModel.clear();
		for (int i = 0; i < resetYawLst.size(); i++) {
			// 模型本身不运动，直接运动镜头的位置
			float[] coordModel = { 0f, -0.2f, -0.36f, -0.03f, -0.2f, -0.33f,
					-0.03f, -0.2f, -0.29999998f, 0f, -0.2f, -0.33f, 0.03f, -0.2f,
					-0.29999998f, 0.03f, -0.2f, -0.33f, };
			double r = radius;
			double yawtemp = resetYawLst.get(i);// 度
			for (int j = 0; j < coordModel.length / 3; j++) {
				// Adding radius before RotateUtil.yRotate and subtracting it after moves the pivot
				// of that rotation from the origin to z = -radius; movrange then shifts the arrow
				// 0.18 further along -z.
				coordModel[j * 3 + 2] += r;
				// 保证三角形都关于原点对称，否则会在绕y轴转的时候有绕x，z轴的画面出现
				double[] beforeN = { coordModel[j * 3 + 0],
						coordModel[j * 3 + 1], coordModel[j * 3 + 2], 1 };
				double angle = Math.toRadians(yawtemp);
				double[] afterN = RotateUtil.yRotate(angle, beforeN);
				coordModel[j * 3 + 0] = (float) afterN[0];
				coordModel[j * 3 + 1] = (float) afterN[1];
				coordModel[j * 3 + 2] = (float) afterN[2];
				coordModel[j * 3 + 2] -= r;
				coordModel[j * 3 + 2] -= movrange;
			}
			arrListArrowsModel.add(coordModel);

		}
		// arrListArrowsDraw was cleared above, so this leaves both buffer lists empty; the draw
		// list is only refilled by the next draw call.
		setArrowData();
	}

	// 针对每组设置存在一个索引的情况，设置对应的索引顶点buffer的索引
	private void setArrowData() {
		Log.v("~~~~~~~~set Arrows", "step1");
		{
			_vertexBufferArr.clear();
			_indexBufferArr.clear();
			Log.v("~~~~~~~~set Arrows", "step2" + arrListArrowsDraw.size());
			for (int i = 0; i < arrListArrowsDraw.size(); i++) {

				ByteBuffer vbbNxt = ByteBuffer
						.allocateDirect(arrListArrowsDraw.get(i).length * 4);
				vbbNxt.order(ByteOrder.nativeOrder());
				FloatBuffer _vertexBuffertmp = vbbNxt.asFloatBuffer();
				ByteBuffer ibbNxt = ByteBuffer
						.allocateDirect(_indicesArrayNxt.length * 2);
				ibbNxt.order(ByteOrder.nativeOrder());
				ShortBuffer _indexBuffertmp = ibbNxt.asShortBuffer();

				_vertexBuffertmp.put(arrListArrowsDraw.get(i));
				_indexBuffertmp.put(_indicesArrayNxt);
				/* Set the buffers' position to the first element */
				_vertexBuffertmp.position(0);
				_indexBuffertmp.position(0);

				_vertexBufferArr.add(_vertexBuffertmp);
				_indexBufferArr.add(_indexBuffertmp);
			}
		}

	}

	public void clearArrow() {
		// Only the models are cleared; arrListArrowsDraw keeps the last frame's arrows, still
		// counted and clickable, until the next draw empties it.
		arrListArrowsModel.clear();
	}

	public void draw(GL10 gl, double yaw, double pitch) {
		double fyaw = Math.PI * 2 * yaw / 360d;
		double fpitch = Math.PI * 2 * pitch / 360d;
		double xSx, xSy, xSz;
		xSx = 0;
		xSy = 0;
		xSz = 0;
		double rr = radius + movrange;
		xSz = rr * Math.sin(fpitch);
		// All four yaw branches reduce to xSx = rr * sin(yaw) and xSy = -rr * cos(yaw) for yaw in
		// -180 to 180, and outside that range both stay 0. After adding rr, yaw 90 gives xSx =
		// 0.445 and xSy = 0.445.
		if (yaw < -90 && yaw >= -180) {
			xSy = -rr * Math.sin(-fyaw + Math.PI / 2d);
			xSx = rr * Math.cos(-fyaw + Math.PI / 2d);
		} else if (yaw < 0 && yaw >= -90) {
			xSy = -rr * Math.cos(-fyaw);
			xSx = -rr * Math.sin(-fyaw);
		} else if (yaw < 90 && yaw >= 0) {
			xSx = rr * Math.sin(fyaw);
			xSy = -rr * Math.cos(fyaw);
		} else if (yaw <= 180 && yaw >= 90) {
			xSy = rr * Math.sin(fyaw - Math.PI / 2d);
			xSx = rr * Math.cos(fyaw - Math.PI / 2d);
		}
		xSy += rr;
		gl.glPushMatrix();

		// glClear runs before glClearColor, so this clear uses the colour already set, and white
		// applies from the next clear.
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		gl.glClearColor(1f, 1f, 1f, 1f);

		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_COLOR_ARRAY);

		arrListArrowsDraw.clear();// 所有的立即保存到这个列表经过运算的数组
		for (int i = 0; i < arrListArrowsModel.size(); i++) {

			float[] coord = { 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f,
					0f, 0f, 0f, 0f, 0f, 0f, };
			float[] model = arrListArrowsModel.get(i);
			for (int j = 0; j < coord.length / 3; j++) {
				// The horizontal view offsets go into x and z, and the pitch offset goes into y.
				coord[j * 3 + 0] = model[j * 3 + 0] + (float) xSx;
				coord[j * 3 + 1] = model[j * 3 + 1] + (float) xSz;
				coord[j * 3 + 2] = model[j * 3 + 2] + (float) xSy;
			}
			arrListArrowsDraw.add(coord);
			// 每次重新设置buffer内容
			ByteBuffer vbbNxt = ByteBuffer.allocateDirect(coord.length * 4);
			vbbNxt.order(ByteOrder.nativeOrder());
			FloatBuffer _vertexBuffertmp = vbbNxt.asFloatBuffer();
			ByteBuffer ibbNxt = ByteBuffer
					.allocateDirect(_indicesArrayNxt.length * 2);
			ibbNxt.order(ByteOrder.nativeOrder());
			ShortBuffer _indexBuffertmp = ibbNxt.asShortBuffer();

			_vertexBuffertmp.put(coord);
			_indexBuffertmp.put(_indicesArrayNxt);
			/* Set the buffers' position to the first element */
			_vertexBuffertmp.position(0);
			_indexBuffertmp.position(0);
			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, _vertexBuffertmp);
			/*
			 * Point to our color buffer
			 */
			ByteBuffer bytColorBuf = ByteBuffer.allocateDirect(96);
			bytColorBuf.order(ByteOrder.nativeOrder());
			FloatBuffer _colorBuffertmp = bytColorBuf.asFloatBuffer();
			_colorBuffertmp.put(colorBuffer);
			_colorBuffertmp.position(0);
			gl.glColorPointer(4, GL10.GL_FLOAT, 0, _colorBuffertmp);

			gl.glDrawElements(GL10.GL_TRIANGLES, 12, GL10.GL_UNSIGNED_SHORT,
					_indexBuffertmp);
		}
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
		gl.glPopMatrix();
	}

	private static final float arrowBottom = -0.2f;
	private static final float nxtMove = 0.06f;

	/**
	 * Counts arrows from the last draw, not from setArrows.
	 */
	public int getArrowSize() {
		return arrListArrowsDraw.size();
	}

	public float[] getArrowDraw(int idx) {
		return arrListArrowsDraw.get(idx);
	}

	/**
	 * 返回当前点击的箭头索引
	 * 
	 * @param x
	 * @param y
	 * @return
	 */
	public int getClkArrowIndex(float x, float y,Projector prj) {
		// Projects each vertex of every drawn arrow to the screen, takes the bounding rectangle of
		// the results and returns the first arrow whose rectangle strictly contains (x, y); a
		// point on an edge or outside every arrow gives -1.
		int ret = -1;
		for (int j = 0; j < arrListArrowsDraw.size(); j++) {
			float[] arrow = arrListArrowsDraw.get(j);
			float minX = 999999, maxX = -99999, minY = 999999, maxY = -99999;
			for (int k = 0; k < arrow.length / 3; k++) {
				float[] mScratch = new float[8];
				mScratch[0] = arrow[k * 3 + 0];
				mScratch[1] = arrow[k * 3 + 1];
				mScratch[2] = arrow[k * 3 + 2];
				mScratch[3] = 1f;
				// 投影结果写入 mScratch[4..]
				prj.project(mScratch, 0, mScratch, 4);
				float sx = mScratch[4];
				float sy = mScratch[5];

				if (sx < minX)
					minX = sx;
				if (sx > maxX)
					maxX = sx;
				if (sy < minY)
					minY = sy;
				if (sy > maxY)
					maxY = sy;
			}
			if (x > minX && x < maxX && y > minY && y < maxY) {
				ret = j;
				return ret;
			}
		}
		return ret;
	}

	// 找出相应索引的元素边界
	public float[] findMinMax(int idx) {
		// 图元矩形边框
		minX = 9999999; maxX = -9999999; minY = 9999999; maxY = -9999999; minZ = 9999999; maxZ = -9999999;
		// An out-of-range index returns a tiny nonzero extent and leaves the sentinels in place,
		// so a following findMid gives 0 on each axis, since 9999999 and -9999999 cancel.
		if (idx < 0 || idx >= arrListArrowsDraw.size()) {
			return new float[] { 0.00001f, 0.00001f, 0.00001f };
		}
		float[] tempVerteicesNxt = arrListArrowsDraw.get(idx);
		for (int i = 0; i < tempVerteicesNxt.length / 3; i++) {
			if (tempVerteicesNxt[i * 3 + 0] < minX)
				minX = tempVerteicesNxt[i * 3];
			if (tempVerteicesNxt[i * 3 + 0] > maxX)
				maxX = tempVerteicesNxt[i * 3];
			if (tempVerteicesNxt[i * 3 + 1] < minY)
				minY = tempVerteicesNxt[i * 3 + 1];
			if (tempVerteicesNxt[i * 3 + 1] > maxY)
				maxY = tempVerteicesNxt[i * 3 + 1];
			if (tempVerteicesNxt[i * 3 + 2] < minZ)
				minZ = tempVerteicesNxt[i * 3 + 2];
			if (tempVerteicesNxt[i * 3 + 2] > maxZ)
				maxZ = tempVerteicesNxt[i * 3 + 2];
		}
		// Extents come out in x, z, y order, unlike the x, y, z order of findMid.
		return new float[] { maxX - minX,
				maxZ - minZ, maxY - minY };
	}

	// 图元的中点坐标，使用最近一次 findMinMax 的边界
	public float[] findMid(int idx) {
		// idx is not read; the result depends on findMinMax having been called first for the
		// wanted arrow.
		float midX = (minX + maxX) / 2;
		float midY = (minY + maxY) / 2;
		float midZ = (minZ + maxZ) / 2;
		return new float[] { midX, midY, midZ };
	}
}
