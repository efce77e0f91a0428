/*
 * Pairs two optional zzat values into a parcelable written under ids 2 and 3, with equality
 * checked field by field through CastUtils.zzh and a hash built from both fields.
 */
package com.google.android.gms.cast;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.android.gms.cast.internal.CastUtils;
import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.common.internal.ShowFirstParty;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

@ShowFirstParty
@SafeParcelable.Class
@SafeParcelable.Reserved({1})
public final class zzav extends AbstractSafeParcelable {

  public static final Parcelable.Creator<zzav> CREATOR = new zzaw();

  @Nullable
  @SafeParcelable.Field(id = 2)
  private final zzat zza;

  @Nullable
  @SafeParcelable.Field(id = 3)
  private final zzat zzb;

  @SafeParcelable.Constructor
  public zzav(
      @Nullable @SafeParcelable.Param zzat zza,
      @Nullable @SafeParcelable.Param zzat zzb) {
    this.zza = zza;
    this.zzb = zzb;
  }

  @Override
  public final boolean equals(@Nullable Object obj) {
    if (this == obj) {
      return true;
    }

    // instanceof is false for null, so equals(null) returns false before either field is examined.
    return obj instanceof zzav
        && CastUtils.zzh(zza, ((zzav) obj).zza)
        && CastUtils.zzh(zzb, ((zzav) obj).zzb);
  }

  @Override
  public final int hashCode() {
    // Objects.hashCode accepts null arguments, so either field may be null here.
    return Objects.hashCode(zza, zzb);
  }

  @Override
  public final void writeToParcel(Parcel parcel, int i) {
    int beginObjectHeader = SafeParcelWriter.beginObjectHeader(parcel);
    // The false argument means a null field is left out of the parcel instead of being written
    // with an explicit null marker.
    SafeParcelWriter.writeParcelable(parcel, 2, zza, i, false);
    SafeParcelWriter.writeParcelable(parcel, 3, zzb, i, false);
    SafeParcelWriter.finishObjectHeader(parcel, beginObjectHeader);
  }
}
