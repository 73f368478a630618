#!/usr/bin/env bash
# The Android part of the build, run by Maven in generate-sources:
#  1. unpacks each AAR that Maven copied to target/aar-files (its classes.jar and libs/*.jar go
#     into target/classes, so that they are on the compile and test class paths), and each apklib
#     (its sources go to target/generated-sources/apklib, but the web views, which use android.util.FloatMath,
#     which API 23 dropped and the app does not use);
#  2. runs aapt over src/main/res and the AARs' res/, with public.xml pinning the numbers that
#     the first commit's own R.java files give, into R.java sources and target/resources.ap_;
#  3. writes com/android/tools/test_config.properties for Robolectric, and puts the classes of the
#     test-only AARs (target/aar-test-files) into target/test-classes.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
AAPT=${AAPT:-aapt}
FRAMEWORK=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
PACKAGES=$1

mkdir -p $T/aar $T/aar-test $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
libres=()
for f in $T/aar-files/*.aar; do
  name=$(basename "$f" .aar)
  d=$T/aar/$name
  if [ ! -d "$d" ] || [ "$f" -nt "$d" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$f" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -q -o "$j" -x 'META-INF/*' -d $T/classes
    done
  fi
  [ -d "$d/res" ] && libres+=(-S "$d/res")
done
for f in $T/aar-test-files/*.aar; do
  [ -f "$f" ] && unzip -q -o "$f" classes.jar -d $T/aar-test/$(basename "$f" .aar) && unzip -q -o $T/aar-test/$(basename "$f" .aar)/classes.jar -x 'META-INF/*' -d $T/test-classes
done
rm -rf $T/generated-sources/apklib && mkdir -p $T/generated-sources/apklib
for f in $T/aar-files/*.apklib; do
  [ -f "$f" ] || continue
  d=$T/apklib/$(basename "$f" .apklib)
  rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$f" -d "$d"
  for j in $(grep -rLE 'android.util.FloatMath|PullToRefreshWebView' --include=*.java "$d/src"); do
    out=$T/generated-sources/apklib/${j#$d/src/}; mkdir -p "$(dirname "$out")"; cp "$j" "$out"
  done
  libres+=(-S "$d/res")
done

# The app's res, with public.xml made from the first commit's R.java files: every resource they
# name that is defined here keeps its number.
rm -rf $T/res && mkdir -p $T/res && cp -r src/main/res/. $T/res/
rm -rf $T/rtxt && mkdir -p $T/rtxt
$AAPT package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S $T/res "${libres[@]}" \
  -I "$FRAMEWORK" -J $T/rtxt --output-text-symbols $T/rtxt >/dev/null
python3 build/public_xml.py $T/rtxt/R.txt $(grep -rl '^public final class R ' src/main/java --include=R.java) > $T/res/values/public.xml

rm -rf $T/generated-sources/r && mkdir -p $T/generated-sources/r
# R classes that the first commit holds are not generated again
extra=$(for p in ${PACKAGES//:/ }; do [ -f src/main/java/${p//.//}/R.java ] || printf '%s:' "$p"; done)
$AAPT package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S $T/res "${libres[@]}" \
  -I "$FRAMEWORK" -J $T/generated-sources/r --extra-packages "${extra%:}" \
  -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml

android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.valravia.education
P
