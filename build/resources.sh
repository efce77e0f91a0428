#!/bin/bash
# Unpacks the AAR dependencies (classes onto the class path, resources for aapt) and runs Debian's aapt:
# R classes for the app and for each AAR package, plus target/resources.ap_ for Robolectric.
# OUT=<dir> writes everything but the classes into another folder.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
OUT=${OUT:-$T}
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$OUT/aar" "$T/classes" "$T/test-classes"
for aar in "$T"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$OUT/aar/$name"
  [ -f "$dir/.done" ] && continue
  rm -rf "$dir"; mkdir -p "$dir"
  unzip -qo "$aar" -d "$dir"
  if [ "$OUT" = "$T" ]; then
    case "$name" in androidx.test.*) dest="$T/test-classes" ;; *) dest="$T/classes" ;; esac
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$dest"
    done
  fi
  if [ -d "$dir/res" ]; then
    python3 build/fix_aar_res.py "$dir/res"
  fi
  touch "$dir/.done"
done
# The sticky-headers AAR is compiled against android.support: point its classes at androidx.
[ -d "$T/classes/com/timehop" ] && python3 build/relocate_support.py "$T/classes/com/timehop"
res_args=()
[ -d src/main/res ] && res_args+=(-S src/main/res)
[ -d src/main/assets ] && res_args+=(-A src/main/assets)
packages=()
for dir in "$OUT"/aar/*/; do
  case "$(basename "$dir")" in androidx.test.*) continue ;; esac
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res_args+=(-S "$dir/res")
  [ -f "$dir/R.txt" ] && packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
rm -rf "$OUT/generated-sources/r" "$OUT/rtxt"; mkdir -p "$OUT/generated-sources/r" "$OUT/rtxt"
python3 build/merge_manifest.py src/main/AndroidManifest.xml "$OUT/aar" "$OUT/AndroidManifest.xml"
aapt package -f --auto-add-overlay --no-version-vectors -M "$OUT/AndroidManifest.xml" "${res_args[@]}" \
  -I "$FRAMEWORK" \
  -J "$OUT/generated-sources/r" --output-text-symbols "$OUT/rtxt" -F "$OUT/resources.ap_"
# Debian's aapt writes R.java flat into -J: put it in its package folders, once for each package that uses it.
# Some files import butterknife.R for the app's ids: that one gets them all too.
python3 build/library_r.py "$OUT/rtxt/R.txt" "$OUT/generated-sources/r" "$OUT/aar"
for package in ca.virginmobile.tv.android ca.evtara.fiberemote butterknife; do
  mkdir -p "$OUT/generated-sources/r/${package//.//}"
  sed "s/^package .*;/package $package;/" "$OUT/generated-sources/r/R.java" > "$OUT/generated-sources/r/${package//.//}/R.java"
done
rm "$OUT/generated-sources/r/R.java"
