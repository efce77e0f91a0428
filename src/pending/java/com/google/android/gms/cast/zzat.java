/*
 * Holds three float values as an immutable parcelable with value equality, and writes them as
 * SafeParcel fields under ids 2, 3 and 4, leaving id 1 reserved and unwritten. Parcels are read
 * back through CREATOR, an instance of zzau.
 */
package com.google.android.gms.cast;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.common.internal.ShowFirstParty;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

@ShowFirstParty
@SafeParcelable.Class
@SafeParcelable.Reserved({1})
public final class zzat extends AbstractSafeParcelable {

  public static final Parcelable.Creator<zzat> CREATOR = new zzau();

  @SafeParcelable.Field(id = 2)
  private final float zza;

  @SafeParcelable.Field(id = 3)
  private final float zzb;

  @SafeParcelable.Field(id = 4)
  private final float zzc;

  @SafeParcelable.Constructor
  public zzat(@SafeParcelable.Param float zza, @SafeParcelable.Param float zzb,
      @SafeParcelable.Param float zzc) {
    this.zza = zza;
    this.zzb = zzb;
    this.zzc = zzc;
  }

  @Override
  public final boolean equals(@Nullable Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof zzat)) {
      return false;
    }
    zzat other = (zzat) obj;
    // Fields are compared with primitive ==, so a NaN in any field makes equals false against
    // another object, even one holding the same values.
    return zza == other.zza && zzb == other.zzb && zzc == other.zzc;
  }

  @Override
  public final int hashCode() {
    return Objects.hashCode(zza, zzb, zzc);
  }

  @Override
  public final void writeToParcel(Parcel parcel, int i) {
    // beginObjectHeader returns the position that finishObjectHeader needs to fill in the total
    // length once all three fields are written.
    int beginObjectHeader = SafeParcelWriter.beginObjectHeader(parcel);
    SafeParcelWriter.writeFloat(parcel, 2, zza);
    SafeParcelWriter.writeFloat(parcel, 3, zzb);
    SafeParcelWriter.writeFloat(parcel, 4, zzc);
    SafeParcelWriter.finishObjectHeader(parcel, beginObjectHeader);
  }
}
