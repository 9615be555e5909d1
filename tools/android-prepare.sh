#!/bin/sh
# Puts the classes of the AARs that Maven copied to target/aar on the class paths, and makes R
# (for the app and each library that reads its own) and the resources apk with Debian's aapt.
set -e
cd "$(dirname "$0")/.."
T=target
GEN=$T/generated-sources/r
RES=""
PACKAGES=""
rm -rf $GEN $T/aar-x
mkdir -p $GEN $T/classes $T/test-classes
for aar in $T/aar/*/*.aar; do
    out=$T/classes
    [ "$(basename "$(dirname "$aar")")" = test ] && out=$T/test-classes
    dir=$T/aar-x/$(basename "$aar" .aar)
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        # 11: the jar holds only META-INF (support-v4 28), which is no error.
        [ -f "$jar" ] && { unzip -qqo "$jar" -x 'META-INF/*' -d $out || [ $? = 11 ]; }
    done
    [ -d "$dir/res" ] && RES="$RES -S $dir/res"
    [ -s "$dir/R.txt" ] && PACKAGES="$PACKAGES:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res $RES \
    -J $GEN --extra-packages "${PACKAGES#:}" -F $T/resources.ap_
# aapt writes Manifest.java (the C2D_MESSAGE permission) too: the app keeps its own.
find $GEN -name Manifest.java -delete
