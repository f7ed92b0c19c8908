// Stand-in plumbing for the simulated aircraft: an optional PelbeTix payload on the onboard-SDK port (system property dji.sim.payload), answering what the app sends it.
package dji.sdk.flightcontroller;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import dji.sdk.products.Aircraft;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The payload's messages start with a category byte (0 information, 1 image) and a command byte;
 * numbers are little-endian. It reads these requests:
 * <ul>
 * <li>{0, 0}: versions; answered {0, 0, 'P', 'H', protocol major, minor (int16), part number (3
 * characters), serial number (3 + 6 + 3 + 3 characters), firmware major, minor, revision (int16)},
 * 32 bytes;</li>
 * <li>{0, 2}: sensors installed; answered {0, 2} and each sensor's 3-character part number;</li>
 * <li>{0, 3, characters ending in a sensor's part number}: that sensor's serial number; answered
 * {0, 3, part number, 0, serial number};</li>
 * <li>{1, 0}: single trigger; takes a photo and answers {1, 0, 1};</li>
 * <li>{1, 1, act, interval in microseconds (int32)}: interval trigger, act 1 start, 2 adjust, 0
 * stop; echoed as its acknowledgement. A photo is taken at every interval while it runs.</li>
 * </ul>
 * Other requests are ignored. Every second it sends its status {0, 1, code}: 1 (initializing)
 * while it boots after the aircraft is powered, then 0 (ready). Messages reach the app through the
 * flight controller's onboard-SDK data callback on the main Looper, while the aircraft is connected.
 */
final class OnboardPayload {
    private static final String PART_NUMBER = "1RQ";
    private static final short PROTOCOL_MAJOR = 1;
    private static final short PROTOCOL_MINOR = 0;
    private static final short[] FIRMWARE = {1, 0, 0};
    private static final long BOOT_MS = 2000;
    private static final long STATUS_PERIOD_MS = 1000;

    private final Aircraft aircraft;
    private final FlightController flightController;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<String> sensors = new ArrayList<>();
    private final long poweredOn = SystemClock.uptimeMillis();

    private boolean intervalRunning;
    private long intervalMs;
    private int photos;

    /** sensors: comma-separated part numbers (3 characters, e.g. 1VB); empty for none. */
    OnboardPayload(Aircraft aircraft, FlightController flightController, String sensors) {
        this.aircraft = aircraft;
        this.flightController = flightController;
        for (String s : sensors.split(",")) {
            if (s.trim().length() == 3) this.sensors.add(s.trim());
        }
        handler.postDelayed(status, STATUS_PERIOD_MS);
    }

    /** A request from the app, as sent over the onboard-SDK port. */
    void receive(byte[] request) {
        if (request.length < 2) return;
        ByteBuffer in = ByteBuffer.wrap(request).order(ByteOrder.LITTLE_ENDIAN);
        byte category = in.get();
        byte command = in.get();
        if (category == 0 && command == 0) {
            send(versions());
        } else if (category == 0 && command == 2) {
            ByteBuffer out = message(category, command, 3 * sensors.size());
            for (String sensor : sensors) out.put(ascii(sensor));
            send(out.array());
        } else if (category == 0 && command == 3 && request.length >= 5) {
            String asked = new String(request, request.length - 3, 3, StandardCharsets.US_ASCII);
            if (sensors.contains(asked)) {
                byte[] serial = ascii(sensorSerialNumber(asked));
                send(message(category, command, 4 + serial.length).put(ascii(asked)).put((byte) 0).put(serial).array());
            }
        } else if (category == 1 && command == 0) {
            photos++;
            send(new byte[]{category, command, 1});
        } else if (category == 1 && command == 1 && request.length == 7) {
            byte act = in.get();
            int pulseMicros = in.getInt();
            if (act == 0) {
                intervalRunning = false;
                handler.removeCallbacks(shutter);
            } else if ((act == 1 || act == 2) && pulseMicros > 0) {
                intervalMs = Math.max(1, pulseMicros / 1000);
                if (act == 1 || !intervalRunning) {
                    handler.removeCallbacks(shutter);
                    handler.postDelayed(shutter, intervalMs);
                }
                intervalRunning = true;
            } else {
                return;
            }
            send(request);
        }
    }

    private byte[] versions() {
        ByteBuffer out = message((byte) 0, (byte) 0, 30);
        out.put((byte) 'P').put((byte) 'H').putShort(PROTOCOL_MAJOR).putShort(PROTOCOL_MINOR);
        out.put(ascii(PART_NUMBER)).put(ascii(serialNumber()));
        for (short part : FIRMWARE) out.putShort(part);
        return out.array();
    }

    /** 15 characters (3 + 6 + 3 + 3), made from the aircraft's serial number. */
    private String serialNumber() {
        return String.format("PCN%06d%s001", Math.abs(flightController.getSerialNumber().hashCode()) % 1000000, PART_NUMBER);
    }

    private String sensorSerialNumber(String sensor) {
        return sensor + serialNumber().substring(3, 9) + (sensors.indexOf(sensor) + 1);
    }

    private static ByteBuffer message(byte category, byte command, int bodyLength) {
        return ByteBuffer.allocate(2 + bodyLength).order(ByteOrder.LITTLE_ENDIAN).put(category).put(command);
    }

    private static byte[] ascii(String s) {
        return s.getBytes(StandardCharsets.US_ASCII);
    }

    private void send(final byte[] data) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                FlightController.OnboardSDKDeviceDataCallback callback = flightController.getOnboardSDKDeviceDataCallback();
                if (aircraft.isConnected() && callback != null) callback.onReceive(Arrays.copyOf(data, data.length));
            }
        });
    }

    private final Runnable status = new Runnable() {
        @Override
        public void run() {
            if (!aircraft.isConnected()) return;
            send(new byte[]{0, 1, (byte) (SystemClock.uptimeMillis() - poweredOn < BOOT_MS ? 1 : 0)});
            handler.postDelayed(this, STATUS_PERIOD_MS);
        }
    };

    private final Runnable shutter = new Runnable() {
        @Override
        public void run() {
            if (!intervalRunning || !aircraft.isConnected()) return;
            photos++;
            handler.postDelayed(this, intervalMs);
        }
    };
}
