// Stand-in for Play Services' Task (not served here).
package com.google.android.gms.tasks;

public abstract class Task<TResult> {
    public abstract boolean isSuccessful();
}
