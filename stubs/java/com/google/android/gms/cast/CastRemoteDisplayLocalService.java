// Stand-in for the Cast library's CastRemoteDisplayLocalService (Play Services, not served here):
// just what zzaa, the stop callback kept from that library, calls. It casts nothing.
package com.google.android.gms.cast;

import android.hardware.display.VirtualDisplay;
import android.util.Log;

import com.google.android.gms.common.api.Status;

import java.lang.ref.WeakReference;

public class CastRemoteDisplayLocalService {
    WeakReference<Callbacks> zzeuw = new WeakReference<>(null);
    VirtualDisplay display;

    public interface Callbacks {
        void onRemoteDisplaySessionError(Status errorReason);
    }

    void zzeb(String message) {
        Log.d("CastRemoteDisplayLocalService", message);
    }

    static void access$8500(CastRemoteDisplayLocalService service, VirtualDisplay display) {
        service.display = display;
    }
}
