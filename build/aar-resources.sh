#!/usr/bin/env bash
# Unpacks the module's aar dependencies (classes into the class folders, res for aapt), then runs
# Debian's aapt v1 to make R for the app and every library package, and the resources apk that
# Robolectric reads (named in test_config.properties).
# Usage, from the module folder: aar-resources.sh <build dir> <app package>
set -euo pipefail
B=$1; PKG=$2
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$B/aar" "$B/classes" "$B/test-classes/com/android/tools" "$B/generated-sources/r" src/main/assets

unpack() { # aar, class folder
  local d="$B/aar/$(basename "$1" .aar)"
  [ -d "$d" ] && return 0
  mkdir -p "$d"; unzip -qo "$1" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$2" -x 'META-INF/*' || [ $? -eq 11 ]; fi
  done
  if [ -d "$d/res" ]; then # aapt v1 rejects <id name=".."/> and the API 31 attribute android:lStar
    { grep -rlE '<id name=|android:lStar' "$d/res" || true; } | xargs -r sed -i -E \
      -e 's#<id name="([^"]+)"[[:space:]]*/>#<item name="\1" type="id"/>#g' -e '/<attr name="android:lStar"/d'
  fi
  return 0
}
for a in "$B"/aars/*.aar; do [ -f "$a" ] && unpack "$a" "$B/classes"; done
for a in "$B"/aars-test/*.aar; do [ -f "$a" ] && [ ! -f "$B/aars/$(basename "$a")" ] && unpack "$a" "$B/test-classes"; done

S=(); P=()
for d in "$B"/aars/*.aar; do
  d="$B/aar/$(basename "$d" .aar)"
  [ -d "$d/res" ] || continue
  S+=(-S "$d/res")
  P+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
done
EXTRA=$(IFS=:; echo "${P[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FW" -S src/main/res "${S[@]}" \
  -A src/main/assets ${EXTRA:+--extra-packages "$EXTRA"} -J "$B/generated-sources/r" -F "$B/resources.ap_"
rm -f "$B/generated-sources/r/${PKG//.//}/Manifest.java" # the app keeps its own Manifest class

# Library R classes whose styleable has X_lStar but no X_android_lStar (the attribute dropped above)
for r in $(grep -rl '_lStar=' "$B/generated-sources/r" || true); do
  for f in $(grep -oE '[A-Za-z_]+_lStar=[0-9]+' "$r" | grep -v '_android_lStar='); do
    n=${f%%=*}; base=${n%_lStar}
    grep -q "${base}_android_lStar=" "$r" || sed -i "s#\(public static final int ${n}=[0-9]*;\)#\1 public static final int ${base}_android_lStar=${f#*=};#" "$r"
  done
done

printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=%s\n' \
  "$B/resources.ap_" "$PWD/src/main/AndroidManifest.xml" "$PKG" > "$B/test-classes/com/android/tools/test_config.properties"
