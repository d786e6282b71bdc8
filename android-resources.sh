#!/usr/bin/env bash
# Run by the Maven build (generate-sources): puts the AARs' classes into target/classes, then
# Debian's aapt compiles src/main/res with the AARs' res into R classes and the resource apk
# (with src/main/assets) that Robolectric reads through test_config.properties.
set -e
T=target
rm -rf $T/x
mkdir -p $T/x $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
S=""
P=com.quanotra.basemodule
for a in $T/aar/*.aar; do
  d=$T/x/$(basename "$a" .aar)
  unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d $T/classes; fi
  done
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
    S="$S -S $d/res"
    P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
  fi
done
# aapt v1 knows no <id> tag
sed -i 's/<id name=/<item type="id" name=/' $T/x/*/res/values/values.xml
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res $S -A src/main/assets \
  --extra-packages "$P" -J $T/generated-sources/r -F $T/app.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.ixberel.bodymassindex\n' \
  "$PWD/src/main/AndroidManifest.xml" "$PWD/$T/app.ap_" > $T/test-classes/com/android/tools/test_config.properties
