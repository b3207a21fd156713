#!/usr/bin/env bash
# Called by Maven (generate-sources): unpacks the AARs that maven-dependency-plugin copied into
# target/aar, puts their classes on the class paths (test AARs beside the test classes, where
# surefire does not scan them for tests), generates R with aapt and writes Robolectric's
# test_config.properties.
set -euo pipefail
cd "$(dirname "$0")"
base=$PWD/target
mkdir -p "$base/classes" "$base/test-classes/com/android/tools" "$base/generated-sources/r" "$base/tmp"

res=()
packages=()
for aar in $(cd "$base/aar/test" && find . -name '*.aar' | sort); do
    out=$base/aar-unpacked/$aar
    rm -rf "$out" && mkdir -p "$out" && unzip -q -o "$base/aar/test/$aar" -d "$out"
    if [ -f "$base/aar/main/$aar" ]; then
        classes=$base/classes
        [ -d "$out/res" ] && res+=(-S "$out/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$out/AndroidManifest.xml" | head -1)")
    else
        classes=$base/test-aar-classes
    fi
    [ -f "$out/classes.jar" ] && unzip -q -o "$out/classes.jar" -d "$classes"
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$base/generated-sources/r" \
    -F "$base/resources.ap_" --extra-packages "$(IFS=:; echo "${packages[*]}")"

cat > "$base/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$base/resources.ap_
android_custom_package=com.learnenglish.from.tedtalks
EOF
