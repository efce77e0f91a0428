/*
 * A stateless RemoteCall shared through the single instance zza: accept casts the client to zzx,
 * calls zzl on its service, then completes the task source with a null result.
 */
package com.google.android.gms.cast;

import android.os.RemoteException;

import com.google.android.gms.cast.internal.zzah;
import com.google.android.gms.cast.internal.zzx;
import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class zzbb implements RemoteCall {
    public static final zzbb zza;
    
    static {
        zza = new zzbb();
    }
    
    @Override
    public final void accept(final Object o, final Object o2) throws RemoteException {
        zzx client = (zzx) o;
        ((zzah) client.getService()).zzl();
        ((TaskCompletionSource)o2).setResult(null);
    }

    private zzbb() {}
}
