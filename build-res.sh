#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AAR libraries (their classes into target/classes,
# the test-only ones into target/test-classes), then has Debian's aapt make R.java for
# yuku.alkitab.debug and every library package, and the resource package Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")"
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/aar $T/classes $T/test-classes/com/android/tools $T/generated-sources/r

unpack() { # $1: list file, $2: class folder; prints the res folders and packages found
    tr ':' '\n' < "$1" | while read -r aar; do
        [ -n "$aar" ] || continue
        dir=$T/aar/$(basename "$aar" .aar)
        if [ ! -d "$dir" ]; then
            unzip -q -o "$aar" -d "$dir"
            [ -d "$dir/res/values" ] && sed -i 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' "$dir"/res/values/*.xml
        fi
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -d "$2"
        done
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
        [ -s "$dir/R.txt" ] && echo "pkg $pkg"
        [ -d "$dir/res" ] && echo "res $dir/res"
    done
}

unpack $T/test-aars.txt $T/test-classes > /dev/null
found=$(unpack $T/aars.txt $T/classes)
res_args=()
while read -r r; do res_args+=(-S "$r"); done < <(echo "$found" | sed -n 's/^res //p')
packages=$(echo "$found" | sed -n 's/^pkg //p' | sort -u | grep -v '^yuku.alkitab.debug$' | paste -sd: -)

aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/main/assets \
    -I "$FRAMEWORK" -J $T/generated-sources/r --custom-package yuku.alkitab.debug \
    --extra-packages "$packages" -F $T/app.ap_

echo "android_resource_apk=$(pwd)/$T/app.ap_" > $T/test-classes/com/android/tools/test_config.properties
