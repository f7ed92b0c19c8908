// Stand-in for the DJI Mobile SDK 4.x.
package dji.common.flightcontroller;

public class LocationCoordinate3D {
    private final double latitude;
    private final double longitude;
    private final float altitude;

    public LocationCoordinate3D(double latitude, double longitude, float altitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Metres above the take-off point. */
    public float getAltitude() {
        return altitude;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof LocationCoordinate3D)) return false;
        LocationCoordinate3D other = (LocationCoordinate3D) o;
        return Double.compare(latitude, other.latitude) == 0 && Double.compare(longitude, other.longitude) == 0
                && Float.compare(altitude, other.altitude) == 0;
    }

    @Override
    public int hashCode() {
        return Double.valueOf(latitude).hashCode() * 31 + Double.valueOf(longitude).hashCode() + Float.valueOf(altitude).hashCode();
    }

    @Override
    public String toString() {
        return "(" + latitude + ", " + longitude + ", " + altitude + " m)";
    }
}
