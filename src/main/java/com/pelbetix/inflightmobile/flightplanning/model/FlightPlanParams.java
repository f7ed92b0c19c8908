/*
 * Carries the settings of a flight plan and passes them between Android components as a
 * Parcelable. The settings are name, altitude, orbit radius, the two overlaps, transect angle,
 * camera settings, mission speed, gimbal pitch and heading lock. Fields start from their
 * initializers, and each constructor overrides only the values it takes; the two-argument
 * constructor, for example, leaves radius at 0. The copy constructor and both Parcel paths each
 * cover all twenty fields, and the Parcel constructor must read in exactly the order writeToParcel
 * writes. Two getters convert stored angles into the sign convention of an external API field.
 */
package com.pelbetix.inflightmobile.flightplanning.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.pelbetix.inflightmobile.util.SDKUtils;

public class FlightPlanParams implements Parcelable {

    private static final String DEFAULT_NAME = "";

    /**
     * Overlap defaults of 70, used by the field initializers and by makeDefaultParams.
     */
    public static final int    DEFAULT_V_OVERLAP = 70;
    public static final int    DEFAULT_H_OVERLAP = 70;
    public static final float  DEFAULT_TRANSECT_ANGLE = 90f;
    /**
     * FlightPlan's orbit constructor sets the orbit pitch of 60; params built any other way start
     * at the grid pitch of 90.
     */
    public static final int    DEFAULT_GIMBAL_PITCH_ORBIT = 60;
    public static final int    DEFAULT_GIMBAL_PITCH_GRID = 90;
    /**
     * In degrees, where 0 is North
     */
    public static final int    DEFAULT_AIRCRAFT_HEADING = 0;
    /**
     * These private defaults only seed the field initializers below.
     */
    private static final String DEFAULT_ACTIVE_CAMERA = "Auto Detect";
    private static final String DEFAULT_CAMERA_MODE = "Recommended";
    private static final float  DEFAULT_MISSION_SPEED = 10.0f;
    /**
     * Radius limits (5 to 500) and default (50) as floats; the constructors and setRadius store a
     * given radius without comparing it to them.
     */
    public static final float MAXIMUM_RADIUS = 500f;
    public static final float MINIMUM_RADIUS = 5f;
    public static final float DEFAULT_RADIUS = 50f;

    /**
     * Value of cameraPreset when no preset has been chosen; it is also the field's initial value.
     */
    public static final int NO_PRESET = -1;

    /**
     * Fields that a constructor does not set keep these initial values; radius starts at 0 and
     * both booleans start false.
     */
    private String name;
    private double alt;
    private double radius;
    private int    vOverlap = DEFAULT_V_OVERLAP;
    private int    hOverlap = DEFAULT_H_OVERLAP;
    private float  transectAngle = DEFAULT_TRANSECT_ANGLE;
    private String activeCamera = DEFAULT_ACTIVE_CAMERA;
    private String cameraMode = DEFAULT_CAMERA_MODE;
    /**
     * Initial camera settings; shutter and exposure are kept as strings, so this class does no
     * numeric parsing of them.
     */
    private int    cameraIso = 200;
    private String cameraShutter = "1/1250";
    private String cameraExposure = "0.0";
    private double cameraAperture = 2.8;
    private String cameraWhiteBalance = "Auto";
    private int    cameraTemperature = 5000;
    private float  missionSpeed = DEFAULT_MISSION_SPEED;
    private boolean isExtended;
    private int    cameraPreset = NO_PRESET;
    private int gimbalPitch = DEFAULT_GIMBAL_PITCH_GRID;
    /**
     * In degrees, where 0 is North
     */
    private int    headingLock = DEFAULT_AIRCRAFT_HEADING;
    private boolean isHeadingLocked;

    /**
     * Delegates to the overlap constructor and then sets transectAngle; the int argument widens to
     * the float field, so 45 becomes 45.0f.
     */
    public FlightPlanParams(String name, double alt, int transectAngle, int vOverlap, int hOverlap) {
        this(name, alt, vOverlap, hOverlap);
        this.transectAngle = transectAngle;
    }

    public FlightPlanParams(String name, double alt, int vOverlap, int hOverlap) {
        this.name = name;
        this.alt = alt;
        this.vOverlap = vOverlap;
        this.hOverlap = hOverlap;
    }

    /**
     * Orbit form: overlaps, transect angle and gimbal pitch keep their grid defaults, and
     * FlightPlan's orbit constructor then overrides the pitch.
     */
    public FlightPlanParams(String name, double alt, double radius) {
        this.name = name;
        this.alt = alt;
        this.radius = radius;
    }

    public FlightPlanParams(String name, double alt) {
        this.name = name;
        this.alt = alt;
    }

    /**
     * Builds params with an empty name, the altitude from SDKUtils.getDefaultFlightHeight and both
     * default overlaps; every other field keeps its initializer.
     */
    public static FlightPlanParams makeDefaultParams(Context context) {
        return new FlightPlanParams(DEFAULT_NAME, SDKUtils.getDefaultFlightHeight(), DEFAULT_V_OVERLAP, DEFAULT_H_OVERLAP);
    }

    /**
     * Copies all twenty values field by field; each is a primitive or a String, so the copy shares
     * no mutable state with the source. A new field has to be added here as well as to both Parcel
     * methods.
     */
    public FlightPlanParams(FlightPlanParams flightPlanParams) {
        this.name                = flightPlanParams.getName();
        this.alt                 = flightPlanParams.getAlt();
        this.radius              = flightPlanParams.getRadius();
        this.vOverlap            = flightPlanParams.getvOverlap();
        this.hOverlap            = flightPlanParams.gethOverlap();
        this.transectAngle       = flightPlanParams.getTransectAngle();
        this.activeCamera        = flightPlanParams.getActiveCamera();
        this.cameraMode          = flightPlanParams.getCameraMode();
        this.cameraWhiteBalance  = flightPlanParams.getCameraWhiteBalance();
        this.cameraTemperature   = flightPlanParams.getCameraTemperature();
        this.cameraExposure      = flightPlanParams.getCameraExposure();
        this.cameraShutter       = flightPlanParams.getCameraShutter();
        this.cameraIso           = flightPlanParams.getCameraIso();
        this.missionSpeed        = flightPlanParams.getMissionSpeed();
        this.isExtended          = flightPlanParams.isExtended();
        this.gimbalPitch         = flightPlanParams.getGimbalPitch();
        this.headingLock         = flightPlanParams.getHeadingLock();
        this.cameraAperture      = flightPlanParams.getCameraAperture();
        this.cameraPreset        = flightPlanParams.getCameraPreset();
        this.isHeadingLocked     = flightPlanParams.isHeadingLocked();
    }

    public double getRadius() {
        return radius;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }

    /**
     * Configured orientation of the camera relative to the drone.
     */
    public int getGimbalPitch() {
        return gimbalPitch;
    }

    /**
     * Return the adjusted gimbal pitch for the API mobile app "gimbalPitch" field.
     * If gimbal pitch is positive, it is negated; otherwise it is returned unchanged.
     */
    public int getAdjustedGimbalPitch() {
        // Example: a stored pitch of 90 returns -90, while 0 or -30 come back as they are, so the
        // result is never positive.
        return (gimbalPitch > 0) ? -gimbalPitch : gimbalPitch;
    }

    public boolean isHeadingLocked() {
        return isHeadingLocked;
    }

    public void setHeadingLocked(boolean headingLocked) {
        isHeadingLocked = headingLocked;
    }

    public void setGimbalPitch(int gimbalPitch) {
        this.gimbalPitch = gimbalPitch;
    }

    /**
     * Aircraft heading in degrees, where 0 degrees represents heading straight North.
     */
    public int getHeadingLock() {
        return headingLock;
    }

    /**
     * Get the adjusted aircraft heading for the API mobile app "headingLock" field.
     * The API mobile app "headingLock" is a negative value from 0 to -180 if the
     * aircraft heading is greater than 180.
     * The positive values are the same as the aircraft heading if le 180.
     */
    public int getAdjustedHeadingLock() {
        // Example: 270 becomes 270 - 360 = -90 and 360 becomes 0, while 180 and anything below
        // pass through unchanged.
        return (headingLock > 180) ? (headingLock - 360) : headingLock;
    }

    public void setHeadingLock(int headingLock) {
        this.headingLock = headingLock;
    }

    public String getCameraExposure() {
        return cameraExposure;
    }

    public void setCameraExposure(String cameraExposure) {
        this.cameraExposure = cameraExposure;
    }

    public String getCameraShutter() {
        return cameraShutter;
    }

    public void setCameraShutter(String cameraShutter) {
        this.cameraShutter = cameraShutter;
    }

    public String getActiveCamera() {
        return activeCamera;
    }

    public void setActiveCamera(String activeCamera) {
        this.activeCamera = activeCamera;
    }

    public String getCameraMode() {
        return cameraMode;
    }

    public void setCameraMode(String cameraMode) {
        this.cameraMode = cameraMode;
    }

    public float getMissionSpeed() {
        return missionSpeed;
    }

    public void setMissionSpeed(float missionSpeed) {
        this.missionSpeed = missionSpeed;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getAlt() {
        return alt;
    }

    public void setAlt(double alt) {
        this.alt = alt;
    }

    public int getvOverlap() {
        return vOverlap;
    }

    public void setvOverlap(int vOverlap) {
        this.vOverlap = vOverlap;
    }

    public int gethOverlap() {
        return hOverlap;
    }

    public void sethOverlap(int hOverlap) {
        this.hOverlap = hOverlap;
    }

    public float getTransectAngle() {
        return transectAngle;
    }

    public void setTransectAngle(float transectAngle) {
        this.transectAngle = transectAngle;
    }

    public int getCameraTemperature() {
        return cameraTemperature;
    }

    public void setCameraTemperature(int cameraTemperature) {
        this.cameraTemperature = cameraTemperature;
    }

    public int getCameraIso() {
        return cameraIso;
    }

    public void setCameraIso(int cameraIso) {
        this.cameraIso = cameraIso;
    }

    public boolean isExtended() {
        return isExtended;
    }

    public void setExtended(boolean extended) {
        isExtended = extended;
    }

    public int getCameraPreset() {
        return cameraPreset;
    }

    public void setCameraPreset(int cameraPreset) {
        this.cameraPreset = cameraPreset;
    }

    public String getCameraWhiteBalance() {
        return cameraWhiteBalance;
    }

    public void setCameraWhiteBalance(String cameraWhiteBalance) {
        this.cameraWhiteBalance = cameraWhiteBalance;
    }

    public double getCameraAperture() {
        return cameraAperture;
    }

    public void setCameraAperture(double cameraAperture) {
        this.cameraAperture = cameraAperture;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no content flags to report.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here defines the parcel layout. The Parcel constructor reads the same
        // fields in the same order, and a mismatch would shift every later value.
        dest.writeString(this.name);
        dest.writeDouble(this.alt);
        dest.writeDouble(this.radius);
        dest.writeInt(this.vOverlap);
        dest.writeInt(this.hOverlap);
        dest.writeFloat(this.transectAngle);
        dest.writeString(this.activeCamera);
        dest.writeString(this.cameraMode);
        dest.writeInt(this.cameraIso);
        dest.writeString(this.cameraShutter);
        dest.writeString(this.cameraExposure);
        dest.writeString(this.cameraWhiteBalance);
        dest.writeInt(this.cameraTemperature);
        dest.writeFloat(this.missionSpeed);
        // Booleans are written as a byte, 1 for true and 0 for false, and the reader treats any
        // nonzero byte as true.
        dest.writeByte(this.isExtended ? (byte) 1 : (byte) 0);
        dest.writeDouble(this.cameraAperture);
        dest.writeInt(this.cameraPreset);
        dest.writeInt(this.gimbalPitch);
        dest.writeInt(this.headingLock);
        dest.writeByte(this.isHeadingLocked ? (byte) 1 : (byte) 0);
    }

    /**
     * Restores the twenty fields in the order writeToParcel wrote them; CREATOR calls this when
     * unparceling.
     */
    protected FlightPlanParams(Parcel in) {
        this.name = in.readString();
        this.alt = in.readDouble();
        this.radius = in.readDouble();
        this.vOverlap = in.readInt();
        this.hOverlap = in.readInt();
        this.transectAngle = in.readFloat();
        this.activeCamera = in.readString();
        this.cameraMode = in.readString();
        this.cameraIso = in.readInt();
        this.cameraShutter = in.readString();
        this.cameraExposure = in.readString();
        this.cameraWhiteBalance = in.readString();
        this.cameraTemperature = in.readInt();
        this.missionSpeed = in.readFloat();
        this.isExtended = in.readByte() != 0;
        this.cameraAperture = in.readDouble();
        this.cameraPreset = in.readInt();
        this.gimbalPitch = in.readInt();
        this.headingLock = in.readInt();
        this.isHeadingLocked = in.readByte() != 0;
    }

    /**
     * Static factory that Android looks up by name to rebuild instances; newArray creates the
     * typed array used when a Parcel holds several params.
     */
    public static final Creator<FlightPlanParams> CREATOR = new Creator<FlightPlanParams>() {
        @Override
        public FlightPlanParams createFromParcel(Parcel source) {
            return new FlightPlanParams(source);
        }

        @Override
        public FlightPlanParams[] newArray(int size) {
            return new FlightPlanParams[size];
        }
    };
}
