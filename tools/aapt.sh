#!/usr/bin/env bash
# Puts every AAR's classes on the class paths and builds the resources apk and the R classes.
# Run by Maven (exec-maven-plugin) in generate-sources, after the AARs are copied to target/.
set -euo pipefail
cd "$(dirname "$0")/.."
shopt -s nullglob
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
out=target/aar-unpacked
rm -rf "$out"
mkdir -p "$out" target/classes target/test-classes target/generated-sources/r

res_dirs=() packages=(com.appnext)
unpack() { # $1: folder of AARs, $2: class folder
  for aar in "$1"/*.aar; do
    dir="$out/$(basename "$aar" .aar)"
    unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$2"
    for jar in "$dir"/libs/*.jar; do unzip -qo "$jar" -d "$2"; done
    if [ "$2" = target/classes ]; then
      [ -d "$dir/res" ] && res_dirs+=(-S "$dir/res")
      if [ -s "$dir/R.txt" ]; then
        packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
      fi
    fi
  done
}
unpack target/aar target/classes
unpack target/aar-test target/test-classes

extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_dirs[@]}" \
  -I "$FRAMEWORK" --extra-packages "$extra" -J target/generated-sources/r -F target/resources.ap_
