#!/bin/bash
# Unpacks the support-library AARs onto the class path, compiles the resources with Debian's aapt
# into R classes and the resource APK, and tells Robolectric where they are.
set -e
T="$1"; cd "$(dirname "$0")"
mkdir -p "$T/generated-sources/r" "$T/classes" "$T/test-classes/com/android/tools"
RES=""; PKGS=""
for a in "$T"/aars/*.aar; do
  d="${a%.aar}"; mkdir -p "$d"; (cd "$d" && unzip -qo "$a")
  [ -d "$d/res" ] && RES="$RES -S $d/res"
  if [ -s "$d/R.txt" ]; then p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml"); PKGS="$PKGS:$p"; fi
  (cd "$T/classes" && unzip -qo "$d/classes.jar" -x 'META-INF/*')
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $RES -A src/test/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/r" \
  --extra-packages "${PKGS#:}:com.sw.assetmgr" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.sw.xalbums
P
