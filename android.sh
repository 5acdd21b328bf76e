#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that Maven copied to target/aar and target/aar-test,
# puts their classes on the class paths, and makes R and the resource package with Debian's aapt.
set -euo pipefail
T=target
unpack() {
    mkdir -p "$2"
    for a in "$1"/*.aar; do
        [ -e "$a" ] || continue
        d="${a%.aar}"
        [ -d "$d" ] || unzip -qo "$a" -d "$d"
        for j in "$d"/classes.jar "$d"/libs/*.jar; do
            if [ -e "$j" ]; then unzip -qo "$j" -d "$2"; fi
        done
    done
}
unpack $T/aar $T/classes
unpack $T/aar-test $T/test-classes
res=(-S src/main/res)
packages=()
for d in $T/aar/*/; do
    [ -d "$d/res" ] && res+=(-S "$d/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
done
mkdir -p $T/generated-sources/aapt $T/test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -J $T/generated-sources/aapt -F $T/streetview.ap_
# Robolectric finds the compiled resources and the manifest through this file.
cat > $T/test-classes/com/android/tools/test_config.properties <<END
android_resource_apk=$PWD/$T/streetview.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=net.taldano.streetview
END
