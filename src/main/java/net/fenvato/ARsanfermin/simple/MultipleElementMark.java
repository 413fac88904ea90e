/*
 * Holds the settings of one tracked element: its id and name, detection and touch sounds, link,
 * model file name, coordinate system id, loaded geometries and placement. Setters fill the fields
 * one by one with no checks, so any field not set keeps its Java default (null, 0 or false).
 * getRotation, getTranslation and getScaleVector turn the separate placement fields into Vector3d
 * values that a loaded geometry can take directly.
 */
package net.fenvato.ARsanfermin.simple;

import com.velrora.unifeye.ndk.IUnifeyeMobileGeometry;
import com.velrora.unifeye.ndk.Vector3d;

public class MultipleElementMark {

	public enum ActionType{URL,EMBEBED_VIDEO};
	private int elementId;
	private String name;
	private boolean soundActive;
	private String audioOnDetected;
	private String audioOnTouched;
	
	private String url;
	private String model3dName;
	/**
	 * Coordinate system id that MultipleMarkersActivity passes to setCos on the principal
	 * geometry.
	 */
	private int cosId;
	private String movieTexture;
	private int flickerTime;
	/**
	 * Stays null until a loaded geometry is set; MultipleMarkersActivity checks for null before it
	 * asks whether this geometry is rendered.
	 */
	private IUnifeyeMobileGeometry iuPrincipal;
	private IUnifeyeMobileGeometry iuSecundary;
	/**
	 * Defaults to 0.0f if never set, which makes getScaleVector return (0, 0, 0).
	 */
	private float scale;

	/**
	 * Stored as ints; getTranslation widens them when it builds its vector.
	 */
	private int x_trans;
	private int y_trans;
	private int z_trans;

	/**
	 * Passed through unchanged to getRotation, with no unit conversion in this class.
	 */
	private int x_rot;
	private int y_rot;
	private int z_rot;


	public void onTouched(){
		
	}
	
	/**
	 * Builds a new vector on each call, so changing the returned vector leaves the int fields as
	 * they were.
	 */
	public Vector3d getRotation(){
		return new Vector3d(this.x_rot, this.y_rot, this.z_rot);
	}
	
	public Vector3d getTranslation(){
		return new Vector3d(this.x_trans, this.y_trans, this.z_trans);
	}
	
	public int getElementId() {
		return elementId;
	}

	public void setElementId(int elementId) {
		this.elementId = elementId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isSoundActive() {
		return soundActive;
	}

	public void setSoundActive(boolean soundActive) {
		this.soundActive = soundActive;
	}

	public String getAudioOnDetected() {
		return audioOnDetected;
	}

	public void setAudioOnDetected(String audioOnDetected) {
		this.audioOnDetected = audioOnDetected;
	}

	public String getAudioOnTouched() {
		return audioOnTouched;
	}

	public void setAudioOnTouched(String audioOnTouched) {
		this.audioOnTouched = audioOnTouched;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getModel3dName() {
		return model3dName;
	}

	public void setModel3dName(String model3dName) {
		this.model3dName = model3dName;
	}

	public int getCosId() {
		return cosId;
	}

	public void setCosId(int cosId) {
		this.cosId = cosId;
	}

	public String getMovieTexture() {
		return movieTexture;
	}

	public void setMovieTexture(String movieTexture) {
		this.movieTexture = movieTexture;
	}

	public int getFlickerTime() {
		return flickerTime;
	}

	public void setFlickerTime(int flickerTime) {
		this.flickerTime = flickerTime;
	}

	public IUnifeyeMobileGeometry getIuPrincipal() {
		return iuPrincipal;
	}

	public void setIuPrincipal(IUnifeyeMobileGeometry iuPrincipal) {
		this.iuPrincipal = iuPrincipal;
	}

	public IUnifeyeMobileGeometry getIuSecundary() {
		return iuSecundary;
	}

	public void setIuSecundary(IUnifeyeMobileGeometry iuSecundary) {
		this.iuSecundary = iuSecundary;
	}

	public float getScale() {
		return scale;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	public int getX_trans() {
		return x_trans;
	}

	public void setX_trans(int x_trans) {
		this.x_trans = x_trans;
	}

	public int getY_trans() {
		return y_trans;
	}

	public void setY_trans(int y_trans) {
		this.y_trans = y_trans;
	}

	public int getZ_trans() {
		return z_trans;
	}

	public void setZ_trans(int z_trans) {
		this.z_trans = z_trans;
	}

	public int getX_rot() {
		return x_rot;
	}

	public void setX_rot(int x_rot) {
		this.x_rot = x_rot;
	}

	public int getY_rot() {
		return y_rot;
	}

	public void setY_rot(int y_rot) {
		this.y_rot = y_rot;
	}

	public int getZ_rot() {
		return z_rot;
	}

	public void setZ_rot(int z_rot) {
		this.z_rot = z_rot;
	}

	/**
	 * Applies the single scale to all three axes, so a scale of 2.0 gives (2.0, 2.0, 2.0).
	 */
	public Vector3d getScaleVector(){
		return new Vector3d(this.scale, this.scale, this.scale);
	}
	
	
	@Override
	public String toString() {
		// Unset String fields print as "null", and the geometries print through their own
		// toString.
		return "MultipleElementMark [elementId=" + elementId + ", name="
				+ name + ", soundActive=" + soundActive + ", audioOnDetected="
				+ audioOnDetected + ", audioOnTouched=" + audioOnTouched
				+ ", url=" + url + ", model3dName=" + model3dName + ", cosId="
				+ cosId + ", movieTexture=" + movieTexture + ", flickerTime="
				+ flickerTime + ", iuPrincipal=" + iuPrincipal
				+ ", iuSecundary=" + iuSecundary + ", scale=" + scale
				+ ", x_trans=" + x_trans + ", y_trans=" + y_trans
				+ ", z_trans=" + z_trans + ", x_rot=" + x_rot + ", y_rot="
				+ y_rot + ", z_rot=" + z_rot + "]";
	}

}
