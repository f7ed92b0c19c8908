// Stand-in for the DJI Mobile SDK 4.x.
package dji.common.gimbal;

public class Rotation {
    private final RotationMode mode;
    private final float pitch;
    private final double time;

    private Rotation(RotationMode mode, float pitch, double time) {
        this.mode = mode;
        this.pitch = pitch;
        this.time = time;
    }

    public RotationMode getMode() {
        return mode;
    }

    public float getPitch() {
        return pitch;
    }

    /** Seconds the rotation takes. */
    public double getTime() {
        return time;
    }

    /**
     * Only pitch can be set here; the SDK builder also takes roll and yaw.
     */
    public static class Builder {
        private RotationMode mode = RotationMode.ABSOLUTE_ANGLE;
        private float pitch = Float.MAX_VALUE;
        private double time = 1.0;

        public Builder mode(RotationMode mode) {
            this.mode = mode;
            return this;
        }

        public Builder pitch(float pitch) {
            this.pitch = pitch;
            return this;
        }

        public Builder time(double time) {
            this.time = time;
            return this;
        }

        public Rotation build() {
            return new Rotation(mode, pitch, time);
        }
    }
}
