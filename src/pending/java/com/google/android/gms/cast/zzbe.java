/*
 * A stateless RemoteCall shared through the single instance zza: accept casts the client to zzx,
 * calls zzq on its service, then completes the task source with Boolean.TRUE.
 */
package com.google.android.gms.cast;

import android.os.RemoteException;

import com.google.android.gms.cast.internal.zzah;
import com.google.android.gms.cast.internal.zzx;
import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class zzbe implements RemoteCall {
    public static final zzbe zza;
    
    static {
        zza = new zzbe();
    }
    
    @Override
    public final void accept(final Object o, final Object o2) throws RemoteException {
        zzx client = (zzx) o;
        ((zzah) client.getService()).zzq();
        ((TaskCompletionSource)o2).setResult(Boolean.TRUE);
    }

    private zzbe() {}
}
