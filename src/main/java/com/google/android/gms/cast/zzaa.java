/*
 * Handles completion of a stop task for CastRemoteDisplayLocalService: it logs success or failure
 * through zzeb, and on failure alone reports Status 2202 to the zzeuw listener.
 */
package com.google.android.gms.cast;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

final class zzaa implements OnCompleteListener<Void> {
    private CastRemoteDisplayLocalService service;

    zzaa(CastRemoteDisplayLocalService castRemoteDisplayLocalService) {
        this.service = castRemoteDisplayLocalService;
    }

    @Override
    public final void onComplete(Task<Void> task) {
        if (task.isSuccessful()) {
            this.service.zzeb("remote display stopped");
        } else {
            this.service.zzeb("Unable to stop the remote display, result unsuccessful");
            // Skips the error report when zzeuw holds no listener.
            if (this.service.zzeuw.get() != null) {
                this.service.zzeuw.get().onRemoteDisplaySessionError(new Status(2202));
            }
        }
        // Runs after either outcome, passing null to access$8500.
        CastRemoteDisplayLocalService.access$8500(this.service, null);
    }
}
