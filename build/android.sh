#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks each AAR's classes into target/classes, compiles the AARs' and
# the app's res/ with Debian's aapt2, links them against framework-res.apk keeping the ids of the committed
# R.java, writes the libraries' R classes, and tells Robolectric where the linked resources are.
set -euo pipefail
AAPT2=/usr/lib/android-sdk/build-tools/debian/aapt2
FW=/usr/share/android-framework-res/framework-res.apk
T=${1:-$PWD/target} W=${1:-$PWD/target}/android
mkdir -p "$W/res" "$W/lib" "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
pkgs=() libs=()
for aar in "$T"/aar/*.aar; do
  n=$(basename "$aar" .aar) d="$W/lib/$(basename "$aar" .aar)"
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -q -o "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$T/classes"
    # Qualifiers for API 30 and newer name framework resources that framework-res (API 29) lacks.
    for q in "$d"/res/*; do case "$(basename "$q")" in *-v3[0-9]|*-v3[0-9]-*|*-v[4-9][0-9]|*-v[4-9][0-9]-*) rm -rf "$q";; esac; done
    [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && "$AAPT2" compile --dir "$d/res" -o "$W/res/$n.zip"
  fi
  [ -f "$W/res/$n.zip" ] && libs+=(-R "$W/res/$n.zip")
  # androidx.viewpager's R is committed with the app's sources.
  if [ -s "$d/R.txt" ] && [[ "$n" != viewpager-* ]]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
# androidx.core declares android:lStar (API 31), which framework-res 29 lacks: a tiny include supplies it.
if [ ! -f "$W/lstar.apk" ]; then
  mkdir -p "$W/lstar/res/values"
  echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > "$W/lstar/AndroidManifest.xml"
  echo '<resources><attr name="lStar" format="float"/><public type="attr" name="lStar" id="0x01010647"/></resources>' > "$W/lstar/res/values/lstar.xml"
  aapt package -f -x -M "$W/lstar/AndroidManifest.xml" -S "$W/lstar/res" -F "$W/lstar.apk"
fi
# Every resource keeps the id that the committed R.java gives it.
awk '/static final class/ {t=$5} /static final int/ {n=$5; if (t=="style") gsub("_", ".", n); sub(";", "", $7); print "com.brinonia.edsrbije:" t "/" n " = " $7}' \
  src/main/java/com/brinonia/edsrbije/R.java > "$W/ids.txt"
rm -rf "$W/app.zip" "$W/r" && mkdir -p "$W/r"
"$AAPT2" compile --dir src/main/res -o "$W/app.zip"
"$AAPT2" link -o "$W/app.apk" -I "$FW" -I "$W/lstar.apk" --manifest src/main/AndroidManifest.xml \
  --stable-ids "$W/ids.txt" --auto-add-overlay --java "$W/r" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  "${libs[@]}" "$W/app.zip"
rm -rf "$W/r/com/brinonia/edsrbije" "$T/generated-sources/r" && cp -r "$W/r" "$T/generated-sources/r"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.brinonia.edsrbije\n' \
  "$W/app.apk" "$PWD/src/main/AndroidManifest.xml" > "$T/test-classes/com/android/tools/test_config.properties"
