/*
 * Callback contract for changes to the displayed image: its ID, load completion, yaw, zoom and
 * image type.
 */
package com.qualelin.TV.Listeners;

public interface ImageStateListener {
	public void imageIDChanged(String imageID);

	public void imageGetOver(boolean isOver, String imageID);

	public void yawChanged(double yaw);

	public void zoomScalseChanged(double zoomScalse);

	public void imageTypeChanged(String Type);
}
