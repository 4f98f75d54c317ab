#!/usr/bin/env bash
# Puts the AARs that Maven copied under <build>/aar/<main|test> on the class path: each AAR is unzipped into
# its own folder, and its classes.jar and libs/*.jar into the class folder. For main, Debian's aapt then makes
# R (the app's package and every AAR package with resources) and the resource apk, and the test class path
# gets Robolectric's test_config.properties.
set -euo pipefail
kind=$1 build=$2 framework=$3
root=$(cd "$(dirname "$0")/.." && pwd)
if [ "$kind" = main ]; then classes=$build/classes; else classes=$build/test-classes; fi
mkdir -p "$classes"
res_dirs=() packages=()
for aar in $(find "$build/aar/$kind" -name '*.aar' 2>/dev/null | sort); do
  rel=${aar#"$build/aar/$kind/"}
  dir=$build/aar/$kind-x/${rel//\//_}
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes"
    done
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_dirs+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
if [ "$kind" = main ]; then
  mkdir -p "$build/generated-sources/r"
  extra=$(IFS=:; echo "${packages[*]}")
  assets=(); [ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
  aapt package -f -m --auto-add-overlay --no-version-vectors -M "$root/src/main/AndroidManifest.xml" \
    -I "$framework" -S "$root/src/main/res" "${res_dirs[@]}" --extra-packages "$extra" \
    "${assets[@]}" -J "$build/generated-sources/r" -F "$build/StartParty.ap_"
else
  mkdir -p "$classes/com/android/tools"
  cat > "$classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$build/StartParty.ap_
android_custom_package=com.pritatec.StartParty
PROPS
fi
