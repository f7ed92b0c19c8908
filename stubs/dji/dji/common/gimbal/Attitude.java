// Stand-in for the DJI Mobile SDK 4.x: a gimbal attitude; Float.MAX_VALUE leaves an axis unchanged.
package dji.common.gimbal;

public class Attitude {
    private final float pitch;
    private final float roll;
    private final float yaw;

    public Attitude(float pitch, float roll, float yaw) {
        this.pitch = pitch;
        this.roll = roll;
        this.yaw = yaw;
    }

    public float getPitch() {
        return pitch;
    }

    public float getRoll() {
        return roll;
    }

    public float getYaw() {
        return yaw;
    }
}
