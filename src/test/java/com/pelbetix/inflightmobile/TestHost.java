package com.pelbetix.inflightmobile;

import static org.robolectric.Shadows.shadowOf;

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
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FusedLocationProviderService.class),
                Robolectric.setupService(FusedLocationProviderService.class).onBind(new Intent()));
        return app;
    }
}
