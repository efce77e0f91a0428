/*
 * A RemoteCall that forwards the double zzb, the zzx client and the task source to zza.zzM, so
 * both public fields must be set before accept runs.
 */
package com.google.android.gms.cast;

import android.os.RemoteException;

import com.google.android.gms.cast.internal.zzx;
import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class zzbh implements RemoteCall {
    public double zzb;
    public zzbt zza;
    
    @Override
    public final void accept(final Object o, final Object o2) throws RemoteException {
        this.zza.zzM(this.zzb, (zzx) o, (TaskCompletionSource)o2);
    }
}
