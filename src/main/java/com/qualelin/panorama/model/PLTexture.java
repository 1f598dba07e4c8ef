/*
 * Builds a textured patch of a unit sphere covering a rectangle of the equirectangular panorama,
 * either one tile or the whole background image. The constructor computes triangle vertices and
 * texture coordinates once into direct buffers; draw uploads the bitmap on the GL thread the first
 * time and scales the patch to the requested radius. resetTexture forces a re-upload after a new
 * GL context, and release deletes the texture and recycles the bitmap.
 */
package com.qualelin.panorama.model;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import com.qualelin.panorama.io.tileParamCalcu;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * 全景球面上的一块纹理：一张瓦片（或整张0级背景图）及其所在的球面片
 * <p>
 * 全景图横向0~1对应方位角-180~180度（0.5为车头方向，顺时针），纵向0~1对应天顶到天底；
 * 球心为相机，车头方向为-z，右侧为+x，上方为+y。
 */
public class PLTexture {
	// 每段球面片所跨的最大角度（度）
	private static final float STEP_DEGREE = 10f;

	private int rawRow;
	private int rawCol;
	// 是否已不在当前视野内
	private boolean outOfView = false;
	private Bitmap bitmap;
	// 纹理号，0表示尚未上传
	private int[] textureId = new int[1];
	private FloatBuffer vertexBuffer;
	private FloatBuffer texCoordBuffer;
	private int vertexCount;

	/**
	 * 瓦片纹理
	 */
	public PLTexture(PLBitmap plBitmap, int level) {
		this(plBitmap.getBmp(), plBitmap.getRow(), plBitmap.getCol(),
				tileParamCalcu.getRangeSpecRowCol(plBitmap.getRow(), plBitmap.getCol(), level));
	}

	/**
	 * 覆盖range范围的纹理
	 * 
	 * @param range
	 *            {左, 右, 上, 下}，为全景图宽、高的比例
	 */
	public PLTexture(Bitmap bitmap, int row, int col, float[] range) {
		this.bitmap = bitmap;
		this.rawRow = row;
		this.rawCol = col;
		createPatch(range[0], range[1], range[2], range[3]);
	}

	public int getRawRow() {
		return rawRow;
	}

	public int getRawCol() {
		return rawCol;
	}

	public void setOutOfView(boolean outOfView) {
		this.outOfView = outOfView;
	}

	public boolean isOutOfView() {
		return outOfView;
	}

	// 生成球面片的三角形顶点和纹理坐标
	private void createPatch(float left, float right, float top, float bottom) {
		// Pieces span at most 10 degrees: a range 0.1 wide and 0.2 high covers 36 by 36 degrees,
		// giving 4 slices, 4 stacks and 96 vertices; the whole image gives 36 by 18 pieces.
		int slices = Math.max(1, (int) Math.ceil((right - left) * 360 / STEP_DEGREE));
		int stacks = Math.max(1, (int) Math.ceil((bottom - top) * 180 / STEP_DEGREE));
		vertexCount = slices * stacks * 6;
		// Direct buffers in native byte order, 4 bytes per float, as glVertexPointer and
		// glTexCoordPointer need.
		vertexBuffer = ByteBuffer.allocateDirect(vertexCount * 3 * 4)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
		texCoordBuffer = ByteBuffer.allocateDirect(vertexCount * 2 * 4)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
		for (int i = 0; i < stacks; i++) {
			float v0 = top + (bottom - top) * i / stacks;
			float v1 = top + (bottom - top) * (i + 1) / stacks;
			for (int j = 0; j < slices; j++) {
				float u0 = left + (right - left) * j / slices;
				float u1 = left + (right - left) * (j + 1) / slices;
				// 两个三角形
				putVertex(u0, v0, left, right, top, bottom);
				// Each cell is two triangles sharing the diagonal from (u0, v0) to (u1, v1); face
				// culling is off in the renderer, so winding does not matter.
				putVertex(u0, v1, left, right, top, bottom);
				putVertex(u1, v1, left, right, top, bottom);
				putVertex(u0, v0, left, right, top, bottom);
				putVertex(u1, v1, left, right, top, bottom);
				putVertex(u1, v0, left, right, top, bottom);
			}
		}
		// Rewinds both buffers so GL reads from the first vertex.
		vertexBuffer.position(0);
		texCoordBuffer.position(0);
	}

	private void putVertex(float u, float v, float left, float right, float top, float bottom) {
		float[] p = getSpherePoint(u, v);
		vertexBuffer.put(p);
		// Texture coordinates are relative to this patch, since the bitmap holds only the range: a
		// u halfway between left and right maps to 0.5.
		texCoordBuffer.put((u - left) / (right - left));
		texCoordBuffer.put((v - top) / (bottom - top));
	}

	/**
	 * 全景图上的比例位置(u, v)对应的单位球面点
	 */
	private static float[] getSpherePoint(float u, float v) {
		// u 0.5, v 0.5 is straight ahead at (0, 0, -1); u 0.75 turns 90 degrees to +x, and v 0 is
		// the zenith at +y.
		double azimuth = Math.toRadians(u * 360 - 180);
		double elevation = Math.toRadians(90 - v * 180);
		float x = (float) (Math.cos(elevation) * Math.sin(azimuth));
		float y = (float) Math.sin(elevation);
		float z = (float) (-Math.cos(elevation) * Math.cos(azimuth));
		return new float[] { x, y, z };
	}

	/**
	 * 绘制，第一次绘制时上传纹理（须在GL线程调用）
	 */
	public void draw(GL10 gl, float radius) {
		// A zero name means not uploaded yet, whether never drawn or reset after a context change.
		if (textureId[0] == 0) {
			gl.glGenTextures(1, textureId, 0);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId[0]);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
		}
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId[0]);
		gl.glPushMatrix();
		// The patch lies on a unit sphere; scaling inside push and pop leaves the renderer's
		// modelview unchanged afterward.
		gl.glScalef(radius, radius, radius);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);
		gl.glDrawArrays(GL10.GL_TRIANGLES, 0, vertexCount);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glPopMatrix();
	}

	/**
	 * 新的GL环境中纹理已失效，下次绘制时重新上传
	 */
	public void resetTexture() {
		textureId[0] = 0;
	}

	/**
	 * 删除纹理、回收图片（须在GL线程调用）
	 */
	public void release(GL10 gl) {
		// Zeroing the name and nulling the bitmap make a second release do nothing.
		if (textureId[0] != 0) {
			gl.glDeleteTextures(1, textureId, 0);
			textureId[0] = 0;
		}
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
	}
}
