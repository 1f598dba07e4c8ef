/*
 * Draws the panorama with OpenGL ES 1.x from the sphere centre, reading yaw, pitch and fov from
 * its PLSurfaceView at the start of each frame. Other threads add or clear textures under this
 * object's monitor; cleared textures go to a release list that onDrawFrame empties on the GL
 * thread before drawing. The static matrix builders are shared with PLSurfaceView's tap
 * hit-testing.
 */
package com.qualelin.panorama.frame;

import android.opengl.GLSurfaceView;

import com.qualelin.panorama.model.PLArrows;
import com.qualelin.panorama.model.PLTexture;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 全景绘制（OpenGL ES 1.x）：相机位于球心，先画箭头，再画0级背景球和瓦片
 */
public class PanoramaRenderer implements GLSurfaceView.Renderer {

	/**
	 * OpenGL界面创建完成的监听者
	 */
	public interface GLSurfaceViewLinstener {
		void onCreateComplete();
	}

	// 近、远裁剪面（箭头离镜头约0.3~0.45）
	private static final float NEAR = 0.1f;
	private static final float FAR = 100f;
	// 背景球、瓦片球的半径，瓦片略靠前，盖住背景
	private static final float BACK_RADIUS = 10f;
	/**
	 * The tile sphere is smaller, so tiles sit nearer the camera and pass the LEQUAL depth test
	 * over the background.
	 */
	private static final float TILE_RADIUS = 9.5f;

	// 监听者在重建PLSurfaceView后仍然有效
	private static GLSurfaceViewLinstener mListener = null;

	private PLSurfaceView mView;
	private PLArrows mArrows = new PLArrows();
	private PLTexture mBackTexture = null;
	// 已加载的瓦片
	private List<PLTexture> mTextures = new ArrayList<PLTexture>();
	// 待删除的纹理，在GL线程中删除
	private List<PLTexture> mReleaseTextures = new ArrayList<PLTexture>();
	private int mWidth = 1;
	private int mHeight = 1;

	public PanoramaRenderer(PLSurfaceView view) {
		mView = view;
	}

	public static void setOnlistenerGLSurface(GLSurfaceViewLinstener listen) {
		mListener = listen;
	}

	public PLArrows getArrows() {
		return mArrows;
	}

	/**
	 * Returns the live list; callers must hold this renderer's lock while iterating, as
	 * PLSurfaceView.getNewTiles does.
	 */
	public synchronized List<PLTexture> getTextures() {
		return mTextures;
	}

	public synchronized void addTexture(PLTexture texture) {
		mTextures.add(texture);
	}

	public synchronized void setBackTexture(PLTexture texture) {
		if (mBackTexture != null) {
			// The old background is queued, not deleted, because its GL delete must run on the GL
			// thread.
			mReleaseTextures.add(mBackTexture);
		}
		mBackTexture = texture;
	}

	// 清理所有纹理
	public synchronized void clearTextures() {
		mReleaseTextures.addAll(mTextures);
		mTextures.clear();
		if (mBackTexture != null) {
			mReleaseTextures.add(mBackTexture);
			mBackTexture = null;
		}
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		gl.glClearColor(0f, 0f, 0f, 1f);
		gl.glEnable(GL10.GL_DEPTH_TEST);
		gl.glDepthFunc(GL10.GL_LEQUAL);
		gl.glDisable(GL10.GL_CULL_FACE);
		gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE);
		// 新的GL环境，纹理需重新上传
		synchronized (this) {
			// A new GL context has lost all texture names, so each texture is marked for upload on
			// its next draw, and queued deletions of old names are dropped.
			for (int i = 0; i < mTextures.size(); i++) {
				mTextures.get(i).resetTexture();
			}
			if (mBackTexture != null) {
				mBackTexture.resetTexture();
			}
			mReleaseTextures.clear();
		}
		if (mListener != null) {
			mListener.onCreateComplete();
		}
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		mWidth = width;
		// Height is at least 1 so the aspect ratio in onDrawFrame stays finite.
		mHeight = Math.max(1, height);
		gl.glViewport(0, 0, width, height);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		// The volatile angles are read once so the whole frame uses one consistent view.
		float yaw = mView.getCurYaw();
		float pitch = mView.getCurPitch();
		float fov = mView.getCurFov();

		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadMatrixf(getProjectionMatrix(fov, (float) mWidth / mHeight), 0);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadMatrixf(getModelViewMatrix(yaw, pitch), 0);

		// 箭头先画（PLArrows.draw会清除颜色缓冲）
		gl.glDisable(GL10.GL_TEXTURE_2D);
		synchronized (mArrows) {
			mArrows.draw(gl, yaw, pitch);
		}

		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glColor4f(1f, 1f, 1f, 1f);
		synchronized (this) {
			// Queued textures are deleted here because onDrawFrame runs on the GL thread, which
			// release requires.
			for (int i = 0; i < mReleaseTextures.size(); i++) {
				mReleaseTextures.get(i).release(gl);
			}
			mReleaseTextures.clear();
			if (mBackTexture != null) {
				mBackTexture.draw(gl, BACK_RADIUS);
			}
			for (int i = 0; i < mTextures.size(); i++) {
				// 不在视野内的瓦片不画
				if (!mTextures.get(i).isOutOfView()) {
					mTextures.get(i).draw(gl, TILE_RADIUS);
				}
			}
		}
		gl.glDisable(GL10.GL_TEXTURE_2D);
	}

	/**
	 * 透视投影矩阵（列主序）
	 * 
	 * @param fovy
	 *            垂直视场角（度）
	 * @param aspect
	 *            宽高比
	 */
	static float[] getProjectionMatrix(float fovy, float aspect) {
		// f is the cotangent of half the fov: fovy 90 gives f = 1, and with NEAR 0.1 and FAR 100,
		// m[10] is about -1.002 and m[14] about -0.2.
		float f = (float) (1 / Math.tan(Math.toRadians(fovy) / 2));
		float[] m = new float[16];
		m[0] = f / aspect;
		m[5] = f;
		m[10] = (FAR + NEAR) / (NEAR - FAR);
		m[11] = -1;
		m[14] = 2 * FAR * NEAR / (NEAR - FAR);
		return m;
	}

	/**
	 * 模型视图矩阵（列主序）：视线航向yaw（度，0为-z方向，90为+x方向），俯仰pitch（度，抬头为正）
	 */
	static float[] getModelViewMatrix(float yaw, float pitch) {
		double cy = Math.cos(Math.toRadians(yaw));
		double sy = Math.sin(Math.toRadians(yaw));
		double cp = Math.cos(Math.toRadians(-pitch));
		double sp = Math.sin(Math.toRadians(-pitch));
		// Rx(-pitch)·Ry(yaw)
		double[][] r = {
				{ cy, 0, sy },
				{ sp * sy, cp, -sp * cy },
				{ -cp * sy, sp, cp * cy } };
		// Only rotation is set, with no translation, so the camera stays at the sphere centre; r
		// is row-major and is written transposed into column-major m.
		float[] m = new float[16];
		for (int row = 0; row < 3; row++) {
			for (int col = 0; col < 3; col++) {
				m[col * 4 + row] = (float) r[row][col];
			}
		}
		m[15] = 1;
		return m;
	}
}
