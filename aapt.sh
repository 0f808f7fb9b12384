#!/bin/sh
# Makes R.java for the app and for each AAR's package, and the resource package that Robolectric
# loads, with Debian's aapt. Called by the build: aapt.sh AAR_DIR OUT_DIR FRAMEWORK_RES_APK
set -e
aars=$1 out=$2 framework=$3
res="" packages=""
for a in "$aars"/*.aar; do
    d=${a%.aar}
    [ -d "$d" ] || unzip -q -o "$a" classes.jar 'res/*' AndroidManifest.xml -d "$d" || true
done
for d in "$aars"/*/; do
    d=${d%/}
    [ -d "$d/res" ] && res="$res -S $d/res"
    [ -f "$d/AndroidManifest.xml" ] || continue
    p=$(tr '\n' ' ' < "$d/AndroidManifest.xml" | sed -n 's/.*package="\([^"]*\)".*/\1/p')
    [ -n "$p" ] && packages="$packages:$p"
done
mkdir -p "$out/r"
aapt package -f -m --auto-add-overlay --no-version-vectors -J "$out/r" -M src/main/AndroidManifest.xml \
    -S src/main/res $res --extra-packages "${packages#:}" -I "$framework" -F "$out/resources.ap_"
