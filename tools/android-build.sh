#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the support library AARs (classes into the class
# output, androidx.test into the test class output), compiles the resources with Debian's aapt
# into R.java and a resource apk, builds the test APKs and points Robolectric at the app.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar" "$T/generated-sources/r" "$T/test-apks"
mkdir -p "$T/aar" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r" "$T/test-apks"

for aar in $(find "$T/aars" -name '*.aar'); do
    rel=${aar#"$T/aars/"}
    dir=$T/aar/${rel%/*/*}
    mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    out=$T/classes
    case "$aar" in */androidx/test/*) out=$T/test-classes ;; esac
    if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d "$out"; fi
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FW" \
    -S src/main/res -S "$T/aar/com/android/support/appcompat-v7/res" \
    -S "$T/aar/com/android/support/support-compat/res" -S "$T/aar/com/android/support/coordinatorlayout/res" \
    --extra-packages android.support.v7.appcompat:android.support.compat:android.support.coordinatorlayout \
    -A src/main/assets -J "$T/generated-sources/r" -F "$T/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.norrivio.apkautoInstaller
EOF

for apk in src/test/apks/*/; do
    aapt package -f -M "$apk/AndroidManifest.xml" -I "$FW" -F "$T/test-apks/$(basename "$apk").apk"
done
