package com.pelbetix.inflightmobile;

import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.mapzen.android.lost.internal.FusedLocationProviderService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The Android host's part that Robolectric leaves to the test: the map's LOST location service binds in-process. */
final class TestHost {
    private TestHost() {
    }

    static Application start() {
        // Animations off, as for device tests: Robolectric advances the clock on each animation frame, so the
        // drone marker's animator, restarted by each telemetry step, would fly a whole mission inside one idle.
        ValueAnimator.setDurationScale(0);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FusedLocationProviderService.class),
                Robolectric.setupService(FusedLocationProviderService.class).onBind(new Intent()));
        return app;
    }
}
