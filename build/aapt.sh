#!/usr/bin/env bash
# Called by Maven in generate-sources, after the AARs were copied to target/aars.
# Unpacks each AAR, puts its classes on the class path (support libraries into target/classes,
# Robolectric's androidx.test AARs into target/test-classes), makes R and the resource package
# with Debian's aapt, and tells Robolectric where they are.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
rm -rf "$t/aar" "$t/generated-sources/r"
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r" src/main/assets
res=()
for aar in $(find "$t/aars" -name '*.aar' | sort); do
    dir="$t/aar/${aar#$t/aars/}"
    dir="${dir%.aar}"
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    out="$t/classes"
    case "$aar" in */androidx/*) out="$t/test-classes" ;; *) [ -d "$dir/res" ] && res+=(-S "$dir/res") ;; esac
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$out"
    done
done
aapt package -f -m --auto-add-overlay \
    --extra-packages android.support.v7.appcompat:android.support.design:android.support.v7.recyclerview:android.support.constraint:android.support.compat:android.support.coordinatorlayout:android.support.transition:android.support.v7.cardview \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$t/generated-sources/r" -F "$t/resources.ap_"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=phil.balk\n' \
    "$PWD/src/main/AndroidManifest.xml" "$PWD/$t/resources.ap_" > "$t/test-classes/com/android/tools/test_config.properties"
