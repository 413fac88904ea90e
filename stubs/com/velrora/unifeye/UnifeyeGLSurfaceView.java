package com.velrora.unifeye;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.widget.FrameLayout;

import com.velrora.unifeye.ndk.AudioRenderer;
import com.velrora.unifeye.ndk.Vector2di;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the AR engine's surface view: a GLSurfaceView whose renderer hands each surface
 * event and frame to the registered callback. The engine itself draws into it.
 */
public class UnifeyeGLSurfaceView extends GLSurfaceView implements GLSurfaceView.Renderer
{
	public interface Callback
	{
		void onSurfaceCreated();

		void onDrawFrame();

		void onSurfaceDestroyed();

		void onSurfaceChanged();

		void onScreenshot(Bitmap bitmap);
	}

	private Callback mCallback;
	private final AudioRenderer mAudioRenderer = new AudioRenderer();

	public UnifeyeGLSurfaceView(Context context)
	{
		super(context);
		setEGLContextClientVersion(2);
		setRenderer(this);
	}

	public void registerCallback(Callback callback)
	{
		mCallback = callback;
	}

	public AudioRenderer getUnifeyeAudioRenderer()
	{
		return mAudioRenderer;
	}

	/**
	 * Layout params that fit the camera image's aspect into the display, centred when asked.
	 */
	public FrameLayout.LayoutParams getLayoutParams(DisplayMetrics display, Vector2di camera, boolean center)
	{
		float scale = Math.min((float) display.widthPixels / camera.getX(), (float) display.heightPixels / camera.getY());
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Math.round(camera.getX() * scale),
				Math.round(camera.getY() * scale));
		if (center)
		{
			params.gravity = Gravity.CENTER;
		}
		return params;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
		if (mCallback != null)
		{
			mCallback.onSurfaceCreated();
		}
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height)
	{
		if (mCallback != null)
		{
			mCallback.onSurfaceChanged();
		}
	}

	@Override
	public void onDrawFrame(GL10 gl)
	{
		if (mCallback != null)
		{
			mCallback.onDrawFrame();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		if (mCallback != null)
		{
			mCallback.onSurfaceDestroyed();
		}
		super.surfaceDestroyed(holder);
	}
}
