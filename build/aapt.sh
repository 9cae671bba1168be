#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars (classes into target/classes), then compiles the app's
# resources with Debian's aapt: R for the app and for each AAR package, and target/aapt/resources.ap_
# for Robolectric (found through com/android/tools/test_config.properties on the test class path).
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
mkdir -p "$T/aar" "$T/classes" "$T/aapt" "$T/generated-sources/aapt" "$T/test-classes/com/android/tools"
res=(-S src/main/res)
for d in stubs/*/res; do [ -d "$d" ] && res+=(-S "$d"); done
pkgs=()
for a in "$T"/aars/*.aar; do
    n=$(basename "$a" .aar); u="$T/aar/$n"
    if [ ! -d "$u" ]; then
        mkdir -p "$u"; unzip -qo "$a" -d "$u"
        for j in "$u"/classes.jar "$u"/libs/*.jar; do
            [ -f "$j" ] && unzip -qo "$j" -x 'META-INF/*' -d "$T/classes"
        done
    fi
    if [ -d "$u/res" ] && [ -n "$(ls -A "$u/res")" ]; then
        res+=(-S "$u/res")
        pkgs+=("$(grep -o 'package="[^"]*"' "$u/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
    --extra-packages "$extra" -J "$T/generated-sources/aapt" -F "$T/aapt/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/aapt/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.melroto.tikball
PROPS
